/*
 * Binds the add_del_layout2 layout, a ConstraintLayout holding two ImageViews, iv_addBtn and
 * iv_deleteBtn, and a TextView, tv_qty. The layout can be inflated into a parent through the
 * three-argument inflate, so it can sit inside a larger view tree, or bound from an existing tree
 * with bind; on every path, bind checks that all three views exist before building the object.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class AddDelLayout2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddBtn;

  @NonNull
  public final ImageView ivDeleteBtn;

  @NonNull
  public final TextView tvQty;

  private AddDelLayout2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAddBtn,
      @NonNull ImageView ivDeleteBtn, @NonNull TextView tvQty) {
    this.rootView = rootView;
    this.ivAddBtn = ivAddBtn;
    this.ivDeleteBtn = ivDeleteBtn;
    this.tvQty = tvQty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDelLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the layout's root element are not applied at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDelLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_del_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDelLayout2Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      id = R.id.iv_addBtn;
      ImageView ivAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBtn == null) {
        break missingId;
      }

      id = R.id.iv_deleteBtn;
      ImageView ivDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteBtn == null) {
        break missingId;
      }

      id = R.id.tv_qty;
      // tv_qty is looked up last, so a layout lacking both an image view and tv_qty reports the
      // image view's ID.
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      // Construction happens only here, after all three lookups have returned non-null views.
      return new AddDelLayout2Binding((ConstraintLayout) rootView, ivAddBtn, ivDeleteBtn, tvQty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
