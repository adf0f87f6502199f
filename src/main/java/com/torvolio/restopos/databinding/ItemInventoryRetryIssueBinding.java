/*
 * Holds typed references to the views of a retry-issue card that contains a selection checkbox and
 * three text views. inflate builds the layout and passes its root to bind. bind takes the card
 * from the root and looks up four children, throwing a NullPointerException that names the first
 * absent one. cardRetryIssue and getRoot return the same MaterialCardView.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class ItemInventoryRetryIssueBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, taken from the root in bind rather than found as a child.
   */
  @NonNull
  public final MaterialCardView cardRetryIssue;

  @NonNull
  public final CheckBox cbRetrySelected;

  @NonNull
  public final TextView tvRetryError;

  @NonNull
  public final TextView tvRetryItemName;

  @NonNull
  public final TextView tvRetryStatus;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private ItemInventoryRetryIssueBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardRetryIssue, @NonNull CheckBox cbRetrySelected,
      @NonNull TextView tvRetryError, @NonNull TextView tvRetryItemName,
      @NonNull TextView tvRetryStatus) {
    this.rootView = rootView;
    this.cardRetryIssue = cardRetryIssue;
    this.cbRetrySelected = cbRetrySelected;
    this.tvRetryError = tvRetryError;
    this.tvRetryItemName = tvRetryItemName;
    this.tvRetryStatus = tvRetryStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryRetryIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent gives only layout parameters, then attaches manually on
   * request; attachToParent true with a null parent throws a NullPointerException.
   */
  @NonNull
  public static ItemInventoryRetryIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inventory_retry_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each search so that, after a break, id identifies the first child that could
   * not be found.
   */
  @NonNull
  public static ItemInventoryRetryIssueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than searched, so this view can never be the one reported missing;
      // a root of another type throws ClassCastException here.
      MaterialCardView cardRetryIssue = (MaterialCardView) rootView;

      id = R.id.cbRetrySelected;
      CheckBox cbRetrySelected = ViewBindings.findChildViewById(rootView, id);
      if (cbRetrySelected == null) {
        break missingId;
      }

      id = R.id.tvRetryError;
      TextView tvRetryError = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryError == null) {
        break missingId;
      }

      id = R.id.tvRetryItemName;
      TextView tvRetryItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryItemName == null) {
        break missingId;
      }

      id = R.id.tvRetryStatus;
      TextView tvRetryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryStatus == null) {
        break missingId;
      }

      return new ItemInventoryRetryIssueBinding((MaterialCardView) rootView, cardRetryIssue,
          cbRetrySelected, tvRetryError, tvRetryItemName, tvRetryStatus);
    }
    // Builds the message from the resource name of the ID held at the break. For example, if
    // tvRetryError is absent, id is R.id.tvRetryError.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
