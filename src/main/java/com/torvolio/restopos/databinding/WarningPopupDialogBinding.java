/*
 * Binds the warning_popup_dialog layout: a LinearLayout root holding a Lottie animation view, an
 * image and a text view. inflate turns the layout resource into views and hands them to bind. bind
 * checks animationView, iv_addBtn and tv_text in that order and stops at the first one absent.
 * Every field is final and non-null once an instance exists.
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

import com.airbnb.lottie.LottieAnimationView;
import com.torvolio.restopos.R;

public final class WarningPopupDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView ivAddBtn;

  @NonNull
  public final TextView tvText;

  private WarningPopupDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView ivAddBtn,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.ivAddBtn = ivAddBtn;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningPopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the returned root is
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningPopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so addView below is the only place
    // the root joins parent.
    View root = inflater.inflate(R.layout.warning_popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningPopupDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.iv_addBtn;
      ImageView ivAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBtn == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new WarningPopupDialogBinding((LinearLayout) rootView, animationView, ivAddBtn,
          tvText);
    }
    // getResourceName turns the failing id into its package:type/entry form for the message; e.g.
    // it ends in id/tv_text when only the text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
