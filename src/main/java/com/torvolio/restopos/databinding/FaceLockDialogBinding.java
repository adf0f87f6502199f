/*
 * Binds the face lock dialog layout to typed fields for its success container, success image, PIN
 * entry view and label. Inflation goes through bind, which looks for those four children under the
 * root one at a time. It throws with the resource name of the first one it cannot find.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.torvolio.restopos.R;

public final class FaceLockDialogBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; bind's cast requires the layout's root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final ImageView ivSuccess;

  /**
   * Found by the id pinview and typed as PinView, so the layout must declare that class for the id
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PinView pinview;

  @NonNull
  public final TextView tvFLabel;

  private FaceLockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSuccessLayout, @NonNull ImageView ivSuccess,
      @NonNull PinView pinview, @NonNull TextView tvFLabel) {
    this.rootView = rootView;
    this.clSuccessLayout = clSuccessLayout;
    this.ivSuccess = ivSuccess;
    this.pinview = pinview;
    this.tvFLabel = tvFLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceLockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceLockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but without attaching, so root is the dialog's
    // own view. The addView that follows runs only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.face_lock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceLockDialogBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the
    // exception, with id still set to the lookup that failed.
    missingId: {
      id = R.id.cl_successLayout;
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.pinview;
      PinView pinview = ViewBindings.findChildViewById(rootView, id);
      if (pinview == null) {
        break missingId;
      }

      id = R.id.tv_fLabel;
      TextView tvFLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFLabel == null) {
        break missingId;
      }

      return new FaceLockDialogBinding((ConstraintLayout) rootView, clSuccessLayout, ivSuccess,
          pinview, tvFLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
