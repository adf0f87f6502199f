/*
 * Binds the we_chat_dialog layout, whose root is a ConstraintLayout, to ten typed child views: two
 * buttons, three images, two containers and three text views. inflate builds the tree from the
 * layout resource and passes it to bind. bind looks the children up by id one at a time and calls
 * the private constructor only once all ten are found. A missing child ends the lookup at once and
 * becomes a NullPointerException naming its id, so a partly filled holder is never returned.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class WeChatDialogBinding implements ViewBinding {
  /**
   * rootView is the only field not looked up by id; it is the view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bCancel;

  @NonNull
  public final AppCompatButton bRetry;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final ImageView ivQrImg;

  @NonNull
  public final LinearLayout llCancelCheckOutLayout;

  @NonNull
  public final RelativeLayout rlLayout;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalLable;

  private WeChatDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton bCancel,
      @NonNull AppCompatButton bRetry, @NonNull ImageView ivImg, @NonNull ImageView ivLine,
      @NonNull ImageView ivQrImg, @NonNull LinearLayout llCancelCheckOutLayout,
      @NonNull RelativeLayout rlLayout, @NonNull TextView tvMessage,
      @NonNull TextView tvTotalAmount, @NonNull TextView tvTotalLable) {
    this.rootView = rootView;
    this.bCancel = bCancel;
    this.bRetry = bRetry;
    this.ivImg = ivImg;
    this.ivLine = ivLine;
    this.ivQrImg = ivQrImg;
    this.llCancelCheckOutLayout = llCancelCheckOutLayout;
    this.rlLayout = rlLayout;
    this.tvMessage = tvMessage;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalLable = tvTotalLable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeChatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeChatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root's layout params for that container while
    // leaving it detached; if attachToParent is true, parent must be non-null because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.we_chat_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeChatDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves id set to the lookup that just failed, which is all the code after the
    // block needs; the lookups run in field order, from b_cancel to tv_totalLable.
    missingId: {
      id = R.id.b_cancel;
      AppCompatButton bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.b_retry;
      AppCompatButton bRetry = ViewBindings.findChildViewById(rootView, id);
      if (bRetry == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_line;
      ImageView ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.iv_qrImg;
      ImageView ivQrImg = ViewBindings.findChildViewById(rootView, id);
      if (ivQrImg == null) {
        break missingId;
      }

      id = R.id.ll_cancelCheckOutLayout;
      LinearLayout llCancelCheckOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCancelCheckOutLayout == null) {
        break missingId;
      }

      id = R.id.rl_layout;
      RelativeLayout rlLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlLayout == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_totalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tv_totalLable;
      TextView tvTotalLable = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLable == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the root view is some other ViewGroup.
      return new WeChatDialogBinding((ConstraintLayout) rootView, bCancel, bRetry, ivImg, ivLine,
          ivQrImg, llCancelCheckOutLayout, rlLayout, tvMessage, tvTotalAmount, tvTotalLable);
    }
    // e.g. with iv_qrImg missing, the five lookups before it succeed and the message names
    // iv_qrImg, whatever else is also absent later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
