/*
 * Wraps an inflated card_item_layout whose root is a LinearLayout, exposing its two required
 * children ivCard and tvCardName. Both inflate overloads call bind. bind looks both children up in
 * order and returns an instance only if both exist; otherwise it throws with the missing id's
 * resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Only silences unused warnings for the class; runtime behavior is unaffected.
 */
@SuppressWarnings("unused")
public final class CardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final TextView tvCardName;

  private CardItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCard,
      @NonNull TextView tvCardName) {
    this.rootView = rootView;
    this.ivCard = ivCard;
    this.tvCardName = tvCardName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater,null,false);
  }

  @NonNull
  public static CardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params but is attached only on request below, and a true
    // flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Falling out of this block means a lookup returned null and id holds that id; a layout
    // without tv_cardName passes the first check and fails the second.
    missingId: {
      id = R.id.iv_card;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.tv_cardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new CardItemLayoutBinding((LinearLayout) rootView, ivCard, tvCardName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
