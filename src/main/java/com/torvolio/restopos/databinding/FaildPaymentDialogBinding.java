/*
 * Binds the faild_payment_dialog layout, which holds both a failure container and a success
 * container along with buttons, images and texts, to thirteen typed fields. Callers inflate the
 * layout through either inflate overload or pass an existing view to bind. Both paths end in bind,
 * which searches the root's descendants for each id in order. When every view is present the
 * private constructor stores them; otherwise a NullPointerException reports the first missing id
 * by resource name.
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

public final class FaildPaymentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two containers under the root; both this and clSuccessLayout must be present for bind
   * to succeed.
   */
  @NonNull
  public final ConstraintLayout clFaildLayout;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final AppCompatButton downloadBtn;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivImg2;

  @NonNull
  public final ImageView ivImgd;

  /**
   * Both action buttons are AppCompatButton fields although their ids carry an mb prefix; bind
   * looks them up by those ids and assigns them as this type.
   */
  @NonNull
  public final AppCompatButton mbCancelBtn;

  @NonNull
  public final AppCompatButton mbTryAgain;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessage2;

  @NonNull
  public final TextView tvMessageSucess;

  @NonNull
  public final TextView tvStatus;

  /**
   * Takes the root plus the thirteen views in the same order bind finds them; only bind calls it.
   */
  private FaildPaymentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFaildLayout, @NonNull ConstraintLayout clSuccessLayout,
      @NonNull AppCompatButton downloadBtn, @NonNull ImageView ivImg, @NonNull ImageView ivImg2,
      @NonNull ImageView ivImgd, @NonNull AppCompatButton mbCancelBtn,
      @NonNull AppCompatButton mbTryAgain, @NonNull TextView tvErrorMsg,
      @NonNull TextView tvMessage, @NonNull TextView tvMessage2, @NonNull TextView tvMessageSucess,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.clFaildLayout = clFaildLayout;
    this.clSuccessLayout = clSuccessLayout;
    this.downloadBtn = downloadBtn;
    this.ivImg = ivImg;
    this.ivImg2 = ivImg2;
    this.ivImgd = ivImgd;
    this.mbCancelBtn = mbCancelBtn;
    this.mbTryAgain = mbTryAgain;
    this.tvErrorMsg = tvErrorMsg;
    this.tvMessage = tvMessage;
    this.tvMessage2 = tvMessage2;
    this.tvMessageSucess = tvMessageSucess;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaildPaymentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so this overload never touches a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaildPaymentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params from its layout
    // attributes. Attach false keeps the returned view the dialog root rather than the parent.
    View root = inflater.inflate(R.layout.faild_payment_dialog, parent, false);
    if (attachToParent) {
      // With attach true and a null parent this call throws, so callers that attach must supply a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaildPaymentDialogBinding bind(@NonNull View rootView) {
    int id;
    // Thirteen lookups guard the constructor, and the first null breaks out with id set to that
    // view. For example, if only tv_status is missing, the first twelve succeed and the message
    // names tv_status.
    missingId: {
      id = R.id.cl_faildLayout;
      ConstraintLayout clFaildLayout = ViewBindings.findChildViewById(rootView, id);
      if (clFaildLayout == null) {
        break missingId;
      }

      id = R.id.cl_successLayout;
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.download_btn;
      AppCompatButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_img2;
      ImageView ivImg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImg2 == null) {
        break missingId;
      }

      id = R.id.iv_imgd;
      ImageView ivImgd = ViewBindings.findChildViewById(rootView, id);
      if (ivImgd == null) {
        break missingId;
      }

      id = R.id.mb_cancelBtn;
      AppCompatButton mbCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbCancelBtn == null) {
        break missingId;
      }

      id = R.id.mb_tryAgain;
      AppCompatButton mbTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (mbTryAgain == null) {
        break missingId;
      }

      id = R.id.tv_errorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_message2;
      TextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tv_messageSucess;
      TextView tvMessageSucess = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageSucess == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only here, after all lookups, so a wrong root
      // type surfaces as a ClassCastException rather than the missing-view exception.
      return new FaildPaymentDialogBinding((ConstraintLayout) rootView, clFaildLayout,
          clSuccessLayout, downloadBtn, ivImg, ivImg2, ivImgd, mbCancelBtn, mbTryAgain, tvErrorMsg,
          tvMessage, tvMessage2, tvMessageSucess, tvStatus);
    }
    // Runs only after a break; the resource name makes the message readable instead of showing a
    // raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
