/*
 * Gives typed access to the eleven TextViews of the table_bill_item layout. An inflate overload
 * builds the tree and passes its root to bind. bind looks each TextView up by id in a fixed order
 * and throws, naming the first one that is absent. On success it keeps all eleven, with the
 * LinearLayout root, in final fields.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.table_bill_item that the code uses.
 */
public final class TableBillItemBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. bind casts it, so the layout root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCheckInTime;

  @NonNull
  public final TextView tvCheckInTxt;

  /**
   * The field name keeps the spelling of its id tv_cStayedTima, and the layout must use exactly
   * that id for bind to find it.
   */
  @NonNull
  public final TextView tvCStayedTima;

  @NonNull
  public final TextView tvCStayedTxt;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvDateTxt;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvReservedTime;

  @NonNull
  public final TextView tvReservedTxt;

  /**
   * Private, so only bind creates instances, and only after all eleven lookups returned non-null
   * views. The parameter order matches the lookup order in bind.
   */
  private TableBillItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCheckInTime,
      @NonNull TextView tvCheckInTxt, @NonNull TextView tvCStayedTima,
      @NonNull TextView tvCStayedTxt, @NonNull TextView tvCustomerName, @NonNull TextView tvDateTxt,
      @NonNull TextView tvOrderAmount, @NonNull TextView tvOrderNumber,
      @NonNull TextView tvOrderStatus, @NonNull TextView tvReservedTime,
      @NonNull TextView tvReservedTxt) {
    this.rootView = rootView;
    this.tvCheckInTime = tvCheckInTime;
    this.tvCheckInTxt = tvCheckInTxt;
    this.tvCStayedTima = tvCStayedTima;
    this.tvCStayedTxt = tvCStayedTxt;
    this.tvCustomerName = tvCustomerName;
    this.tvDateTxt = tvDateTxt;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderNumber = tvOrderNumber;
    this.tvOrderStatus = tvOrderStatus;
    this.tvReservedTime = tvReservedTime;
    this.tvReservedTxt = tvReservedTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableBillItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableBillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is this layout, not the parent, which the cast in
    // bind needs. The parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.table_bill_item, parent, false);
    // When attachToParent is true, a null parent fails here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableBillItemBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block, so the throw below can name whichever id was being looked
    // up when the chain stopped.
    int id;
    // Eleven lookups run in field order, and any null breaks past the return. For example, if
    // tv_orderAmount and tv_reservedTxt are both absent, the chain stops at tv_orderAmount and
    // only that id is reported.
    missingId: {
      id = R.id.tv_checkInTime;
      // The id tv_checkInTime maps to the field tvCheckInTime by dropping the underscore and
      // capitalising the next letter. The other ids here follow the same rule.
      TextView tvCheckInTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInTime == null) {
        break missingId;
      }

      id = R.id.tv_checkInTxt;
      TextView tvCheckInTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInTxt == null) {
        break missingId;
      }

      id = R.id.tv_cStayedTima;
      TextView tvCStayedTima = ViewBindings.findChildViewById(rootView, id);
      if (tvCStayedTima == null) {
        break missingId;
      }

      id = R.id.tv_cStayedTxt;
      TextView tvCStayedTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvCStayedTxt == null) {
        break missingId;
      }

      id = R.id.tv_customerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tv_dateTxt;
      TextView tvDateTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTxt == null) {
        break missingId;
      }

      id = R.id.tv_orderAmount;
      TextView tvOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tv_orderNumber;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tv_orderStatus;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_reservedTime;
      TextView tvReservedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReservedTime == null) {
        break missingId;
      }

      id = R.id.tv_reservedTxt;
      TextView tvReservedTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvReservedTxt == null) {
        break missingId;
      }

      // Runs only when all eleven views were found. It still throws ClassCastException if the root
      // is not a LinearLayout.
      return new TableBillItemBinding((LinearLayout) rootView, tvCheckInTime, tvCheckInTxt,
          tvCStayedTima, tvCStayedTxt, tvCustomerName, tvDateTxt, tvOrderAmount, tvOrderNumber,
          tvOrderStatus, tvReservedTime, tvReservedTxt);
    }
    // getResourceName gives the package:type/entry form of the failing id, so the message ends in
    // something like id/tv_checkInTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
