/*
 * Holds typed references to the views of an inventory cart row whose root is a MaterialCardView.
 * inflate builds the row layout and passes its root to bind. bind looks up seven children and
 * throws a NullPointerException naming the first one that is absent. cardInventoryCart is not
 * looked up: it is the root card itself, so it and getRoot always refer to the same object.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class ItemInventoryCartBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnCartMinus;

  @NonNull
  public final ImageView btnCartPlus;

  @NonNull
  public final ImageView btnCartRemove;

  /**
   * Same object as rootView; bind sets it from the root rather than finding it among the children.
   */
  @NonNull
  public final MaterialCardView cardInventoryCart;

  @NonNull
  public final TextView tvCartCopies;

  @NonNull
  public final TextView tvCartItemInfo;

  @NonNull
  public final TextView tvCartItemName;

  @NonNull
  public final TextView tvCartPrintStatus;

  /**
   * Private, so instances come only from bind once all seven lookups have succeeded.
   */
  private ItemInventoryCartBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView btnCartMinus, @NonNull ImageView btnCartPlus,
      @NonNull ImageView btnCartRemove, @NonNull MaterialCardView cardInventoryCart,
      @NonNull TextView tvCartCopies, @NonNull TextView tvCartItemInfo,
      @NonNull TextView tvCartItemName, @NonNull TextView tvCartPrintStatus) {
    this.rootView = rootView;
    this.btnCartMinus = btnCartMinus;
    this.btnCartPlus = btnCartPlus;
    this.btnCartRemove = btnCartRemove;
    this.cardInventoryCart = cardInventoryCart;
    this.tvCartCopies = tvCartCopies;
    this.tvCartItemInfo = tvCartItemInfo;
    this.tvCartItemName = tvCartItemName;
    this.tvCartPrintStatus = tvCartPrintStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only supplies layout parameters, then attaches by hand if
   * asked; attachToParent true with a null parent throws a NullPointerException.
   */
  @NonNull
  public static ItemInventoryCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inventory_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Assigns id before each search so that a break leaves id naming the first missing child; the
   * lookup order decides which view is reported when several are absent.
   */
  @NonNull
  public static ItemInventoryCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnCartMinus;
      ImageView btnCartMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnCartMinus == null) {
        break missingId;
      }

      id = R.id.btnCartPlus;
      ImageView btnCartPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnCartPlus == null) {
        break missingId;
      }

      id = R.id.btnCartRemove;
      ImageView btnCartRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnCartRemove == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so it can never be the missing view; a
      // root that is not a MaterialCardView throws ClassCastException here.
      MaterialCardView cardInventoryCart = (MaterialCardView) rootView;

      id = R.id.tvCartCopies;
      TextView tvCartCopies = ViewBindings.findChildViewById(rootView, id);
      if (tvCartCopies == null) {
        break missingId;
      }

      id = R.id.tvCartItemInfo;
      TextView tvCartItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCartItemInfo == null) {
        break missingId;
      }

      id = R.id.tvCartItemName;
      TextView tvCartItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvCartItemName == null) {
        break missingId;
      }

      id = R.id.tvCartPrintStatus;
      TextView tvCartPrintStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCartPrintStatus == null) {
        break missingId;
      }

      return new ItemInventoryCartBinding((MaterialCardView) rootView, btnCartMinus, btnCartPlus,
          btnCartRemove, cardInventoryCart, tvCartCopies, tvCartItemInfo, tvCartItemName,
          tvCartPrintStatus);
    }
    // Converts the ID held at the break into its resource name. For example, if tvCartItemName is
    // absent, id is R.id.tvCartItemName and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
