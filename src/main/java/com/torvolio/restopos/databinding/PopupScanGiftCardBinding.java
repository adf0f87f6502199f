/*
 * Holds typed references to the views of a gift-card scan popup: two buttons, an input field and
 * two text views under a LinearLayout root. inflate builds the popup layout and hands its root to
 * bind. bind finds all five children in a fixed order and throws a NullPointerException naming the
 * first one absent. getRoot returns the LinearLayout that was bound.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class PopupScanGiftCardBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot; the five children are public final fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGiftScanCancel;

  @NonNull
  public final AppCompatButton btnGiftScanContinue;

  @NonNull
  public final EditText etGiftCardScan;

  @NonNull
  public final TextView tvScanGiftMessage;

  @NonNull
  public final TextView tvScanGiftTitle;

  /**
   * Private, so instances come only from bind once all five lookups have succeeded.
   */
  private PopupScanGiftCardBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGiftScanCancel, @NonNull AppCompatButton btnGiftScanContinue,
      @NonNull EditText etGiftCardScan, @NonNull TextView tvScanGiftMessage,
      @NonNull TextView tvScanGiftTitle) {
    this.rootView = rootView;
    this.btnGiftScanCancel = btnGiftScanCancel;
    this.btnGiftScanContinue = btnGiftScanContinue;
    this.etGiftCardScan = etGiftCardScan;
    this.tvScanGiftMessage = tvScanGiftMessage;
    this.tvScanGiftTitle = tvScanGiftTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupScanGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; parent shapes the layout parameters and receives the root through
   * addView only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static PopupScanGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_scan_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws while the root stays attached to
    // parent.
    return bind(root);
  }

  /**
   * Writes each resource ID into id before its search so that a break from the labeled block
   * leaves id pointing at the missing child.
   */
  @NonNull
  public static PopupScanGiftCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnGiftScanCancel;
      AppCompatButton btnGiftScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftScanCancel == null) {
        break missingId;
      }

      id = R.id.btnGiftScanContinue;
      AppCompatButton btnGiftScanContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnGiftScanContinue == null) {
        break missingId;
      }

      id = R.id.etGiftCardScan;
      EditText etGiftCardScan = ViewBindings.findChildViewById(rootView, id);
      if (etGiftCardScan == null) {
        break missingId;
      }

      id = R.id.tvScanGiftMessage;
      TextView tvScanGiftMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvScanGiftMessage == null) {
        break missingId;
      }

      id = R.id.tvScanGiftTitle;
      TextView tvScanGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanGiftTitle == null) {
        break missingId;
      }

      // The root is cast rather than searched; a root that is not a LinearLayout throws
      // ClassCastException after all children were found.
      return new PopupScanGiftCardBinding((LinearLayout) rootView, btnGiftScanCancel,
          btnGiftScanContinue, etGiftCardScan, tvScanGiftMessage, tvScanGiftTitle);
    }
    // Reports the missing view by resource name. For example, if etGiftCardScan is absent, both
    // buttons are found, id holds R.id.etGiftCardScan, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
