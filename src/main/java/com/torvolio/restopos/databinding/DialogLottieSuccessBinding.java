/*
 * Binds the dialog_lottie_success layout, whose single required child is messageText under a
 * LinearLayout root. The inflate methods delegate to bind, which throws a NullPointerException
 * naming the id when messageText is absent.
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

public final class DialogLottieSuccessBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView messageText;

   /**
    * Only bind constructs this, and only with a messageText that has already been checked for
    * null.
    */
   private DialogLottieSuccessBinding(@NonNull LinearLayout rootView,
       @NonNull TextView messageText) {
     this.rootView = rootView;
     this.messageText = messageText;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   /**
    * Creates an unattached root; the caller has to place getRoot into a dialog or parent itself.
    */
   @NonNull
   public static DialogLottieSuccessBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static DialogLottieSuccessBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Attaching happens by hand after inflation, so a true flag also requires a non-null parent.
     View root = inflater.inflate(R.layout.dialog_lottie_success, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static DialogLottieSuccessBinding bind(@NonNull View rootView) {
     int id;
     // With only one required view, the block exits either at the null check or at the return, and
     // id is always R.id.messageText when the throw is reached.
     missingId: {
       id = R.id.messageText;
       TextView messageText = ViewBindings.findChildViewById(rootView, id);
       if (messageText == null) {
         break missingId;
       }

       // The root must be a LinearLayout, or this cast throws ClassCastException.
       return new DialogLottieSuccessBinding((LinearLayout) rootView, messageText);
     }
     // The message carries a name of the form package:id/messageText, which identifies the missing
     // view.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
