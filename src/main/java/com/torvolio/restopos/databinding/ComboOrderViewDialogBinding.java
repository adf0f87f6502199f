/*
 * Binds the combo_order_view_dialog layout, rooted at a ConstraintLayout, to typed fields. One of
 * them, qty, is a nested AddDelLayoutBinding rather than a view. bind looks up each required id in
 * order and turns the view found for qty into that nested binding as soon as it is found. It
 * throws a NullPointerException naming the first id with no view. The inflate overloads build the
 * tree and delegate to bind, so the same checks apply however the binding is made.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ComboOrderViewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clComboItem;

  @NonNull
  public final AppCompatImageView ivItemImg;

  @NonNull
  public final CardView llDoneLayout;

  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final TextView message;

  /**
   * Holds the binding that AddDelLayoutBinding.bind built from the view found under R.id.qty.
   */
  @NonNull
  public final AddDelLayoutBinding qty;

  @NonNull
  public final RecyclerView rvSelectedItem;

  @NonNull
  public final LinearLayout tlFoodName;

  @NonNull
  public final AppCompatButton tvAddBtn;

  @NonNull
  public final AppCompatButton tvCancelBtn;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final View view;

  /**
   * Parameter tvFoodName1 is stored in field tvFoodName, and bind passes its local tvFoodName in
   * that position, so the argument order must be kept.
   */
  private ComboOrderViewDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clComboItem, @NonNull AppCompatImageView ivItemImg,
      @NonNull CardView llDoneLayout, @NonNull LinearLayout llQty, @NonNull TextView message,
      @NonNull AddDelLayoutBinding qty, @NonNull RecyclerView rvSelectedItem,
      @NonNull LinearLayout tlFoodName, @NonNull AppCompatButton tvAddBtn,
      @NonNull AppCompatButton tvCancelBtn, @NonNull TextView tvFoodCal,
      @NonNull TextView tvFoodName1, @NonNull TextView tvFoodPrice, @NonNull View view) {
    this.rootView = rootView;
    this.clComboItem = clComboItem;
    this.ivItemImg = ivItemImg;
    this.llDoneLayout = llDoneLayout;
    this.llQty = llQty;
    this.message = message;
    this.qty = qty;
    this.rvSelectedItem = rvSelectedItem;
    this.tlFoodName = tlFoodName;
    this.tvAddBtn = tvAddBtn;
    this.tvCancelBtn = tvCancelBtn;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodName = tvFoodName1;
    this.tvFoodPrice = tvFoodPrice;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComboOrderViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComboOrderViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root; attaching, if requested, is
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.combo_order_view_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComboOrderViewDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // If tv_cancelBtn is absent, for example, the nine ids before it pass, including qty and its
    // nested bind, and id is left at R.id.tv_cancelBtn.
    missingId: {
      id = R.id.cl_comboItem;
      ConstraintLayout clComboItem = ViewBindings.findChildViewById(rootView, id);
      if (clComboItem == null) {
        break missingId;
      }

      id = R.id.iv_itemImg;
      AppCompatImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.ll_doneLayout;
      CardView llDoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (llDoneLayout == null) {
        break missingId;
      }

      id = R.id.ll_qty;
      LinearLayout llQty = ViewBindings.findChildViewById(rootView, id);
      if (llQty == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.qty;
      // Found as a plain View because it is handed whole to the nested binding instead of being
      // stored directly.
      View qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so it happens even if a later id turns out to be
      // missing; an exception it throws leaves bind directly, not through the missing-id message
      // below.
      AddDelLayoutBinding binding_qty = AddDelLayoutBinding.bind(qty);

      id = R.id.rv_selectedItem;
      RecyclerView rvSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedItem == null) {
        break missingId;
      }

      id = R.id.tl_foodName;
      LinearLayout tlFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tlFoodName == null) {
        break missingId;
      }

      id = R.id.tv_addBtn;
      AppCompatButton tvAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBtn == null) {
        break missingId;
      }

      id = R.id.tv_cancelBtn;
      AppCompatButton tvCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBtn == null) {
        break missingId;
      }

      id = R.id.tv_foodCal;
      TextView tvFoodCal = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodCal == null) {
        break missingId;
      }

      id = R.id.tv_foodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tv_foodPrice;
      TextView tvFoodPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodPrice == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // binding_qty, not the qty view, goes into the constructor, and the cast requires the root
      // to be a ConstraintLayout.
      return new ComboOrderViewDialogBinding((ConstraintLayout) rootView, clComboItem, ivItemImg,
          llDoneLayout, llQty, message, binding_qty, rvSelectedItem, tlFoodName, tvAddBtn,
          tvCancelBtn, tvFoodCal, tvFoodName, tvFoodPrice, view);
    }
    // Reached only by a break, with id naming the first absent view; its resource name is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
