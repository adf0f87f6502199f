/*
 * Wraps the views of the cash_dialog layout: the bill total, payment and change fields, their card
 * containers and labels, a dismiss icon, and the hold-order and pay-now buttons, each exposed as a
 * typed field. Callers either inflate the layout through one of the inflate overloads, which end
 * in bind, or call bind on a view tree they already have. bind looks up all twelve child views by
 * id before constructing anything. An instance therefore exists only when every view was found,
 * and a missing one fails with a NullPointerException naming its id.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CashDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvBillTotal;

  @NonNull
  public final CardView cvChange;

  @NonNull
  public final CardView cvPayment;

  /**
   * Typed as TextView, unlike etChange and etPayment, so callers get no EditText methods on the
   * bill total field.
   */
  @NonNull
  public final TextView etBillTotal;

  @NonNull
  public final EditText etChange;

  @NonNull
  public final EditText etPayment;

  @NonNull
  public final ImageView ivDismissButton;

  @NonNull
  public final AppCompatButton mbHoldOrderBtn;

  @NonNull
  public final AppCompatButton mbPayNowBtn;

  @NonNull
  public final TextView tvBillTotal;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvPayment;

  /**
   * Private, so the only way to get an instance is bind, which supplies each argument only after
   * its null check.
   */
  private CashDialogBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvBillTotal,
      @NonNull CardView cvChange, @NonNull CardView cvPayment, @NonNull TextView etBillTotal,
      @NonNull EditText etChange, @NonNull EditText etPayment, @NonNull ImageView ivDismissButton,
      @NonNull AppCompatButton mbHoldOrderBtn, @NonNull AppCompatButton mbPayNowBtn,
      @NonNull TextView tvBillTotal, @NonNull TextView tvChange, @NonNull TextView tvPayment) {
    this.rootView = rootView;
    this.cvBillTotal = cvBillTotal;
    this.cvChange = cvChange;
    this.cvPayment = cvPayment;
    this.etBillTotal = etBillTotal;
    this.etChange = etChange;
    this.etPayment = etPayment;
    this.ivDismissButton = ivDismissButton;
    this.mbHoldOrderBtn = mbHoldOrderBtn;
    this.mbPayNowBtn = mbPayNowBtn;
    this.tvBillTotal = tvBillTotal;
    this.tvChange = tvChange;
    this.tvPayment = tvPayment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it; attaching is
    // always left false here and, when asked for, is done by hand below.
    View root = inflater.inflate(R.layout.cash_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants hold all twelve ids;
   * ViewBindings.findChildViewById looks only below the root, never at the root itself.
   */
  @NonNull
  public static CashDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Each step first stores the id it is about to look up, so when a lookup returns null and
    // breaks out, id still holds that id. For example, if cv_billTotal is found but cv_change is
    // not, the block exits with id equal to R.id.cv_change and the remaining ten lookups are
    // skipped.
    missingId: {
      id = R.id.cv_billTotal;
      CardView cvBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (cvBillTotal == null) {
        break missingId;
      }

      id = R.id.cv_change;
      CardView cvChange = ViewBindings.findChildViewById(rootView, id);
      if (cvChange == null) {
        break missingId;
      }

      id = R.id.cv_payment;
      CardView cvPayment = ViewBindings.findChildViewById(rootView, id);
      if (cvPayment == null) {
        break missingId;
      }

      id = R.id.et_billTotal;
      TextView etBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (etBillTotal == null) {
        break missingId;
      }

      id = R.id.et_change;
      EditText etChange = ViewBindings.findChildViewById(rootView, id);
      if (etChange == null) {
        break missingId;
      }

      id = R.id.et_payment;
      EditText etPayment = ViewBindings.findChildViewById(rootView, id);
      if (etPayment == null) {
        break missingId;
      }

      id = R.id.iv_dismissButton;
      ImageView ivDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDismissButton == null) {
        break missingId;
      }

      id = R.id.mb_holdOrderBtn;
      AppCompatButton mbHoldOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbHoldOrderBtn == null) {
        break missingId;
      }

      id = R.id.mb_payNowBtn;
      AppCompatButton mbPayNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbPayNowBtn == null) {
        break missingId;
      }

      id = R.id.tv_billTotal;
      TextView tvBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTotal == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_payment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new CashDialogBinding((ConstraintLayout) rootView, cvBillTotal, cvChange, cvPayment,
          etBillTotal, etChange, etPayment, ivDismissButton, mbHoldOrderBtn, mbPayNowBtn,
          tvBillTotal, tvChange, tvPayment);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, such as one
    // ending in id/cv_change, so the message names the view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
