/*
 * Wraps the delivery_order_dialog layout, exposing sixteen child views, including two buttons also
 * bound by DeliveryItemsBinding and a scroll container, as typed final fields. Both inflate
 * methods inflate the layout without attaching it and then hand the tree to bind. bind checks each
 * id in turn and throws on the first one that is absent. It constructs the binding only after
 * every lookup succeeds, so every field is non-null for as long as the instance exists.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Instances exist only through bind; the private constructor just stores references that have
 * already been verified.
 */
public final class DeliveryOrderDialogBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final AppCompatButton btnAccept;

   @NonNull
   public final AppCompatButton btnDecline;

   @NonNull
   public final AppCompatButton btnPrint;

   /**
    * buttonsContainer is looked up separately from the buttons, so removing the container id from
    * the layout breaks bind even when all three buttons remain.
    */
   @NonNull
   public final LinearLayout buttonsContainer;

   @NonNull
   public final ConstraintLayout clFullData;

   @NonNull
   public final TextView driverName;

   @NonNull
   public final ImageView image;

   @NonNull
   public final LinearLayout itemsContainer;

   @NonNull
   public final ImageView logo;

   @NonNull
   public final FrameLayout scrollWrapper;

   @NonNull
   public final ScrollView scrollableContent;

   @NonNull
   public final LinearLayout tvContainer;

   @NonNull
   public final TextView tvCustomerName;

   @NonNull
   public final TextView tvDeliveryPartner;

   @NonNull
   public final TextView tvIngredients;

   @NonNull
   public final TextView tvOrderId;

   /**
    * The parameter order has to match the argument list in bind exactly; two neighbouring
    * parameters of the same type could be swapped without a compile error.
    */
   private DeliveryOrderDialogBinding(@NonNull LinearLayout rootView,
       @NonNull AppCompatButton btnAccept, @NonNull AppCompatButton btnDecline,
       @NonNull AppCompatButton btnPrint, @NonNull LinearLayout buttonsContainer,
       @NonNull ConstraintLayout clFullData, @NonNull TextView driverName, @NonNull ImageView image,
       @NonNull LinearLayout itemsContainer, @NonNull ImageView logo,
       @NonNull FrameLayout scrollWrapper, @NonNull ScrollView scrollableContent,
       @NonNull LinearLayout tvContainer, @NonNull TextView tvCustomerName,
       @NonNull TextView tvDeliveryPartner, @NonNull TextView tvIngredients,
       @NonNull TextView tvOrderId) {
     this.rootView = rootView;
     this.btnAccept = btnAccept;
     this.btnDecline = btnDecline;
     this.btnPrint = btnPrint;
     this.buttonsContainer = buttonsContainer;
     this.clFullData = clFullData;
     this.driverName = driverName;
     this.image = image;
     this.itemsContainer = itemsContainer;
     this.logo = logo;
     this.scrollWrapper = scrollWrapper;
     this.scrollableContent = scrollableContent;
     this.tvContainer = tvContainer;
     this.tvCustomerName = tvCustomerName;
     this.tvDeliveryPartner = tvDeliveryPartner;
     this.tvIngredients = tvIngredients;
     this.tvOrderId = tvOrderId;
   }

   /**
    * Returns the same root that bind received, typed as LinearLayout.
    */
   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   /**
    * Builds an unattached tree with no parent layout params; the caller decides where getRoot
    * goes.
    */
   @NonNull
   public static DeliveryOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static DeliveryOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The inflater is never asked to attach, so the method always returns a binding for this
     // layout's root, never for the parent.
     View root = inflater.inflate(R.layout.delivery_order_dialog, parent, false);
     // A true flag with a null parent throws NullPointerException here, before bind runs.
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Ids such as btn_accept are shared with other layouts through R, but findChildViewById
    * searches only below this rootView, so each binding picks up its own copies.
    */
   @NonNull
   public static DeliveryOrderDialogBinding bind(@NonNull View rootView) {
     // Breaking out of missingId leaves id set to the view that was not found.
     int id;
     // The order of checks decides which missing id is reported; with both logo and scrollWrapper
     // absent, only logo appears in the message, because it is checked first.
     missingId: {
       id = R.id.btn_accept;
       AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
       if (btnAccept == null) {
         break missingId;
       }

       id = R.id.btn_decline;
       AppCompatButton btnDecline = ViewBindings.findChildViewById(rootView, id);
       if (btnDecline == null) {
         break missingId;
       }

       id = R.id.btn_print;
       AppCompatButton btnPrint = ViewBindings.findChildViewById(rootView, id);
       if (btnPrint == null) {
         break missingId;
       }

       id = R.id.buttons_container;
       LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
       if (buttonsContainer == null) {
         break missingId;
       }

       id = R.id.cl_fullData;
       ConstraintLayout clFullData = ViewBindings.findChildViewById(rootView, id);
       if (clFullData == null) {
         break missingId;
       }

       id = R.id.driver_Name;
       TextView driverName = ViewBindings.findChildViewById(rootView, id);
       if (driverName == null) {
         break missingId;
       }

       id = R.id.image;
       ImageView image = ViewBindings.findChildViewById(rootView, id);
       if (image == null) {
         break missingId;
       }

       id = R.id.items_container;
       LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
       if (itemsContainer == null) {
         break missingId;
       }

       id = R.id.logo;
       ImageView logo = ViewBindings.findChildViewById(rootView, id);
       if (logo == null) {
         break missingId;
       }

       // findChildViewById finds a view at any depth below the root, so views nested inside other
       // containers are looked up the same way as direct children.
       id = R.id.scrollWrapper;
       FrameLayout scrollWrapper = ViewBindings.findChildViewById(rootView, id);
       if (scrollWrapper == null) {
         break missingId;
       }

       id = R.id.scrollableContent;
       ScrollView scrollableContent = ViewBindings.findChildViewById(rootView, id);
       if (scrollableContent == null) {
         break missingId;
       }

       id = R.id.tv_container;
       LinearLayout tvContainer = ViewBindings.findChildViewById(rootView, id);
       if (tvContainer == null) {
         break missingId;
       }

       id = R.id.tv_customer_name;
       TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
       if (tvCustomerName == null) {
         break missingId;
       }

       id = R.id.tv_delivery_partner;
       TextView tvDeliveryPartner = ViewBindings.findChildViewById(rootView, id);
       if (tvDeliveryPartner == null) {
         break missingId;
       }

       id = R.id.tv_ingredients;
       TextView tvIngredients = ViewBindings.findChildViewById(rootView, id);
       if (tvIngredients == null) {
         break missingId;
       }

       id = R.id.tv_order_id;
       TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
       if (tvOrderId == null) {
         break missingId;
       }

       // Runs only after all sixteen checks pass; the LinearLayout cast can still fail if bind was
       // handed a different root type.
       return new DeliveryOrderDialogBinding((LinearLayout) rootView, btnAccept, btnDecline,
           btnPrint, buttonsContainer, clFullData, driverName, image, itemsContainer, logo,
           scrollWrapper, scrollableContent, tvContainer, tvCustomerName, tvDeliveryPartner,
           tvIngredients, tvOrderId);
     }
     // Converts the id left by the failed check into its resource name for the exception message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
