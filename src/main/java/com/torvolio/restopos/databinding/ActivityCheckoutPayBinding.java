/*
 * Holds direct references to the views of the activity_checkout_pay layout: a ConstraintLayout
 * root with two buttons, four text views and an image view. Inflating leads to bind, which looks
 * each view up by id in field order. bind returns the holder only if all seven are found;
 * otherwise it throws with the name of the first missing id.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityCheckoutPayBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming root to ConstraintLayout, so another root class
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button googlePayButton;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final TextView productDescriptionLabel;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productTitle;

  /**
   * Private, so an instance exists only once bind has found all seven views non-null.
   */
  private ActivityCheckoutPayBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull Button googlePayButton, @NonNull TextView productDescription,
      @NonNull TextView productDescriptionLabel, @NonNull ImageView productImage,
      @NonNull TextView productPrice, @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.button = button;
    this.googlePayButton = googlePayButton;
    this.productDescription = productDescription;
    this.productDescriptionLabel = productDescriptionLabel;
    this.productImage = productImage;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckoutPayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckoutPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; attachment happens separately
    // below, so bind always receives the bare root.
    View root = inflater.inflate(R.layout.activity_checkout_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutPayBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // id is set before each lookup and the block is left on the first null. If productImage and
    // productTitle were both missing, only productImage would be reported.
    missingId: {
      id = R.id.button;
      // The lookup searches the descendants of rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.googlePayButton;
      Button googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      id = R.id.productDescription;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.productDescriptionLabel;
      TextView productDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (productDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must stay in constructor order,
      // because swapping two TextViews still compiles but binds the wrong views.
      return new ActivityCheckoutPayBinding((ConstraintLayout) rootView, button, googlePayButton,
          productDescription, productDescriptionLabel, productImage, productPrice, productTitle);
    }
    // Converts the numeric id into its full resource name, of the form package:id/productPrice,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
