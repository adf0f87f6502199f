/*
 * Wraps a dropdown item layout whose whole content is a single TextView. Because there are no
 * child lookups, bind can fail only on a null root or on a root that is not a TextView, and text1
 * and getRoot return the same object.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restopos.R;

public final class ItemSpinnerDropdownOrangeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  /**
   * Private, so bind is the only way to build an instance; both arguments are the same view.
   */
  private ItemSpinnerDropdownOrangeBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerDropdownOrangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation; attaching happens by hand and needs a
   * non-null parent.
   */
  @NonNull
  public static ItemSpinnerDropdownOrangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_dropdown_orange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerDropdownOrangeBinding bind(@NonNull View rootView) {
    // Checks null explicitly because there is no lookup that would otherwise reject it; the
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself, so a root of any other type throws ClassCastException
    // here.
    TextView text1 = (TextView) rootView;

    return new ItemSpinnerDropdownOrangeBinding((TextView) rootView, text1);
  }
}
