/*
 * Binds the exit-edit-order dialog layout's two buttons, two images and message text to typed
 * fields. The inflate overloads read the layout and pass the resulting view to bind. bind finds
 * the five children in declaration order. It then either returns the holder or throws a
 * NullPointerException carrying the resource name of the first absent view.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ExitEditOrderDialogBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the root to that type; any other root type fails
   * the cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bCancel;

  @NonNull
  public final AppCompatButton bExit;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvMessage;

  private ExitEditOrderDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bCancel, @NonNull AppCompatButton bExit,
      @NonNull ImageView ivDismiss, @NonNull ImageView ivImg, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.bCancel = bCancel;
    this.bExit = bExit;
    this.ivDismiss = ivDismiss;
    this.ivImg = ivImg;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitEditOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitEditOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here because the inflater would otherwise return the parent. The optional
    // addView below attaches the inflated view instead and needs a non-null parent.
    View root = inflater.inflate(R.layout.exit_edit_order_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitEditOrderDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, each updating id before searching, so the exception below
    // names the first missing view. For example, it names b_exit when b_cancel was found but
    // b_exit was not.
    missingId: {
      id = R.id.b_cancel;
      AppCompatButton bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.b_exit;
      AppCompatButton bExit = ViewBindings.findChildViewById(rootView, id);
      if (bExit == null) {
        break missingId;
      }

      id = R.id.iv_dismiss;
      ImageView ivDismiss = ViewBindings.findChildViewById(rootView, id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ExitEditOrderDialogBinding((ConstraintLayout) rootView, bCancel, bExit, ivDismiss,
          ivImg, tvMessage);
    }
    // Converts the int id into its readable resource name for the message; the thrown type is
    // NullPointerException rather than a lookup-specific error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
