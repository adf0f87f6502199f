/*
 * Wraps the payment-method dialog layout, whose root is a LinearLayout, with typed references to
 * its four LinearLayout entries, its close icon and its four text labels. Both inflate overloads
 * lead to bind. bind resolves every child id under the root before the private constructor stores
 * the views. A binding that is returned therefore has every field set, and a layout missing any of
 * these views makes bind throw instead. Callers reach the tree only through getRoot and the public
 * final fields, which are fixed once the object is built.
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

public final class DialogChangePaymentMethodBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and handed out through getRoot with its concrete
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCard;

  @NonNull
  public final LinearLayout btnCash;

  @NonNull
  public final LinearLayout btnRefundCard;

  @NonNull
  public final LinearLayout btnRefundCash;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvDirectPayLabel;

  @NonNull
  public final TextView tvRefundLabel;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check.
   */
  private DialogChangePaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCard, @NonNull LinearLayout btnCash,
      @NonNull LinearLayout btnRefundCard, @NonNull LinearLayout btnRefundCash,
      @NonNull ImageView ivClose, @NonNull TextView tvDirectPayLabel,
      @NonNull TextView tvRefundLabel, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCard = btnCard;
    this.btnCash = btnCash;
    this.btnRefundCard = btnRefundCard;
    this.btnRefundCash = btnRefundCash;
    this.ivClose = ivClose;
    this.tvDirectPayLabel = tvDirectPayLabel;
    this.tvRefundLabel = tvRefundLabel;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangePaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container from which to build layout params for the
    // root, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can create matching layout params. Attachment
    // stays false here and happens explicitly below, so bind gets the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_change_payment_method, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A failed lookup leaves this labeled block with id still holding the id just tried, and a
    // full pass returns before the throw. The order of the checks decides the name in the message:
    // if both btnCash and tvTitle are absent, btnCash is the one reported.
    missingId: {
      id = R.id.btnCard;
      LinearLayout btnCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCard == null) {
        break missingId;
      }

      id = R.id.btnCash;
      LinearLayout btnCash = ViewBindings.findChildViewById(rootView, id);
      if (btnCash == null) {
        break missingId;
      }

      id = R.id.btnRefundCard;
      LinearLayout btnRefundCard = ViewBindings.findChildViewById(rootView, id);
      if (btnRefundCard == null) {
        break missingId;
      }

      id = R.id.btnRefundCash;
      LinearLayout btnRefundCash = ViewBindings.findChildViewById(rootView, id);
      if (btnRefundCash == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvDirectPayLabel;
      TextView tvDirectPayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectPayLabel == null) {
        break missingId;
      }

      id = R.id.tvRefundLabel;
      TextView tvRefundLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundLabel == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new DialogChangePaymentMethodBinding((LinearLayout) rootView, btnCard, btnCash,
          btnRefundCard, btnRefundCash, ivClose, tvDirectPayLabel, tvRefundLabel, tvSubTitle,
          tvTitle);
    }
    // Turns the integer id back into a readable name so the failure points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
