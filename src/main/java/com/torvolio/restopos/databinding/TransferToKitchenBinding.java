/*
 * Binds the transfer_to_kitchen layout to typed view references. inflate builds the view tree from
 * the layout resource and passes it to bind, which looks up each required child by id and either
 * builds the holder or throws. The root must be a LinearLayout; it is returned by getRoot and is
 * also exposed as kitchenContainer. The private constructor sets every field once, so instances
 * come only from inflate or bind.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class TransferToKitchenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chefIcon;

  @NonNull
  public final ImageView exitBtn;

  @NonNull
  public final LinearLayout kitchenContainer;

  @NonNull
  public final AppCompatButton noButton;

  @NonNull
  public final TextView transferTitle;

  @NonNull
  public final AppCompatButton yesButton;

  private TransferToKitchenBinding(@NonNull LinearLayout rootView, @NonNull ImageView chefIcon,
      @NonNull ImageView exitBtn, @NonNull LinearLayout kitchenContainer,
      @NonNull AppCompatButton noButton, @NonNull TextView transferTitle,
      @NonNull AppCompatButton yesButton) {
    this.rootView = rootView;
    this.chefIcon = chefIcon;
    this.exitBtn = exitBtn;
    this.kitchenContainer = kitchenContainer;
    this.noButton = noButton;
    this.transferTitle = transferTitle;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferToKitchenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not sized for any container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferToKitchenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that container without
    // attaching; attachToParent true with a null parent then fails at addView below.
    View root = inflater.inflate(R.layout.transfer_to_kitchen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferToKitchenBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.chef_icon;
      ImageView chefIcon = ViewBindings.findChildViewById(rootView, id);
      if (chefIcon == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      ImageView exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      // kitchenContainer is rootView itself and so is the same object getRoot returns; the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout kitchenContainer = (LinearLayout) rootView;

      id = R.id.no_button;
      AppCompatButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.transfer_title;
      TextView transferTitle = ViewBindings.findChildViewById(rootView, id);
      if (transferTitle == null) {
        break missingId;
      }

      id = R.id.yes_button;
      AppCompatButton yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new TransferToKitchenBinding((LinearLayout) rootView, chefIcon, exitBtn,
          kitchenContainer, noButton, transferTitle, yesButton);
    }
    // Reached only through a break, so id is the lookup that failed; e.g. with both exit_btn and
    // no_button absent, the message names exit_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
