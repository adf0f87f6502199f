/*
 * Holds typed references to the views of an inventory menu item card. inflate builds the layout
 * and hands its root to bind. bind takes the card from the root and looks up seven children in
 * order, and the first absent child ends binding with a NullPointerException naming its resource.
 * The root must be a MaterialCardView, and cardInventoryItem and getRoot return that same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class ItemInventoryMenuBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, set from the root in bind and not looked up.
   */
  @NonNull
  public final MaterialCardView cardInventoryItem;

  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final ImageView ivInventoryItem;

  @NonNull
  public final TextView tvInventoryBarcode;

  @NonNull
  public final TextView tvInventoryItemName;

  @NonNull
  public final TextView tvInventoryStock;

  @NonNull
  public final TextView tvPrintedBadge;

  @NonNull
  public final TextView tvSelectedBadge;

  /**
   * Private, so every instance comes from bind after each child was found.
   */
  private ItemInventoryMenuBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardInventoryItem, @NonNull LinearLayout itemContent,
      @NonNull ImageView ivInventoryItem, @NonNull TextView tvInventoryBarcode,
      @NonNull TextView tvInventoryItemName, @NonNull TextView tvInventoryStock,
      @NonNull TextView tvPrintedBadge, @NonNull TextView tvSelectedBadge) {
    this.rootView = rootView;
    this.cardInventoryItem = cardInventoryItem;
    this.itemContent = itemContent;
    this.ivInventoryItem = ivInventoryItem;
    this.tvInventoryBarcode = tvInventoryBarcode;
    this.tvInventoryItemName = tvInventoryItemName;
    this.tvInventoryStock = tvInventoryStock;
    this.tvPrintedBadge = tvPrintedBadge;
    this.tvSelectedBadge = tvSelectedBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation; the root is added to it by hand when
   * attachToParent is true, which needs a non-null parent or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ItemInventoryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inventory_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first writes its resource ID into id, so a break out of the labeled block leaves
   * id naming the missing child for the error message.
   */
  @NonNull
  public static ItemInventoryMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before id is first assigned, which is harmless because every break comes
      // after an assignment. A root that is not a MaterialCardView throws ClassCastException
      // before any lookup.
      MaterialCardView cardInventoryItem = (MaterialCardView) rootView;

      id = R.id.itemContent;
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.ivInventoryItem;
      ImageView ivInventoryItem = ViewBindings.findChildViewById(rootView, id);
      if (ivInventoryItem == null) {
        break missingId;
      }

      id = R.id.tvInventoryBarcode;
      TextView tvInventoryBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryBarcode == null) {
        break missingId;
      }

      id = R.id.tvInventoryItemName;
      TextView tvInventoryItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryItemName == null) {
        break missingId;
      }

      id = R.id.tvInventoryStock;
      TextView tvInventoryStock = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryStock == null) {
        break missingId;
      }

      id = R.id.tvPrintedBadge;
      TextView tvPrintedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintedBadge == null) {
        break missingId;
      }

      id = R.id.tvSelectedBadge;
      TextView tvSelectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedBadge == null) {
        break missingId;
      }

      return new ItemInventoryMenuBinding((MaterialCardView) rootView, cardInventoryItem,
          itemContent, ivInventoryItem, tvInventoryBarcode, tvInventoryItemName, tvInventoryStock,
          tvPrintedBadge, tvSelectedBadge);
    }
    // Resolves the ID left in id to its resource name. For example, if tvPrintedBadge is absent,
    // the lookups up to tvInventoryStock succeed, id holds R.id.tvPrintedBadge, and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
