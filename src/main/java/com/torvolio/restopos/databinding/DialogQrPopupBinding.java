/*
 * Binds the dialog_qr_popup layout, exposing a back button and the image view meant for the QR
 * code as final fields. inflate creates the tree, attaching it to a parent only on request, and
 * always finishes in bind. bind verifies both children and reports the first missing one by
 * resource name.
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

public final class DialogQrPopupBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final Button btnBack;

   @NonNull
   public final ImageView qrCodeImage;

   /**
    * Receives views that bind has already checked, in the order btnBack, then qrCodeImage.
    */
   private DialogQrPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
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

   /**
    * No parent means the root has no container layout params; the caller adds getRoot wherever it
    * is shown.
    */
   @NonNull
   public static DialogQrPopupBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static DialogQrPopupBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The inflater never attaches; when attachToParent is true, addView below does it, and a null
     // parent then throws.
     View root = inflater.inflate(R.layout.dialog_qr_popup, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static DialogQrPopupBinding bind(@NonNull View rootView) {
     int id;
     // btnBack is checked before qrCodeImage, so if both are missing, the message names btnBack.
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

       // Reached only when both lookups succeeded; a root that is not a LinearLayout fails at this
       // cast.
       return new DialogQrPopupBinding((LinearLayout) rootView, btnBack, qrCodeImage);
     }
     // The id left by the failed check is turned into a name of the form package:id/qrCodeImage
     // for the message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
