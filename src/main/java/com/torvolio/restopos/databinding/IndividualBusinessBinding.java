/*
 * Wraps the individual_business layout, a LinearLayout root holding an ImageView and a TextView.
 * inflate creates the tree, optionally adds it to parent, and calls bind. bind looks up
 * businessImage and then businessName, and throws naming the first one missing. It stores the root
 * twice: as the private rootView and as the public individualBusiness field.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class IndividualBusinessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView businessImage;

  @NonNull
  public final TextView businessName;

  /**
   * The same object as the root returned by getRoot(), exposed as a public field. It is never
   * looked up by id.
   */
  @NonNull
  public final LinearLayout individualBusiness;

  private IndividualBusinessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView businessImage, @NonNull TextView businessName,
      @NonNull LinearLayout individualBusiness) {
    this.rootView = rootView;
    this.businessImage = businessImage;
    this.businessName = businessName;
    this.individualBusiness = individualBusiness;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndividualBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves only for layout parameters during inflation. Attaching happens through addView,
   * which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static IndividualBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.individual_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndividualBusinessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.businessImage;
      ImageView businessImage = ViewBindings.findChildViewById(rootView, id);
      if (businessImage == null) {
        break missingId;
      }

      id = R.id.businessName;
      TextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      // Taken by cast rather than searched for, and only after both child lookups succeeded. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout individualBusiness = (LinearLayout) rootView;

      return new IndividualBusinessBinding((LinearLayout) rootView, businessImage, businessName,
          individualBusiness);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
