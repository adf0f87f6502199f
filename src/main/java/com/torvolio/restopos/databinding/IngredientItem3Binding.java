/*
 * Binds the ingredient_item3 layout, a MaterialCardView root with one ImageView and two TextViews.
 * bind checks the three children in order and reports the first absent one by resource name
 * through a NullPointerException. It casts the root only after all three are found. The inflate
 * overloads create the tree, attach it to parent on request and delegate to bind.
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

public final class IngredientItem3Binding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivFoodImage;

  @NonNull
  public final TextView tvFoodCal;

  @NonNull
  public final TextView tvFoodName;

  private IngredientItem3Binding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivFoodImage, @NonNull TextView tvFoodCal, @NonNull TextView tvFoodName) {
    this.rootView = rootView;
    this.ivFoodImage = ivFoodImage;
    this.tvFoodCal = tvFoodCal;
    this.tvFoodName = tvFoodName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IngredientItem3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; attaching is a separate addView before bind. An exception from bind
   * therefore leaves the view already inside parent.
   */
  @NonNull
  public static IngredientItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ingredient_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IngredientItem3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_foodImage;
      ImageView ivFoodImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFoodImage == null) {
        break missingId;
      }

      // A view with this id whose class is not a TextView throws ClassCastException on assignment
      // instead of breaking out of the block.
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

      // The card root is not exposed as a separate field here; it is reachable only through
      // getRoot().
      return new IngredientItem3Binding((MaterialCardView) rootView, ivFoodImage, tvFoodCal,
          tvFoodName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
