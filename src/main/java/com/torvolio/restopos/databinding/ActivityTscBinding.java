/*
 * Binds the activity_tsc layout, whose root is a LinearLayout, and exposes five Button children as
 * final fields. Callers inflate through either overload or call bind on an existing tree; bind
 * finds the buttons by ID in the order bt_barcode, bt_bitmap, bt_qr, bt_text, bt_tsp and builds
 * the object only when all five exist.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityTscBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBarcode;

  @NonNull
  public final Button btBitmap;

  @NonNull
  public final Button btQr;

  @NonNull
  public final Button btText;

  @NonNull
  public final Button btTsp;

  private ActivityTscBinding(@NonNull LinearLayout rootView, @NonNull Button btBarcode,
      @NonNull Button btBitmap, @NonNull Button btQr, @NonNull Button btText,
      @NonNull Button btTsp) {
    this.rootView = rootView;
    this.btBarcode = btBarcode;
    this.btBitmap = btBitmap;
    this.btQr = btQr;
    this.btText = btText;
    this.btTsp = btTsp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTscBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tsc, parent, false);
    // attachToParent true with a null parent fails here with a NullPointerException before any
    // lookup happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTscBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      id = R.id.bt_barcode;
      Button btBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btBarcode == null) {
        break missingId;
      }

      id = R.id.bt_bitmap;
      Button btBitmap = ViewBindings.findChildViewById(rootView, id);
      if (btBitmap == null) {
        break missingId;
      }

      id = R.id.bt_qr;
      Button btQr = ViewBindings.findChildViewById(rootView, id);
      if (btQr == null) {
        break missingId;
      }

      id = R.id.bt_text;
      Button btText = ViewBindings.findChildViewById(rootView, id);
      if (btText == null) {
        break missingId;
      }

      id = R.id.bt_tsp;
      Button btTsp = ViewBindings.findChildViewById(rootView, id);
      if (btTsp == null) {
        break missingId;
      }

      // If the root of the tree handed to bind is not a LinearLayout, this cast throws
      // ClassCastException even though every button was found.
      return new ActivityTscBinding((LinearLayout) rootView, btBarcode, btBitmap, btQr, btText,
          btTsp);
    }
    // id still holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
