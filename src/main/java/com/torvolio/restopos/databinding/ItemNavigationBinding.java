/*
 * Gives typed access to the four child views of the item_navigation layout. The inflate methods
 * build the layout and then call bind. bind finds each child under the root in a fixed order,
 * casts the root to ConstraintLayout, and passes them all to the private constructor. Fields are
 * final and never null once built.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ItemNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clContener;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final TextView tvButtonName;

  private ItemNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clContener, @NonNull ImageView ivIcon, @NonNull ImageView ivLine,
      @NonNull TextView tvButtonName) {
    this.rootView = rootView;
    this.clContener = clContener;
    this.ivIcon = ivIcon;
    this.ivLine = ivLine;
    this.tvButtonName = tvButtonName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; parent only provides layout parameters, and
    // addView attaches it. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavigationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the view that was not found.
    int id;
    // A break leaves id on the first view not found. For example, a missing iv_line stops the
    // checks before tvButtonName is looked up.
    missingId: {
      id = R.id.cl_contener;
      LinearLayout clContener = ViewBindings.findChildViewById(rootView, id);
      if (clContener == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_line;
      ImageView ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.tvButtonName;
      TextView tvButtonName = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonName == null) {
        break missingId;
      }

      return new ItemNavigationBinding((ConstraintLayout) rootView, clContener, ivIcon, ivLine,
          tvButtonName);
    }
    // Reached only by a break; the message carries the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
