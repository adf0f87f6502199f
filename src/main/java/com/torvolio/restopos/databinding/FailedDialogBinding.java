/*
 * Binds the failed_dialog layout, whose root is a LinearLayout, to two button fields. Both inflate
 * overloads end in bind, which finds the two buttons under the root. It then either builds the
 * holder or throws, naming the first missing button.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class FailedDialogBinding implements ViewBinding {
  /**
   * Typed LinearLayout, so getRoot returns that type and bind's cast requires it as the layout's
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bCancelProcess;

  @NonNull
  public final AppCompatButton bReFoundInCash;

  private FailedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton bCancelProcess, @NonNull AppCompatButton bReFoundInCash) {
    this.rootView = rootView;
    this.bCancelProcess = bCancelProcess;
    this.bReFoundInCash = bReFoundInCash;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflated view, not the parent, comes back for bind; a true
    // attachToParent then adds it and requires a non-null parent.
    View root = inflater.inflate(R.layout.failed_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FailedDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If b_cancelProcess is missing, the exception names it and b_reFoundInCash is never looked
      // up.
      id = R.id.b_cancelProcess;
      AppCompatButton bCancelProcess = ViewBindings.findChildViewById(rootView, id);
      if (bCancelProcess == null) {
        break missingId;
      }

      id = R.id.b_reFoundInCash;
      AppCompatButton bReFoundInCash = ViewBindings.findChildViewById(rootView, id);
      if (bReFoundInCash == null) {
        break missingId;
      }

      return new FailedDialogBinding((LinearLayout) rootView, bCancelProcess, bReFoundInCash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
