/*
 * Gives typed access to the views of the item_normal layout. It holds the same child views as
 * ItemComboBinding, plus an extras text, an extras layout and a size name. inflate builds the
 * layout and passes its root to bind. bind finds each child in order, wraps the qtyLayout child in
 * a QtyAddLessLayoutBinding, and passes them all to the private constructor. Every field is final
 * and non-null after that, and the first missing child ends binding with an exception naming its
 * ID.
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

public final class ItemNormalBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as ConstraintLayout, the type bind casts the inflated root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemExtras2;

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
  public final LinearLayout llExtrasLayout;

  @NonNull
  public final LinearLayout llNotesLayout;

  @NonNull
  public final LinearLayout orderContainer;

  @NonNull
  public final QtyAddLessLayoutBinding qtyLayout;

  @NonNull
  public final TextView sizeName;

  private ItemNormalBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemExtras2,
      @NonNull ImageView itemImage, @NonNull TextView itemName, @NonNull TextView itemNote,
      @NonNull TextView itemNote2, @NonNull TextView itemPrice, @NonNull ImageView ivEdit,
      @NonNull LinearLayout llExtrasLayout, @NonNull LinearLayout llNotesLayout,
      @NonNull LinearLayout orderContainer, @NonNull QtyAddLessLayoutBinding qtyLayout,
      @NonNull TextView sizeName) {
    this.rootView = rootView;
    this.itemExtras2 = itemExtras2;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.itemNote = itemNote;
    this.itemNote2 = itemNote2;
    this.itemPrice = itemPrice;
    this.ivEdit = ivEdit;
    this.llExtrasLayout = llExtrasLayout;
    this.llNotesLayout = llNotesLayout;
    this.orderContainer = orderContainer;
    this.qtyLayout = qtyLayout;
    this.sizeName = sizeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only shapes the root's layout parameters. When
    // attachToParent is true, addView attaches the root, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNormalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the view that was not found.
    int id;
    // Each id assignment comes before its lookup, so a break leaves id on the failed view. Checks
    // run in this order; for example, if item_extras2 is absent, none of the later views are
    // searched for.
    missingId: {
      id = R.id.item_extras2;
      TextView itemExtras2 = ViewBindings.findChildViewById(rootView, id);
      if (itemExtras2 == null) {
        break missingId;
      }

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

      id = R.id.ll_extrasLayout;
      LinearLayout llExtrasLayout = ViewBindings.findChildViewById(rootView, id);
      if (llExtrasLayout == null) {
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
      // Built as soon as qtyLayout is found, before size_name is checked. If size_name is missing,
      // this nested binding is discarded and the exception names size_name.
      QtyAddLessLayoutBinding binding_qtyLayout = QtyAddLessLayoutBinding.bind(qtyLayout);

      id = R.id.size_name;
      TextView sizeName = ViewBindings.findChildViewById(rootView, id);
      if (sizeName == null) {
        break missingId;
      }

      // The cast requires the item_normal root to be a ConstraintLayout, or ClassCastException is
      // thrown here.
      return new ItemNormalBinding((ConstraintLayout) rootView, itemExtras2, itemImage, itemName,
          itemNote, itemNote2, itemPrice, ivEdit, llExtrasLayout, llNotesLayout, orderContainer,
          binding_qtyLayout, sizeName);
    }
    // Converts the saved id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
