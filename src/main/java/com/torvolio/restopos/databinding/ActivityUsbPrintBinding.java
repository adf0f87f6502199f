/*
 * Binds the activity_usb_print layout, whose RelativeLayout root holds two buttons, a LinearLayout
 * and a ScrollView, all exposed as final fields. The inflate overloads create the tree and hand it
 * to bind; bind looks up the four views by ID in declaration order and either builds the object or
 * throws a NullPointerException naming the first ID it could not find.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityUsbPrintBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonDisconnect;

  @NonNull
  public final Button buttonPrint;

  /**
   * Typed as LinearLayout, so the view with ID linearlayoutdevices must be a LinearLayout or a
   * subclass; the generic result of findChildViewById is cast on assignment in bind, and a
   * mismatch there throws ClassCastException.
   */
  @NonNull
  public final LinearLayout linearlayoutdevices;

  @NonNull
  public final ScrollView scrollView1;

  private ActivityUsbPrintBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonDisconnect, @NonNull Button buttonPrint,
      @NonNull LinearLayout linearlayoutdevices, @NonNull ScrollView scrollView1) {
    this.rootView = rootView;
    this.buttonDisconnect = buttonDisconnect;
    this.buttonPrint = buttonPrint;
    this.linearlayoutdevices = linearlayoutdevices;
    this.scrollView1 = scrollView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout instance on every call, the one that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityUsbPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsbPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_usb_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsbPrintBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      id = R.id.buttonDisconnect;
      Button buttonDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisconnect == null) {
        break missingId;
      }

      id = R.id.buttonPrint;
      Button buttonPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrint == null) {
        break missingId;
      }

      id = R.id.linearlayoutdevices;
      LinearLayout linearlayoutdevices = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutdevices == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      // The cast to RelativeLayout mirrors the rootView field type; a tree with another root type
      // fails here.
      return new ActivityUsbPrintBinding((RelativeLayout) rootView, buttonDisconnect, buttonPrint,
          linearlayoutdevices, scrollView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
