/*
 * Binds a layout whose ConstraintLayout root contains an inner ConstraintLayout and four text
 * views. inflate creates the view tree and passes it to bind, which finds the five children in
 * order and throws a NullPointerException naming the first id it cannot find. As a result, every
 * field of a returned object is non-null.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/** Java-side view binding helper for `layout/order_list_items2.xml`. */
public final class OrderListItems2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the root, this is a descendant found by the container id. findChildViewById searches
   * only the root's children and their subtrees, so this field is a different view from getRoot().
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView foodName2;

  @NonNull
  public final TextView price2;

  @NonNull
  public final TextView qty2;

  @NonNull
  public final TextView tvSizeName;

  private OrderListItems2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView foodName2, @NonNull TextView price2,
      @NonNull TextView qty2, @NonNull TextView tvSizeName) {
    this.rootView = rootView;
    this.container = container;
    this.foodName2 = foodName2;
    this.price2 = price2;
    this.qty2 = qty2;
    this.tvSizeName = tvSizeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListItems2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListItems2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the root even though attachToRoot is false; attaching,
    // when asked, is done by addView so that the bound root is the inflated view itself.
    View root = inflater.inflate(R.layout.order_list_items2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListItems2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.foodName2;
      TextView foodName2 = ViewBindings.findChildViewById(rootView, id);
      if (foodName2 == null) {
        break missingId;
      }

      id = R.id.price2;
      TextView price2 = ViewBindings.findChildViewById(rootView, id);
      if (price2 == null) {
        break missingId;
      }

      id = R.id.qty2;
      TextView qty2 = ViewBindings.findChildViewById(rootView, id);
      if (qty2 == null) {
        break missingId;
      }

      id = R.id.tv_sizeName;
      TextView tvSizeName = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeName == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a root of another type gives
      // ClassCastException rather than the missing-id error.
      return new OrderListItems2Binding((ConstraintLayout) rootView, container, foodName2, price2,
          qty2, tvSizeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
