/*
 * Binds the activity_qr_code_display layout, a LinearLayout root holding a back button and a QR
 * image view, to typed fields. inflate builds the layout and hands its root to bind. bind looks up
 * btnBack, then qrCodeImage, and throws naming the first one that is absent.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityQrCodeDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView qrCodeImage;

  private ActivityQrCodeDisplayBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView qrCodeImage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.qrCodeImage = qrCodeImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind gets the layout root; attaching by hand requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_qr_code_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeDisplayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      // Both views were found; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new ActivityQrCodeDisplayBinding((LinearLayout) rootView, btnBack, qrCodeImage);
    }
    // If btnBack is missing, id still equals R.id.btnBack, so qrCodeImage is never looked up and
    // the message names btnBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
