/*
 * Binds the ingredient_item2 layout, a MaterialCardView root holding ImageViews, TextViews and a
 * StrikeThroughTextView. bind first takes the root itself as container, then finds the remaining
 * children in a fixed order. It throws with the resource name of the first absent one, and
 * otherwise builds a binding whose fields never change. The inflate overloads only create the view
 * tree, optionally add it to a parent, and delegate to bind.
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
import com.torvolio.restopos.comman.StrikeThroughTextView;

public final class IngredientItem2Binding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same MaterialCardView as rootView and getRoot(), so changes made through either
   * reference affect one view.
   */
  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final ImageView ivFoodImage;

  @NonNull
  public final ImageView ivNotCartImg;

  @NonNull
  public final ImageView ivPromotionImg;

  /**
   * Declared with StrikeThroughTextView rather than TextView. The view at this id must be that
   * class or a subclass, or bind throws ClassCastException when assigning it.
   */
  @NonNull
  public final StrikeThroughTextView priceTextViewWithStrike;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final TextView tvPromotionPrice;

  @NonNull
  public final TextView tvSize;

  /**
   * Takes rootView and container as separate parameters, although bind passes the same object for
   * both.
   */
  private IngredientItem2Binding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView container, @NonNull ImageView ivFoodImage,
      @NonNull ImageView ivNotCartImg, @NonNull ImageView ivPromotionImg,
      @NonNull StrikeThroughTextView priceTextViewWithStrike, @NonNull TextView tvFoodCal,
      @NonNull TextView tvFoodPrice, @NonNull TextView tvPromotionPrice, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.container = container;
    this.ivFoodImage = ivFoodImage;
    this.ivNotCartImg = ivNotCartImg;
    this.ivPromotionImg = ivPromotionImg;
    this.priceTextViewWithStrike = priceTextViewWithStrike;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodPrice = tvFoodPrice;
    this.tvPromotionPrice = tvPromotionPrice;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IngredientItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IngredientItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ingredient_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IngredientItem2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a MaterialCardView therefore throws
      // ClassCastException at once, even when child views are also missing. Unlike the other
      // views, this one is never searched for by id.
      MaterialCardView container = (MaterialCardView) rootView;

      id = R.id.iv_foodImage;
      ImageView ivFoodImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFoodImage == null) {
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

      id = R.id.priceTextViewWithStrike;
      StrikeThroughTextView priceTextViewWithStrike = ViewBindings.findChildViewById(rootView, id);
      if (priceTextViewWithStrike == null) {
        break missingId;
      }

      id = R.id.tv_foodCal;
      TextView tvFoodCal = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodCal == null) {
        break missingId;
      }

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

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Reached only after all eight child lookups succeed; rootView is passed both as the root
      // and as container.
      return new IngredientItem2Binding((MaterialCardView) rootView, container, ivFoodImage,
          ivNotCartImg, ivPromotionImg, priceTextViewWithStrike, tvFoodCal, tvFoodPrice,
          tvPromotionPrice, tvSize);
    }
    // Example: if tv_foodPrice is absent, id holds that value when the block is left.
    // getResourceName yields its full name, and the exception message is the fixed prefix followed
    // by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
