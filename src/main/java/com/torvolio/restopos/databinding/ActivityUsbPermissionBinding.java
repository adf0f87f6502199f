/*
 * Wraps the activity_usb_permission layout, a LinearLayout root with one TextView,
 * usbPermissionText, that bind finds by ID. Either inflate overload ends in bind, which fails with
 * a NullPointerException naming usb_permission_text when that view is absent.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityUsbPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView usbPermissionText;

  private ActivityUsbPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView usbPermissionText) {
    this.rootView = rootView;
    this.usbPermissionText = usbPermissionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsbPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree detached; the caller decides where getRoot is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsbPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_usb_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsbPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      id = R.id.usb_permission_text;
      // findChildViewById returns null rather than throwing when the ID is not found, which is
      // what the null check below relies on.
      TextView usbPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (usbPermissionText == null) {
        break missingId;
      }

      return new ActivityUsbPermissionBinding((LinearLayout) rootView, usbPermissionText);
    }
    // Only reached through the break above, so id here is always R.id.usb_permission_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
