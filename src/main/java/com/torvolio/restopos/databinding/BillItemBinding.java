/*
 * Binds the views of one bill row: a ConstraintLayout root holding a checkbox, two image views,
 * six text views, two LinearLayouts and a nested quantity layout. bind looks up the twelve ids in
 * the order the fields are declared. It leaves the labelled block on the first null and turns the
 * id it stopped at into the exception text. The nested layout is wrapped by
 * QtyAddLessLayoutBinding.bind rather than kept as a plain View, so callers reach its children
 * through qtyLayout.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.bill_item that the code uses.
 */
public final class BillItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSelected;

  @NonNull
  public final TextView itemExtras;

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

  /**
   * The included layout is held as its own binding object, not as a View. It is built from the
   * view found under R.id.qtyLayout.
   */
  @NonNull
  public final QtyAddLessLayoutBinding qtyLayout;

  /**
   * The constructor only stores what bind passes. A new view must be added to the fields, this
   * parameter list, the assignments and the final constructor call in bind together.
   */
  private BillItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbSelected,
      @NonNull TextView itemExtras, @NonNull TextView itemExtras2, @NonNull ImageView itemImage,
      @NonNull TextView itemName, @NonNull TextView itemNote, @NonNull TextView itemNote2,
      @NonNull TextView itemPrice, @NonNull ImageView ivEdit, @NonNull LinearLayout llExtrasLayout,
      @NonNull LinearLayout llNotesLayout, @NonNull QtyAddLessLayoutBinding qtyLayout) {
    this.rootView = rootView;
    this.cbSelected = cbSelected;
    this.itemExtras = itemExtras;
    this.itemExtras2 = itemExtras2;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.itemNote = itemNote;
    this.itemNote2 = itemNote2;
    this.itemPrice = itemPrice;
    this.ivEdit = ivEdit;
    this.llExtrasLayout = llExtrasLayout;
    this.llNotesLayout = llNotesLayout;
    this.qtyLayout = qtyLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only. addView below attaches the view, and only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, if item_note is missing, the five lookups before it succeed, id is
    // R.id.item_note, and the lookups from item_note2 on never run.
    missingId: {
      id = R.id.cb_selected;
      CheckBox cbSelected = ViewBindings.findChildViewById(rootView, id);
      if (cbSelected == null) {
        break missingId;
      }

      id = R.id.item_extras;
      TextView itemExtras = ViewBindings.findChildViewById(rootView, id);
      if (itemExtras == null) {
        break missingId;
      }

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

      id = R.id.qtyLayout;
      // The view is found here as a plain View, and its typed children are reached through the
      // nested binding built next.
      View qtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyLayout == null) {
        break missingId;
      }
      // This runs only after the other eleven lookups have returned views, and it gives qtyLayout
      // typed access to the included layout's children.
      QtyAddLessLayoutBinding binding_qtyLayout = QtyAddLessLayoutBinding.bind(qtyLayout);

      // The cast requires the root of bill_item to be a ConstraintLayout; a root of another type
      // throws a ClassCastException here.
      return new BillItemBinding((ConstraintLayout) rootView, cbSelected, itemExtras, itemExtras2,
          itemImage, itemName, itemNote, itemNote2, itemPrice, ivEdit, llExtrasLayout,
          llNotesLayout, binding_qtyLayout);
    }
    // getResourceName turns the numeric id into the resource's full name, so the message reads
    // like "...:id/item_note" and a maintainer can tell which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
