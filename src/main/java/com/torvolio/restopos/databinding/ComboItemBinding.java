/*
 * Binds the combo_item layout, rooted at a ConstraintLayout, to typed fields for its card, images
 * and text views. inflate builds the tree and passes the root to bind. bind finds each required
 * view in turn and throws a NullPointerException naming the first one that is missing. Otherwise
 * it builds the binding through the private constructor.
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

public final class ComboItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Card found inside the root; getRoot returns the ConstraintLayout around it, not this card.
   */
  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final ImageView ivArrowImg1;

  @NonNull
  public final ImageView ivArrowImg2;

  @NonNull
  public final ImageView ivFoodImage;

  @NonNull
  public final ImageView ivNotCartImg;

  @NonNull
  public final ImageView ivPromotionImg;

  @NonNull
  public final ConstraintLayout llPrice;

  /**
   * A StrikeThroughTextView from the app's comman package, held beside tvFoodPrice and
   * tvPromotionPrice; the binding only stores it and sets no text.
   */
  @NonNull
  public final StrikeThroughTextView priceTextViewWithStrike;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvFoodPrice;

  @NonNull
  public final TextView tvPromotionPrice;

  /**
   * Typed as a plain View, so only View methods are reachable through it without a cast.
   */
  @NonNull
  public final View view;

  private ComboItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView container, @NonNull ImageView ivArrowImg1,
      @NonNull ImageView ivArrowImg2, @NonNull ImageView ivFoodImage,
      @NonNull ImageView ivNotCartImg, @NonNull ImageView ivPromotionImg,
      @NonNull ConstraintLayout llPrice, @NonNull StrikeThroughTextView priceTextViewWithStrike,
      @NonNull TextView tvFoodCal, @NonNull TextView tvFoodName, @NonNull TextView tvFoodPrice,
      @NonNull TextView tvPromotionPrice, @NonNull View view) {
    this.rootView = rootView;
    this.container = container;
    this.ivArrowImg1 = ivArrowImg1;
    this.ivArrowImg2 = ivArrowImg2;
    this.ivFoodImage = ivFoodImage;
    this.ivNotCartImg = ivNotCartImg;
    this.ivPromotionImg = ivPromotionImg;
    this.llPrice = llPrice;
    this.priceTextViewWithStrike = priceTextViewWithStrike;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodName = tvFoodName;
    this.tvFoodPrice = tvFoodPrice;
    this.tvPromotionPrice = tvPromotionPrice;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComboItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComboItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the ConstraintLayout root is returned; parent, if
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.combo_item, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComboItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Ids are tried in the order listed; with ll_price missing, for example, the six views before
    // it are found, id is left at R.id.ll_price and the later lookups never run.
    missingId: {
      id = R.id.container;
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_arrowImg1;
      ImageView ivArrowImg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowImg1 == null) {
        break missingId;
      }

      id = R.id.iv_arrowImg2;
      ImageView ivArrowImg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowImg2 == null) {
        break missingId;
      }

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

      id = R.id.ll_price;
      ConstraintLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.priceTextViewWithStrike;
      // If the view under this id is not a StrikeThroughTextView, the assignment throws a
      // ClassCastException rather than breaking to the missing-id path.
      StrikeThroughTextView priceTextViewWithStrike = ViewBindings.findChildViewById(rootView, id);
      if (priceTextViewWithStrike == null) {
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

      id = R.id.tv_promotionPrice;
      TextView tvPromotionPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionPrice == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a ConstraintLayout.
      return new ComboItemBinding((ConstraintLayout) rootView, container, ivArrowImg1, ivArrowImg2,
          ivFoodImage, ivNotCartImg, ivPromotionImg, llPrice, priceTextViewWithStrike, tvFoodCal,
          tvFoodName, tvFoodPrice, tvPromotionPrice, view);
    }
    // Converts the failing integer id to its resource name so the exception text says which view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
