/*
 * Wraps the inflated take-out/dine-in phone order layout, whose root is a LinearLayout, together
 * with its pay-now button. Both inflate overloads inflate the layout and hand the root to bind.
 * bind looks the button up by id and builds the holder. If the button is absent, bind throws a
 * NullPointerException naming the missing resource.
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

/**
 * Holds the views of R.layout.take_out_dine_in_phone_order that the code uses.
 */
public final class TakeOutDineInPhoneOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bPayNow;

  private TakeOutDineInPhoneOrderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton bPayNow) {
    this.rootView = rootView;
    this.bPayNow = bPayNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakeOutDineInPhoneOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakeOutDineInPhoneOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps the returned root as the layout itself
    // rather than the parent, so bind always gets the LinearLayout. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.take_out_dine_in_phone_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakeOutDineInPhoneOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.b_payNow;
      AppCompatButton bPayNow = ViewBindings.findChildViewById(rootView, id);
      if (bPayNow == null) {
        break missingId;
      }

      return new TakeOutDineInPhoneOrderBinding((LinearLayout) rootView, bPayNow);
    }
    // The label block is left by break only when the lookup fails, so this line runs solely for a
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
