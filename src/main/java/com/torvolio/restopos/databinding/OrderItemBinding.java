/*
 * Binds one order row whose LinearLayout root carries a status button and text views for order id,
 * table, time, amount and two status texts. Callers inflate the layout or pass an existing row
 * view to bind, which finds each child by id and throws a NullPointerException naming the first
 * missing one.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/** Java-side view binding helper for `layout/order_item.xml`. */
public final class OrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bOrderStatus;

  @NonNull
  public final TextView orderAmount;

  /**
   * Not a separate child: this is the root view itself, so orderContainer and getRoot() return the
   * same object.
   */
  @NonNull
  public final LinearLayout orderContainer;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderStatusText;

  @NonNull
  public final TextView orderTable;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final TextView tvOrderId;

  private OrderItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton bOrderStatus,
      @NonNull TextView orderAmount, @NonNull LinearLayout orderContainer,
      @NonNull TextView orderStatus, @NonNull TextView orderStatusText, @NonNull TextView orderTable,
      @NonNull TextView orderTime, @NonNull TextView tvOrderId) {
    this.rootView = rootView;
    this.bOrderStatus = bOrderStatus;
    this.orderAmount = orderAmount;
    this.orderContainer = orderContainer;
    this.orderStatus = orderStatus;
    this.orderStatusText = orderStatusText;
    this.orderTable = orderTable;
    this.orderTime = orderTime;
    this.tvOrderId = tvOrderId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params for the root even when attachToParent is false; when it is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first null ends the block, and id keeps its value for the
    // error message.
    missingId: {
      id = R.id.b_order_status;
      AppCompatButton bOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (bOrderStatus == null) {
        break missingId;
      }

      id = R.id.order_amount;
      TextView orderAmount = ViewBindings.findChildViewById(rootView, id);
      if (orderAmount == null) {
        break missingId;
      }

      // orderContainer has no id check, because the root is cast directly. Since this happens
      // between lookups, a root that is not a LinearLayout fails here with ClassCastException
      // before order_status and the later ids are checked.
      LinearLayout orderContainer = (LinearLayout) rootView;

      id = R.id.order_status;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.order_status_text;
      TextView orderStatusText = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusText == null) {
        break missingId;
      }

      id = R.id.order_table;
      TextView orderTable = ViewBindings.findChildViewById(rootView, id);
      if (orderTable == null) {
        break missingId;
      }

      id = R.id.order_time;
      TextView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = R.id.tv_orderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as orderContainer, so both fields
      // refer to the same view.
      return new OrderItemBinding((LinearLayout) rootView, bOrderStatus, orderAmount,
          orderContainer, orderStatus, orderStatusText, orderTable, orderTime, tvOrderId);
    }
    // Reached only through a break; getResourceName turns the numeric id, such as the one for
    // tv_orderId, into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
