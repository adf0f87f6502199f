/*
 * Binds the activity_z76 layout: a LinearLayout root and three Button children, bt_58iidsample,
 * bt_76bitmap and bt_76text. Both inflate overloads end in bind, which resolves the buttons in
 * that order and constructs the object only if none is missing.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityZ76Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bt58iidsample;

  @NonNull
  public final Button bt76bitmap;

  @NonNull
  public final Button bt76text;

  /**
   * The three Button parameters follow the lookup order in bind; reordering either side without
   * the other would swap fields with no compile error.
   */
  private ActivityZ76Binding(@NonNull LinearLayout rootView, @NonNull Button bt58iidsample,
      @NonNull Button bt76bitmap, @NonNull Button bt76text) {
    this.rootView = rootView;
    this.bt58iidsample = bt58iidsample;
    this.bt76bitmap = bt76bitmap;
    this.bt76text = bt76text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZ76Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZ76Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own top view; bind must receive
    // that view, not the parent.
    View root = inflater.inflate(R.layout.activity_z76, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZ76Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      id = R.id.bt_58iidsample;
      Button bt58iidsample = ViewBindings.findChildViewById(rootView, id);
      if (bt58iidsample == null) {
        break missingId;
      }

      id = R.id.bt_76bitmap;
      Button bt76bitmap = ViewBindings.findChildViewById(rootView, id);
      if (bt76bitmap == null) {
        break missingId;
      }

      id = R.id.bt_76text;
      Button bt76text = ViewBindings.findChildViewById(rootView, id);
      if (bt76text == null) {
        break missingId;
      }

      return new ActivityZ76Binding((LinearLayout) rootView, bt58iidsample, bt76bitmap, bt76text);
    }
    // For a layout that lacks bt_76bitmap, id equals R.id.bt_76bitmap at this point and the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
