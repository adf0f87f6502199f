/*
 * Wraps an inflated cancel_payment_dialog layout: its final fields hold six required children, and
 * the root is a LinearLayout. Both inflate overloads lead into bind, which looks up the children
 * in declaration order and either builds the instance or throws naming the first id not found.
 * Nothing changes after construction.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CancelPaymentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bFullRefund;

  @NonNull
  public final AppCompatButton bPartialRefound;

  @NonNull
  public final TextView creditLabel;

  @NonNull
  public final EditText creditName;

  @NonNull
  public final EditText date;

  @NonNull
  public final TextView dateLabel;

  private CancelPaymentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton bFullRefund, @NonNull AppCompatButton bPartialRefound,
      @NonNull TextView creditLabel, @NonNull EditText creditName, @NonNull EditText date,
      @NonNull TextView dateLabel) {
    this.rootView = rootView;
    this.bFullRefund = bFullRefund;
    this.bPartialRefound = bPartialRefound;
    this.creditLabel = creditLabel;
    this.creditName = creditName;
    this.date = date;
    this.dateLabel = dateLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelPaymentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelPaymentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; it is attached on the next line only when
    // asked, and a true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cancel_payment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelPaymentDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Only return or break leaves this block, so falling out of it means id holds the lookup that
    // returned null; a layout missing just dateLabel passes five checks and fails on the sixth.
    missingId: {
      id = R.id.b_fullRefund;
      // The generic lookup casts on assignment, so a view of another class under this id throws
      // ClassCastException rather than counting as missing.
      AppCompatButton bFullRefund = ViewBindings.findChildViewById(rootView, id);
      if (bFullRefund == null) {
        break missingId;
      }

      id = R.id.b_partialRefound;
      AppCompatButton bPartialRefound = ViewBindings.findChildViewById(rootView, id);
      if (bPartialRefound == null) {
        break missingId;
      }

      id = R.id.creditLabel;
      TextView creditLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditLabel == null) {
        break missingId;
      }

      id = R.id.creditName;
      EditText creditName = ViewBindings.findChildViewById(rootView, id);
      if (creditName == null) {
        break missingId;
      }

      id = R.id.date;
      EditText date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the arguments must keep the constructor's
      // order, since the two EditText and two TextView slots would accept each other's views
      // silently.
      return new CancelPaymentDialogBinding((LinearLayout) rootView, bFullRefund, bPartialRefound,
          creditLabel, creditName, date, dateLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Yields a message such as "Missing required view with ID: " followed by the full resource
    // name, thrown as NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
