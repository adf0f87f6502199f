/*
 * Binds the status_buttons layout, a MaterialCardView root that holds a tvStatus TextView. bind
 * treats the root card as container, so container and getRoot return the same object, and it looks
 * up only tvStatus beneath it. inflate creates the view and delegates to bind.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class StatusButtonsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final TextView tvStatus;

  private StatusButtonsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView container, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.container = container;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusButtonsBinding bind(@NonNull View rootView) {
    // container needs no search because it is the root itself. The cast throws ClassCastException
    // if the layout's root is not a MaterialCardView.
    MaterialCardView container = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new StatusButtonsBinding((MaterialCardView) rootView, container, tvStatus);
    }
    // Reached only when tv_status is absent below the root. The exception text carries its
    // resource name, so the message names tv_status rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
