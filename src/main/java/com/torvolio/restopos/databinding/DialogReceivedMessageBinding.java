/*
 * Binds the dialog_received_message layout, giving typed access to a message TextView and three
 * buttons, labelled close, copy and share. Callers get an instance from either inflate method,
 * which builds the tree and passes it to bind, or by calling bind on an existing tree. bind checks
 * the four ids in a fixed order and throws NullPointerException with the first missing id's name.
 * Only a fully resolved set of views reaches the private constructor.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Every public field is final and non-null once an instance exists, so callers can set listeners
 * on the buttons without null checks.
 */
public final class DialogReceivedMessageBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final Button btnClose;

   @NonNull
   public final Button btnCopy;

   @NonNull
   public final Button btnShare;

   @NonNull
   public final TextView receivedMessageText;

   /**
    * The three Button parameters share a type, so their order here and in bind must stay aligned;
    * a swap would still compile and would wire the wrong button.
    */
   private DialogReceivedMessageBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
       @NonNull Button btnCopy, @NonNull Button btnShare,
       @NonNull TextView receivedMessageText) {
     this.rootView = rootView;
     this.btnClose = btnClose;
     this.btnCopy = btnCopy;
     this.btnShare = btnShare;
     this.receivedMessageText = receivedMessageText;
   }

   /**
    * Returns the LinearLayout given to bind, which is the view to show in the dialog.
    */
   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   /**
    * Same as the three-argument version with no parent and no attaching.
    */
   @NonNull
   public static DialogReceivedMessageBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static DialogReceivedMessageBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The root is inflated detached; attaching by hand afterwards means a true flag also needs a
     // non-null parent.
     View root = inflater.inflate(R.layout.dialog_received_message, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static DialogReceivedMessageBinding bind(@NonNull View rootView) {
     // Breaking out of missingId leaves id set to the view that was not found.
     int id;
     // Checks run btnClose, btnCopy, btnShare, then receivedMessageText; if the copy and share
     // buttons are both missing, only btnCopy is reported.
     missingId: {
       id = R.id.btnClose;
       Button btnClose = ViewBindings.findChildViewById(rootView, id);
       if (btnClose == null) {
         break missingId;
       }

       id = R.id.btnCopy;
       Button btnCopy = ViewBindings.findChildViewById(rootView, id);
       if (btnCopy == null) {
         break missingId;
       }

       id = R.id.btnShare;
       Button btnShare = ViewBindings.findChildViewById(rootView, id);
       if (btnShare == null) {
         break missingId;
       }

       id = R.id.receivedMessageText;
       TextView receivedMessageText = ViewBindings.findChildViewById(rootView, id);
       if (receivedMessageText == null) {
         break missingId;
       }

       // Runs only once all four views are found, and casts the root to LinearLayout, which throws
       // for any other root class.
       return new DialogReceivedMessageBinding((LinearLayout) rootView, btnClose, btnCopy, btnShare,
           receivedMessageText);
     }
     // getResourceName gives a name such as package:id/btnShare, so the exception says which view
     // the layout lacks.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
