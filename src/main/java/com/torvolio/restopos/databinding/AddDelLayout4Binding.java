/*
 * Wraps a layout whose root must be a ConstraintLayout and exposes only that root, because no
 * child view of it is bound. Both inflate methods end in bind, which rejects a null view and casts
 * it, so getRoot returns the very view that was inflated or passed in.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.add_del_layout4 that the code uses.
 */
public final class AddDelLayout4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AddDelLayout4Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddDelLayout4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddDelLayout4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params. The
    // view joins the parent only through addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.add_del_layout4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddDelLayout4Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AddDelLayout4Binding((ConstraintLayout) rootView);
  }
}
