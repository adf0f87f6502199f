/*
 * Wraps the delivery_items layout so callers reach its twenty-one child views through typed final
 * fields instead of repeated lookups. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated tree to bind directly.
 * bind resolves every child by id and throws a NullPointerException naming the first id it cannot
 * find. It builds the instance only after all lookups succeed, so a constructed binding never
 * holds a null view reference. The fields are final and never reassigned, and getRoot returns the
 * outer LinearLayout that holds them.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds one reference per required view of the layout; instances come only from bind, because the
 * constructor is private.
 */
public final class DeliveryItemsBinding implements ViewBinding {
   /**
    * Outer view of the tree, exposed through getRoot; bind casts to LinearLayout, so a root of any
    * other class fails with ClassCastException.
    */
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final AppCompatButton btnAccept;

   @NonNull
   public final AppCompatButton btnCancel;

   @NonNull
   public final AppCompatButton btnComplete;

   @NonNull
   public final AppCompatButton btnDecline;

   @NonNull
   public final AppCompatButton btnPrint;

   /**
    * clFullData and clHalfData are both required, so bind fails if either id is removed from the
    * layout; hiding one has to go through visibility instead.
    */
   @NonNull
   public final ConstraintLayout clFullData;

   @NonNull
   public final ConstraintLayout clHalfData;

   @NonNull
   public final TextView driverName;

   @NonNull
   public final TextView driverName2;

   @NonNull
   public final ImageView image;

   @NonNull
   public final ImageView image2;

   @NonNull
   public final LinearLayout itemsContainer;

   @NonNull
   public final LinearLayout llDataLayout;

   @NonNull
   public final TextView partyName;

   @NonNull
   public final LinearLayout tvContainer;

   @NonNull
   public final TextView tvCustomerName;

   @NonNull
   public final TextView tvDeliveryPartner;

   @NonNull
   public final TextView tvDeliveryPartner2;

   @NonNull
   public final TextView tvIngredients;

   @NonNull
   public final TextView tvOrderId;

   @NonNull
   public final TextView tvOrderId2;

   /**
    * Called only from bind, after every argument has been checked for null. The argument order
    * matches the field order, so adding a view means changing the parameter list, the assignments
    * and the call in bind together.
    */
   private DeliveryItemsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnAccept,
       @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnComplete,
       @NonNull AppCompatButton btnDecline, @NonNull AppCompatButton btnPrint,
       @NonNull ConstraintLayout clFullData, @NonNull ConstraintLayout clHalfData,
       @NonNull TextView driverName, @NonNull TextView driverName2, @NonNull ImageView image,
       @NonNull ImageView image2, @NonNull LinearLayout itemsContainer,
       @NonNull LinearLayout llDataLayout, @NonNull TextView partyName,
       @NonNull LinearLayout tvContainer, @NonNull TextView tvCustomerName,
       @NonNull TextView tvDeliveryPartner, @NonNull TextView tvDeliveryPartner2,
       @NonNull TextView tvIngredients, @NonNull TextView tvOrderId, @NonNull TextView tvOrderId2) {
     this.rootView = rootView;
     this.btnAccept = btnAccept;
     this.btnCancel = btnCancel;
     this.btnComplete = btnComplete;
     this.btnDecline = btnDecline;
     this.btnPrint = btnPrint;
     this.clFullData = clFullData;
     this.clHalfData = clHalfData;
     this.driverName = driverName;
     this.driverName2 = driverName2;
     this.image = image;
     this.image2 = image2;
     this.itemsContainer = itemsContainer;
     this.llDataLayout = llDataLayout;
     this.partyName = partyName;
     this.tvContainer = tvContainer;
     this.tvCustomerName = tvCustomerName;
     this.tvDeliveryPartner = tvDeliveryPartner;
     this.tvDeliveryPartner2 = tvDeliveryPartner2;
     this.tvIngredients = tvIngredients;
     this.tvOrderId = tvOrderId;
     this.tvOrderId2 = tvOrderId2;
   }

   /**
    * Returns the LinearLayout that was passed to bind; the return type is narrowed from the View
    * declared by ViewBinding.
    */
   @Override
   @NonNull
   public LinearLayout getRoot() {
     return rootView;
   }

   /**
    * Inflates with no parent, so the root gets no layout params from a container and is attached
    * nowhere; the caller must add getRoot itself.
    */
   @NonNull
   public static DeliveryItemsBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   /**
    * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
    */
   @NonNull
   public static DeliveryItemsBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Passes false so the parent only supplies layout params; attaching by hand below keeps the
     // inflated view as the result, whereas inflating with true would return the parent.
     View root = inflater.inflate(R.layout.delivery_items, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Inflates nothing; it expects a tree already built from delivery_items with a LinearLayout at
    * its root.
    */
   @NonNull
   public static DeliveryItemsBinding bind(@NonNull View rootView) {
     // Breaking out of missingId leaves id set to the view that was not found.
     int id;
     // Lookups run in a fixed order and stop at the first absent view, so only that view is
     // reported even when several are missing.
     missingId: {
       // Example: if btn_accept is found but btn_cancel is not, the block exits at the second
       // check with id equal to R.id.btn_cancel, and the message ends in a name of the form
       // package:id/btn_cancel.
       id = R.id.btn_accept;
       AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
       if (btnAccept == null) {
         break missingId;
       }

       id = R.id.btn_cancel;
       AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
       if (btnCancel == null) {
         break missingId;
       }

       id = R.id.btn_complete;
       AppCompatButton btnComplete = ViewBindings.findChildViewById(rootView, id);
       if (btnComplete == null) {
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

       id = R.id.cl_fullData;
       ConstraintLayout clFullData = ViewBindings.findChildViewById(rootView, id);
       if (clFullData == null) {
         break missingId;
       }

       id = R.id.cl_halfData;
       ConstraintLayout clHalfData = ViewBindings.findChildViewById(rootView, id);
       if (clHalfData == null) {
         break missingId;
       }

       id = R.id.driver_Name;
       TextView driverName = ViewBindings.findChildViewById(rootView, id);
       if (driverName == null) {
         break missingId;
       }

       id = R.id.driver_name2;
       TextView driverName2 = ViewBindings.findChildViewById(rootView, id);
       if (driverName2 == null) {
         break missingId;
       }

       id = R.id.image;
       ImageView image = ViewBindings.findChildViewById(rootView, id);
       if (image == null) {
         break missingId;
       }

       id = R.id.image2;
       ImageView image2 = ViewBindings.findChildViewById(rootView, id);
       if (image2 == null) {
         break missingId;
       }

       id = R.id.items_container;
       LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
       if (itemsContainer == null) {
         break missingId;
       }

       id = R.id.ll_data_layout;
       LinearLayout llDataLayout = ViewBindings.findChildViewById(rootView, id);
       if (llDataLayout == null) {
         break missingId;
       }

       id = R.id.party_name;
       TextView partyName = ViewBindings.findChildViewById(rootView, id);
       if (partyName == null) {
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

       id = R.id.tv_delivery_partner2;
       TextView tvDeliveryPartner2 = ViewBindings.findChildViewById(rootView, id);
       if (tvDeliveryPartner2 == null) {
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

       id = R.id.tv_order_id2;
       TextView tvOrderId2 = ViewBindings.findChildViewById(rootView, id);
       if (tvOrderId2 == null) {
         break missingId;
       }

       // Reached only when all twenty-one lookups have succeeded; the cast comes last, so a wrong
       // root type shows up as ClassCastException rather than as a missing-view error.
       return new DeliveryItemsBinding((LinearLayout) rootView, btnAccept, btnCancel, btnComplete,
           btnDecline, btnPrint, clFullData, clHalfData, driverName, driverName2, image, image2,
           itemsContainer, llDataLayout, partyName, tvContainer, tvCustomerName, tvDeliveryPartner,
           tvDeliveryPartner2, tvIngredients, tvOrderId, tvOrderId2);
     }
     // getResourceName turns the numeric id into a package:type/entry string, so the failure names
     // the view instead of giving a raw number.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
