/*
 * Wraps an inflated bottom_sheet_dialog layout in an object whose final fields hold each required
 * child view, so callers use typed references instead of repeated id lookups. Both inflate
 * overloads lead into bind. bind fetches every child by id in a fixed order, then either builds
 * the instance through the private constructor or throws, naming the first id it could not find.
 * During that walk the qty child is wrapped by AddDelLayoutBinding, so that field is a nested
 * binding rather than a plain view. Instances never change once built, and their root is always a
 * LinearLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class BottomSheetDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so a layout whose root
   * is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cbAddBtn;

  @NonNull
  public final TextView cbCancelBtn;

  @NonNull
  public final ConstraintLayout clComboItem;

  @NonNull
  public final ConstraintLayout clIngredients;

  @NonNull
  public final ConstraintLayout clSize;

  @NonNull
  public final AppCompatImageView ivItemImg;

  @NonNull
  public final LinearLayout llIndex;

  @NonNull
  public final LinearLayout llIndex2;

  @NonNull
  public final LinearLayout llQty;

  /**
   * Holds a nested binding, not a View: bind hands the found view to AddDelLayoutBinding.bind and
   * stores the result, so the included layout's children are reached through this field.
   */
  @NonNull
  public final AddDelLayoutBinding qty;

  @NonNull
  public final RecyclerView rvItemAdd;

  @NonNull
  public final RecyclerView rvSizes;

  @NonNull
  public final LinearLayout tlFoodName;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final TextView tvIndexNo;

  @NonNull
  public final TextView tvIndexNo2;

  @NonNull
  public final TextView tvIngredients;

  @NonNull
  public final TextView tvSize;

  /**
   * Typed as plain View, so bind puts no narrower type check on whatever carries this id.
   */
  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind after every lookup succeeded; bind fills the
   * arguments by position, and swapping two same-typed ones such as two TextViews would still
   * compile but store views in the wrong fields.
   */
  private BottomSheetDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cbAddBtn,
      @NonNull TextView cbCancelBtn, @NonNull ConstraintLayout clComboItem,
      @NonNull ConstraintLayout clIngredients, @NonNull ConstraintLayout clSize,
      @NonNull AppCompatImageView ivItemImg, @NonNull LinearLayout llIndex,
      @NonNull LinearLayout llIndex2, @NonNull LinearLayout llQty,
      @NonNull AddDelLayoutBinding qty, @NonNull RecyclerView rvItemAdd,
      @NonNull RecyclerView rvSizes, @NonNull LinearLayout tlFoodName, @NonNull TextView tvFoodCal,
      @NonNull TextView tvFoodName, @NonNull TextView tvFoodPrice, @NonNull TextView tvIndexNo,
      @NonNull TextView tvIndexNo2, @NonNull TextView tvIngredients, @NonNull TextView tvSize,
      @NonNull View view) {
    this.rootView = rootView;
    this.cbAddBtn = cbAddBtn;
    this.cbCancelBtn = cbCancelBtn;
    this.clComboItem = clComboItem;
    this.clIngredients = clIngredients;
    this.clSize = clSize;
    this.ivItemImg = ivItemImg;
    this.llIndex = llIndex;
    this.llIndex2 = llIndex2;
    this.llQty = llQty;
    this.qty = qty;
    this.rvItemAdd = rvItemAdd;
    this.rvSizes = rvSizes;
    this.tlFoodName = tlFoodName;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodName = tvFoodName;
    this.tvFoodPrice = tvFoodPrice;
    this.tvIndexNo = tvIndexNo;
    this.tvIndexNo2 = tvIndexNo2;
    this.tvIngredients = tvIngredients;
    this.tvSize = tvSize;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params against,
    // so a caller adding the root somewhere later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be generated for that container, while false
    // keeps the inflater from attaching; attaching is done on the next line only when asked, and
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws even though the root may already be
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // The labeled block is left only by return or by break, so code after it runs only on a failed
    // lookup and id still holds that id; for example a layout lacking cb_cancelBtn breaks at the
    // second check and the message names it.
    missingId: {
      id = R.id.cb_addBtn;
      // findChildViewById is generic, so assigning to a typed local casts the result; a view of
      // another class under this id throws ClassCastException here instead of being reported as
      // missing.
      TextView cbAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbAddBtn == null) {
        break missingId;
      }

      id = R.id.cb_cancelBtn;
      TextView cbCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbCancelBtn == null) {
        break missingId;
      }

      id = R.id.cl_comboItem;
      ConstraintLayout clComboItem = ViewBindings.findChildViewById(rootView, id);
      if (clComboItem == null) {
        break missingId;
      }

      id = R.id.cl_ingredients;
      ConstraintLayout clIngredients = ViewBindings.findChildViewById(rootView, id);
      if (clIngredients == null) {
        break missingId;
      }

      id = R.id.cl_size;
      ConstraintLayout clSize = ViewBindings.findChildViewById(rootView, id);
      if (clSize == null) {
        break missingId;
      }

      id = R.id.iv_itemImg;
      AppCompatImageView ivItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImg == null) {
        break missingId;
      }

      id = R.id.ll_index;
      LinearLayout llIndex = ViewBindings.findChildViewById(rootView, id);
      if (llIndex == null) {
        break missingId;
      }

      id = R.id.ll_index2;
      LinearLayout llIndex2 = ViewBindings.findChildViewById(rootView, id);
      if (llIndex2 == null) {
        break missingId;
      }

      id = R.id.ll_qty;
      LinearLayout llQty = ViewBindings.findChildViewById(rootView, id);
      if (llQty == null) {
        break missingId;
      }

      id = R.id.qty;
      View qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }
      // The included view is bound right after it is found and before the remaining lookups, so
      // anything AddDelLayoutBinding.bind throws surfaces ahead of a later missing id.
      AddDelLayoutBinding binding_qty = AddDelLayoutBinding.bind(qty);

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

      id = R.id.tl_foodName;
      LinearLayout tlFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tlFoodName == null) {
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

      id = R.id.tv_ingredients;
      TextView tvIngredients = ViewBindings.findChildViewById(rootView, id);
      if (tvIngredients == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view.
      return new BottomSheetDialogBinding((LinearLayout) rootView, cbAddBtn, cbCancelBtn,
          clComboItem, clIngredients, clSize, ivItemImg, llIndex, llIndex2, llQty, binding_qty,
          rvItemAdd, rvSizes, tlFoodName, tvFoodCal, tvFoodName, tvFoodPrice, tvIndexNo, tvIndexNo2,
          tvIngredients, tvSize, view);
    }
    // The id is turned into its full resource name, such as "com.torvolio.restopos:id/tv_size",
    // so the exception names the absent child instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, so code that wants to handle a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
