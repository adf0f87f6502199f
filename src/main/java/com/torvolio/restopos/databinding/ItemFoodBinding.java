/*
 * Gives typed access to the views of the item_food layout, whose root is a LinearLayout. The
 * inflate methods build the layout and pass its root to bind. bind finds each required child,
 * including a StrikeThroughTextView and a qty child wrapped in its own AddDelLayout2Binding, then
 * hands them all to the private constructor. Fields are final and set only there. The first child
 * that cannot be found stops binding with an exception that names its ID.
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
import com.torvolio.restopos.comman.StrikeThroughTextView;

public final class ItemFoodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calories;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView foodName;

  @NonNull
  public final ImageView ivFoodImg;

  @NonNull
  public final ImageView ivNotCartImg;

  @NonNull
  public final ImageView ivPromotionImg;

  @NonNull
  public final LinearLayout llFoodDataLayout;

  @NonNull
  public final StrikeThroughTextView priceTextViewWithStrike;

  @NonNull
  public final LinearLayout promotionLayout;

  @NonNull
  public final AddDelLayout2Binding qty;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final TextView tvPromotionPrice;

  private ItemFoodBinding(@NonNull LinearLayout rootView, @NonNull TextView calories,
      @NonNull ConstraintLayout container, @NonNull TextView foodName, @NonNull ImageView ivFoodImg,
      @NonNull ImageView ivNotCartImg, @NonNull ImageView ivPromotionImg,
      @NonNull LinearLayout llFoodDataLayout,
      @NonNull StrikeThroughTextView priceTextViewWithStrike,
      @NonNull LinearLayout promotionLayout, @NonNull AddDelLayout2Binding qty,
      @NonNull TextView tvFoodPrice, @NonNull TextView tvPromotionPrice) {
    this.rootView = rootView;
    this.calories = calories;
    this.container = container;
    this.foodName = foodName;
    this.ivFoodImg = ivFoodImg;
    this.ivNotCartImg = ivNotCartImg;
    this.ivPromotionImg = ivPromotionImg;
    this.llFoodDataLayout = llFoodDataLayout;
    this.priceTextViewWithStrike = priceTextViewWithStrike;
    this.promotionLayout = promotionLayout;
    this.qty = qty;
    this.tvFoodPrice = tvFoodPrice;
    this.tvPromotionPrice = tvPromotionPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFoodBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout parameters from the XML are not applied;
    // use the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent only shapes the layout parameters, and addView
    // below attaches when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_food, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the view that was not found.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was not found.
    // Checks follow the order below, so only the first absent view is reported.
    missingId: {
      id = R.id.calories;
      TextView calories = ViewBindings.findChildViewById(rootView, id);
      if (calories == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.foodName;
      TextView foodName = ViewBindings.findChildViewById(rootView, id);
      if (foodName == null) {
        break missingId;
      }

      id = R.id.iv_foodImg;
      ImageView ivFoodImg = ViewBindings.findChildViewById(rootView, id);
      if (ivFoodImg == null) {
        break missingId;
      }

      id = R.id.iv_notCartImg;
      ImageView ivNotCartImg = ViewBindings.findChildViewById(rootView, id);
      if (ivNotCartImg == null) {
        break missingId;
      }

      id = R.id.iv_promotionImg;
      ImageView ivPromotionImg = ViewBindings.findChildViewById(rootView, id);
      if (ivPromotionImg == null) {
        break missingId;
      }

      id = R.id.ll_foodDataLayout;
      LinearLayout llFoodDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFoodDataLayout == null) {
        break missingId;
      }

      id = R.id.priceTextViewWithStrike;
      // If a view with this ID exists but is not a StrikeThroughTextView, the assignment throws
      // ClassCastException instead of taking the missing-view path.
      StrikeThroughTextView priceTextViewWithStrike = ViewBindings.findChildViewById(rootView, id);
      if (priceTextViewWithStrike == null) {
        break missingId;
      }

      id = R.id.promotionLayout;
      LinearLayout promotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionLayout == null) {
        break missingId;
      }

      id = R.id.qty;
      View qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }
      // The nested binding is built as soon as qty is found, before tv_foodPrice and
      // tv_promotionPrice are checked. If either of those is absent, this binding is dropped and
      // the exception below names the missing price view.
      AddDelLayout2Binding binding_qty = AddDelLayout2Binding.bind(qty);

      id = R.id.tv_foodPrice;
      TextView tvFoodPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodPrice == null) {
        break missingId;
      }

      id = R.id.tv_promotionPrice;
      TextView tvPromotionPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionPrice == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the item_food root is of that type; otherwise it throws
      // ClassCastException.
      return new ItemFoodBinding((LinearLayout) rootView, calories, container, foodName, ivFoodImg,
          ivNotCartImg, ivPromotionImg, llFoodDataLayout, priceTextViewWithStrike,
          promotionLayout, binding_qty, tvFoodPrice, tvPromotionPrice);
    }
    // getResourceName turns the saved id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
