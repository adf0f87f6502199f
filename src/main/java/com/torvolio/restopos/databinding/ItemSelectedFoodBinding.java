/*
 * Gives typed access to the views of the item_selected_food layout. inflate inflates the layout
 * without attaching it, adds it to the parent by hand if asked, and passes the root to bind. bind
 * finds each of the fourteen child views by id in order, breaks out of a labeled block at the
 * first one missing, and reports that id's resource name in a NullPointerException. Only when all
 * fourteen are found does it wrap them with the LinearLayout root in a new binding. The binding
 * sets no adapters or listeners; it only holds the view references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.item_selected_food that the code uses.
 */
public final class ItemSelectedFoodBinding implements ViewBinding {
  /**
   * The layout's top LinearLayout, the same object passed to bind, and the one getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clItemQty;

  @NonNull
  public final ConstraintLayout clOne;

  @NonNull
  public final ConstraintLayout clTwo;

  @NonNull
  public final ImageView ivAddBtn;

  @NonNull
  public final ImageView ivDeleteBtn;

  @NonNull
  public final LinearLayout llSizeIngredientLayout;

  @NonNull
  public final RecyclerView rvIngredientList;

  @NonNull
  public final RecyclerView rvItemAdd;

  @NonNull
  public final RecyclerView rvSizes;

  @NonNull
  public final TextView tvIndexNo;

  @NonNull
  public final TextView tvIndexNo2;

  @NonNull
  public final TextView tvMessageForChange;

  @NonNull
  public final TextView tvMessageForChange2;

  @NonNull
  public final TextView tvQty;

  /**
   * Reachable only from bind, after every lookup has succeeded, so none of the fields is ever
   * null.
   */
  private ItemSelectedFoodBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clItemQty, @NonNull ConstraintLayout clOne,
      @NonNull ConstraintLayout clTwo, @NonNull ImageView ivAddBtn, @NonNull ImageView ivDeleteBtn,
      @NonNull LinearLayout llSizeIngredientLayout, @NonNull RecyclerView rvIngredientList,
      @NonNull RecyclerView rvItemAdd, @NonNull RecyclerView rvSizes, @NonNull TextView tvIndexNo,
      @NonNull TextView tvIndexNo2, @NonNull TextView tvMessageForChange,
      @NonNull TextView tvMessageForChange2, @NonNull TextView tvQty) {
    this.rootView = rootView;
    this.clItemQty = clItemQty;
    this.clOne = clOne;
    this.clTwo = clTwo;
    this.ivAddBtn = ivAddBtn;
    this.ivDeleteBtn = ivDeleteBtn;
    this.llSizeIngredientLayout = llSizeIngredientLayout;
    this.rvIngredientList = rvIngredientList;
    this.rvItemAdd = rvItemAdd;
    this.rvSizes = rvSizes;
    this.tvIndexNo = tvIndexNo;
    this.tvIndexNo2 = tvIndexNo2;
    this.tvMessageForChange = tvMessageForChange;
    this.tvMessageForChange2 = tvMessageForChange2;
    this.tvQty = tvQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedFoodBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item's own root rather than parent,
    // while parent, if given, still shapes the layout parameters.
    View root = inflater.inflate(R.layout.item_selected_food, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated item view. rootView must be a LinearLayout that contains every id
   * below, or an exception is thrown.
   */
  @NonNull
  public static ItemSelectedFoodBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks here with id still set to that view's id. For example, if
    // rv_sizes were missing, the lookups for cl_itemQty through rv_itemAdd would succeed, and the
    // exception would then name rv_sizes.
    missingId: {
      id = R.id.cl_itemQty;
      ConstraintLayout clItemQty = ViewBindings.findChildViewById(rootView, id);
      if (clItemQty == null) {
        break missingId;
      }

      id = R.id.cl_one;
      ConstraintLayout clOne = ViewBindings.findChildViewById(rootView, id);
      if (clOne == null) {
        break missingId;
      }

      id = R.id.cl_two;
      ConstraintLayout clTwo = ViewBindings.findChildViewById(rootView, id);
      if (clTwo == null) {
        break missingId;
      }

      id = R.id.iv_addBtn;
      ImageView ivAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBtn == null) {
        break missingId;
      }

      id = R.id.iv_deleteBtn;
      ImageView ivDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteBtn == null) {
        break missingId;
      }

      id = R.id.ll_sizeIngredientLayout;
      LinearLayout llSizeIngredientLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSizeIngredientLayout == null) {
        break missingId;
      }

      id = R.id.rv_ingredientList;
      RecyclerView rvIngredientList = ViewBindings.findChildViewById(rootView, id);
      if (rvIngredientList == null) {
        break missingId;
      }

      id = R.id.rv_itemAdd;
      RecyclerView rvItemAdd = ViewBindings.findChildViewById(rootView, id);
      if (rvItemAdd == null) {
        break missingId;
      }

      id = R.id.rv_sizes;
      RecyclerView rvSizes = ViewBindings.findChildViewById(rootView, id);
      if (rvSizes == null) {
        break missingId;
      }

      id = R.id.tv_indexNo;
      TextView tvIndexNo = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexNo == null) {
        break missingId;
      }

      id = R.id.tv_indexNo2;
      TextView tvIndexNo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexNo2 == null) {
        break missingId;
      }

      id = R.id.tv_messageForChange;
      TextView tvMessageForChange = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageForChange == null) {
        break missingId;
      }

      id = R.id.tv_messageForChange2;
      TextView tvMessageForChange2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageForChange2 == null) {
        break missingId;
      }

      id = R.id.tv_qty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      // Reached only once all lookups succeed; the cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new ItemSelectedFoodBinding((LinearLayout) rootView, clItemQty, clOne, clTwo, ivAddBtn,
          ivDeleteBtn, llSizeIngredientLayout, rvIngredientList, rvItemAdd, rvSizes, tvIndexNo,
          tvIndexNo2, tvMessageForChange, tvMessageForChange2, tvQty);
    }
    // Converts the failing id into its resource name so the error message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
