/*
 * Binds one food_item layout to typed fields: a card, an item image, name, price, availability and
 * counter texts, two icon images, a promotion price and a strike-through price view. Inflation, or
 * an existing view, goes to bind, which treats the root itself as the container and looks up the
 * other ten views beneath it one after another. If all are found, the private constructor stores
 * them. If any is absent, a NullPointerException reports the first missing id by its resource
 * name.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;
import com.torvolio.restopos.comman.StrikeThroughTextView;

public final class FoodItemBinding implements ViewBinding {
  /**
   * Same object as clContener; both fields refer to the root view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns it directly from the root.
   */
  @NonNull
  public final ConstraintLayout clContener;

  @NonNull
  public final MaterialCardView cvCardContainer;

  @NonNull
  public final TextView itemAvailable;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final ImageView ivNotCartImg;

  @NonNull
  public final ImageView ivPromotionImg;

  /**
   * Typed as StrikeThroughTextView, so the view with id priceTextViewWithStrike must be that class
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final StrikeThroughTextView priceTextViewWithStrike;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvPromotionPrice;

  /**
   * The root is passed twice, once as rootView and once as clContener, so both fields hold the
   * same instance.
   */
  private FoodItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clContener,
      @NonNull MaterialCardView cvCardContainer, @NonNull TextView itemAvailable,
      @NonNull ImageView itemImage, @NonNull TextView itemName, @NonNull TextView itemPrice,
      @NonNull ImageView ivNotCartImg, @NonNull ImageView ivPromotionImg,
      @NonNull StrikeThroughTextView priceTextViewWithStrike, @NonNull TextView tvCounter,
      @NonNull TextView tvPromotionPrice) {
    this.rootView = rootView;
    this.clContener = clContener;
    this.cvCardContainer = cvCardContainer;
    this.itemAvailable = itemAvailable;
    this.itemImage = itemImage;
    this.itemName = itemName;
    this.itemPrice = itemPrice;
    this.ivNotCartImg = ivNotCartImg;
    this.ivPromotionImg = ivPromotionImg;
    this.priceTextViewWithStrike = priceTextViewWithStrike;
    this.tvCounter = tvCounter;
    this.tvPromotionPrice = tvPromotionPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so the returned view is the item
    // itself rather than the parent.
    View root = inflater.inflate(R.layout.food_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodItemBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with a
    // ClassCastException ahead of any missing-view check. It is taken directly because
    // findChildViewById searches only below the root and would not match the root's own id.
    missingId: {
      // The root view itself is the clContener layout.
      ConstraintLayout clContener = (ConstraintLayout) rootView;

      // From here each lookup sets id first, so a break leaves the failing id for the message.
      id = R.id.cv_cardContainer;
      MaterialCardView cvCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvCardContainer == null) {
        break missingId;
      }

      id = R.id.item_available;
      TextView itemAvailable = ViewBindings.findChildViewById(rootView, id);
      if (itemAvailable == null) {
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

      id = R.id.item_price;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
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

      id = R.id.tv_counter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tv_promotionPrice;
      TextView tvPromotionPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionPrice == null) {
        break missingId;
      }

      // This cast repeats the one made for clContener and cannot fail at this point.
      return new FoodItemBinding((ConstraintLayout) rootView, clContener, cvCardContainer,
          itemAvailable, itemImage, itemName, itemPrice, ivNotCartImg, ivPromotionImg,
          priceTextViewWithStrike, tvCounter, tvPromotionPrice);
    }
    // Reached only through a break, so the reported view is the earliest absent one in the order
    // above. For example, it names item_name when the card, availability text and image were all
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
