/*
 * Binds the table_available layout, a ConstraintLayout root with a logo, a done button and text
 * views for check-in, check-out and reservation dates. inflate builds the view and passes it to
 * bind, which looks up eleven IDs below the root in a fixed order and constructs the binding only
 * when all are present. Otherwise it throws with the resource name of the first missing ID.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class TableAvailableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final LinearLayout clSuccessLayouts;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final AppCompatButton mbDoneBtn;

  /**
   * Although named like the spinners in SendToPayBinding, srCheckIn, srCheckOut and srDates are
   * TextViews here, so only TextView methods such as setText apply to them.
   */
  @NonNull
  public final TextView srCheckIn;

  @NonNull
  public final TextView srCheckOut;

  @NonNull
  public final TextView srDates;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvCheckOutLable;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvReservDate;

  /**
   * Private, so instances come only from bind after all eleven views were found; no field is ever
   * null.
   */
  private TableAvailableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSuccessLayout, @NonNull LinearLayout clSuccessLayouts,
      @NonNull ImageView ivLogo, @NonNull AppCompatButton mbDoneBtn, @NonNull TextView srCheckIn,
      @NonNull TextView srCheckOut, @NonNull TextView srDates, @NonNull TextView tvCheck,
      @NonNull TextView tvCheckOutLable, @NonNull TextView tvLabel2,
      @NonNull TextView tvReservDate) {
    this.rootView = rootView;
    this.clSuccessLayout = clSuccessLayout;
    this.clSuccessLayouts = clSuccessLayouts;
    this.ivLogo = ivLogo;
    this.mbDoneBtn = mbDoneBtn;
    this.srCheckIn = srCheckIn;
    this.srCheckOut = srCheckOut;
    this.srDates = srDates;
    this.tvCheck = tvCheck;
    this.tvCheckOutLable = tvCheckOutLable;
    this.tvLabel2 = tvLabel2;
    this.tvReservDate = tvReservDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ConstraintLayout root, not the parent.
    // When attachToParent is true the parent must be non-null, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.table_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableAvailableBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. Lookups search under rootView only, so IDs such as cl_successLayout and tv_Label2,
    // also used in SendToPayBinding's layout, resolve within this tree.
    missingId: {
      id = R.id.cl_successLayout;
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.cl_successLayouts;
      LinearLayout clSuccessLayouts = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayouts == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.mb_doneBtn;
      AppCompatButton mbDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbDoneBtn == null) {
        break missingId;
      }

      id = R.id.sr_checkIn;
      TextView srCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (srCheckIn == null) {
        break missingId;
      }

      id = R.id.sr_checkOut;
      TextView srCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (srCheckOut == null) {
        break missingId;
      }

      id = R.id.sr_dates;
      TextView srDates = ViewBindings.findChildViewById(rootView, id);
      if (srDates == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_checkOutLable;
      TextView tvCheckOutLable = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckOutLable == null) {
        break missingId;
      }

      id = R.id.tv_Label2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_reserv_date;
      TextView tvReservDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReservDate == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if table_available's root is not a
      // ConstraintLayout. Arguments must follow the constructor's order, because several share the
      // TextView type and a swap would still compile.
      return new TableAvailableBinding((ConstraintLayout) rootView, clSuccessLayout,
          clSuccessLayouts, ivLogo, mbDoneBtn, srCheckIn, srCheckOut, srDates, tvCheck,
          tvCheckOutLable, tvLabel2, tvReservDate);
    }
    // For example, if iv_logo is absent, the first two lookups pass, the third breaks with id
    // equal to R.id.iv_logo, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
