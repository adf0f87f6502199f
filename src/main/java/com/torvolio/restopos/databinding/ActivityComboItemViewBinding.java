/*
 * Binds the views of the activity_combo_item_view layout, rooted at a ConstraintLayout, to typed
 * final fields, following the same inflate-then-bind path as the client binding. The one
 * difference is the qty entry: the view found under that id is wrapped in a nested
 * AddDelLayoutBinding, and the binding is stored instead of the view itself. All lookups run in a
 * fixed order, and the first absent id ends the attempt with an exception naming it.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityComboItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clComboItem;

  @NonNull
  public final AppCompatImageView ivItemImg;

  @NonNull
  public final AppCompatImageView ivTopImage;

  @NonNull
  public final CardView llDoneLayout;

  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final TextView message;

  /**
   * Holds a nested binding built over the view with id qty; that view has no field of its own
   * here.
   */
  @NonNull
  public final AddDelLayoutBinding qty;

  @NonNull
  public final RecyclerView rvSelectedItem;

  @NonNull
  public final TextView tvAddBtn;

  @NonNull
  public final TextView tvCancelBtn;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final View view;

  /**
   * Stores references only; the nested qty binding arrives already built, so this constructor
   * never touches the qty view.
   */
  private ActivityComboItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clComboItem, @NonNull AppCompatImageView ivItemImg,
      @NonNull AppCompatImageView ivTopImage, @NonNull CardView llDoneLayout,
      @NonNull LinearLayout llQty, @NonNull TextView message, @NonNull AddDelLayoutBinding qty,
      @NonNull RecyclerView rvSelectedItem, @NonNull TextView tvAddBtn,
      @NonNull TextView tvCancelBtn, @NonNull TextView tvFoodCal, @NonNull TextView tvFoodName,
      @NonNull TextView tvFoodPrice, @NonNull View view) {
    this.rootView = rootView;
    this.clComboItem = clComboItem;
    this.ivItemImg = ivItemImg;
    this.ivTopImage = ivTopImage;
    this.llDoneLayout = llDoneLayout;
    this.llQty = llQty;
    this.message = message;
    this.qty = qty;
    this.rvSelectedItem = rvSelectedItem;
    this.tvAddBtn = tvAddBtn;
    this.tvCancelBtn = tvCancelBtn;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodName = tvFoodName;
    this.tvFoodPrice = tvFoodPrice;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComboItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComboItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching happens below, so the result
    // is always this layout's ConstraintLayout root.
    View root = inflater.inflate(R.layout.activity_combo_item_view, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a fresh instance on every call, with the same child-only search and per-lookup type
   * cast as the client binding.
   */
  @NonNull
  public static ActivityComboItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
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

      id = R.id.iv_topImage;
      AppCompatImageView ivTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTopImage == null) {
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
      // Looked up as plain View because it is passed on to the nested binding rather than used
      // directly.
      View qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }
      // The nested bind runs at once, before rv_selectedItem and the later ids are checked, so
      // anything it throws surfaces ahead of this method's own missing-id error for those ids.
      AddDelLayoutBinding binding_qty = AddDelLayoutBinding.bind(qty);

      id = R.id.rv_selectedItem;
      RecyclerView rvSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedItem == null) {
        break missingId;
      }

      id = R.id.tv_addBtn;
      TextView tvAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBtn == null) {
        break missingId;
      }

      id = R.id.tv_cancelBtn;
      TextView tvCancelBtn = ViewBindings.findChildViewById(rootView, id);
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

      // Plain View, so any widget type under this id passes without a cast failure.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup passed, so a root of another
      // type with all ids present fails with ClassCastException, not the missing-view error.
      return new ActivityComboItemViewBinding((ConstraintLayout) rootView, clComboItem, ivItemImg,
          ivTopImage, llDoneLayout, llQty, message, binding_qty, rvSelectedItem, tvAddBtn,
          tvCancelBtn, tvFoodCal, tvFoodName, tvFoodPrice, view);
    }
    // id still holds the failed lookup, because each assignment comes before its lookup and the
    // break leaves right after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
