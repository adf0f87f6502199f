/*
 * Wraps the fragment_discount layout, whose FrameLayout root is the only view it references, so
 * binding just checks and casts that root. Both inflate methods build the tree from the layout and
 * hand the root to bind.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restopos.R;

public final class FragmentDiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentDiscountBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_discount, parent, false);
    // parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountBinding bind(@NonNull View rootView) {
    // With no child lookups to dereference rootView, a null root would otherwise pass through the
    // cast unnoticed and yield a binding whose getRoot returns null; this check makes it fail at
    // once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDiscountBinding((FrameLayout) rootView);
  }
}
