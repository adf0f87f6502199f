/*
 * Binds a layout whose root is itself a single TextView, so the binding's root and its noOrderText
 * field are the same view object.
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

/** Java-side view binding helper for `layout/no_orders_found.xml`. */
public final class NoOrdersFoundBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView noOrderText;

  private NoOrdersFoundBinding(@NonNull TextView rootView, @NonNull TextView noOrderText) {
    this.rootView = rootView;
    this.noOrderText = noOrderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoOrdersFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoOrdersFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_orders_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoOrdersFoundBinding bind(@NonNull View rootView) {
    // Without this check, casting null below would succeed and the binding would hold null in its
    // @NonNull fields; instead the call fails here with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens: the root is cast to TextView and used as the field, so a root of
    // another type throws ClassCastException.
    TextView noOrderText = (TextView) rootView;

    return new NoOrdersFoundBinding((TextView) rootView, noOrderText);
  }
}
