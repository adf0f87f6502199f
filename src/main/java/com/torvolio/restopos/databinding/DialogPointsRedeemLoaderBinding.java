/*
 * Binds the loader dialog for points redemption, whose root is a MaterialCardView holding a
 * ProgressBar and two TextViews. inflate creates the tree and passes it to bind. bind finds the
 * three children and hands them to the private constructor, or throws, naming the first one it
 * cannot find.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class DialogPointsRedeemLoaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Found as declared in the layout; bind does not start, stop or change its progress.
   */
  @NonNull
  public final ProgressBar honeyLoader;

  @NonNull
  public final TextView tvLoaderMessage;

  @NonNull
  public final TextView tvLoaderTitle;

  private DialogPointsRedeemLoaderBinding(@NonNull MaterialCardView rootView,
      @NonNull ProgressBar honeyLoader, @NonNull TextView tvLoaderMessage,
      @NonNull TextView tvLoaderTitle) {
    this.rootView = rootView;
    this.honeyLoader = honeyLoader;
    this.tvLoaderMessage = tvLoaderMessage;
    this.tvLoaderTitle = tvLoaderTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPointsRedeemLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPointsRedeemLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_points_redeem_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPointsRedeemLoaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The resource ids here are snake_case while the fields are camelCase, so renaming an id in
      // the layout means changing the R.id name used in this lookup.
      id = R.id.honey_loader;
      ProgressBar honeyLoader = ViewBindings.findChildViewById(rootView, id);
      if (honeyLoader == null) {
        break missingId;
      }

      id = R.id.tv_loader_message;
      TextView tvLoaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoaderMessage == null) {
        break missingId;
      }

      id = R.id.tv_loader_title;
      TextView tvLoaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoaderTitle == null) {
        break missingId;
      }

      // Built only when all three lookups succeed; the cast needs the layout's root to be a
      // MaterialCardView.
      return new DialogPointsRedeemLoaderBinding((MaterialCardView) rootView, honeyLoader,
          tvLoaderMessage, tvLoaderTitle);
    }
    // id still holds the lookup that failed, so the message names that view; if both
    // tv_loader_message and tv_loader_title are absent, only tv_loader_message is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
