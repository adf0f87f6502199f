/*
 * Gives typed access to the views of the item_combo layout. The inflate methods create the layout
 * and hand its root to bind, and bind can also be called on a root built elsewhere. bind looks up
 * each required child, wraps the qtyLayout child in its own binding, and passes them all to the
 * private constructor, so every field is set once and is never null. A missing child ends binding
 * with an exception naming its ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ItemComboBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemNote;

  @NonNull
  public final TextView itemNote2;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout llNotesLayout;

  @NonNull
  public final LinearLayout orderContainer;

  @NonNull
  public final QtyAddLessLayoutBinding qtyLayout;

  private ItemComboBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemImage,
      @NonNull TextView itemName, @NonNull TextView itemNote, @NonNull TextView itemNote2,
      @NonNull TextView itemPrice, @NonNull ImageView ivEdit, @NonNull LinearLayout llNotesLayout,
      @NonNull LinearLayout orderContainer, @NonNull QtyAddLessLayoutBinding qtyLayout) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.itemNote = itemNote;
    this.itemNote2 = itemNote2;
    this.itemPrice = itemPrice;
    this.ivEdit = ivEdit;
    this.llNotesLayout = llNotesLayout;
    this.orderContainer = orderContainer;
    this.qtyLayout = qtyLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. parent, when given, only shapes the root's layout
    // parameters, and addView below does the attaching. When attachToParent is true, parent must
    // be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComboBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the view that was not found.
    int id;
    // Lookups run in a fixed order and the first missing view ends the block, so only that one is
    // reported. For example, if item_note and item_price are both absent, id holds R.id.item_note
    // when the exception is built.
    missingId: {
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_note;
      TextView itemNote = ViewBindings.findChildViewById(rootView, id);
      if (itemNote == null) {
        break missingId;
      }

      id = R.id.item_note2;
      TextView itemNote2 = ViewBindings.findChildViewById(rootView, id);
      if (itemNote2 == null) {
        break missingId;
      }

      id = R.id.item_price;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ll_notesLayout;
      LinearLayout llNotesLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNotesLayout == null) {
        break missingId;
      }

      id = R.id.order_container;
      LinearLayout orderContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderContainer == null) {
        break missingId;
      }

      id = R.id.qtyLayout;
      View qtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyLayout == null) {
        break missingId;
      }
      QtyAddLessLayoutBinding binding_qtyLayout = QtyAddLessLayoutBinding.bind(qtyLayout);

      // The cast assumes the layout's root is a ConstraintLayout; any other type fails here with
      // ClassCastException instead of the missing-view message.
      return new ItemComboBinding((ConstraintLayout) rootView, itemImage, itemName, itemNote,
          itemNote2, itemPrice, ivEdit, llNotesLayout, orderContainer, binding_qtyLayout);
    }
    // Reached only by a break, so id names the failed lookup; getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
