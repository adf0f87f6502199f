/*
 * Binds the inventory label preview dialog, whose root is a MaterialCardView, holding its four
 * AppCompatButtons, a preview ImageView and four TextViews. The inflate overloads create the view
 * tree, and bind checks that each of the nine children exists before building the object. The
 * result is that callers never meet a null field, and a layout that lacks a required child fails
 * at bind time with the missing name. The image and texts are only located here; filling them and
 * wiring the buttons is left to whoever holds the binding.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class DialogInventoryLabelPreviewBinding implements ViewBinding {
  /**
   * The card that getRoot returns; it is the exact view passed to bind, not a copy.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton btnPreviewCancel;

  @NonNull
  public final AppCompatButton btnPreviewNext;

  @NonNull
  public final AppCompatButton btnPreviewPrevious;

  @NonNull
  public final AppCompatButton btnPreviewPrintNow;

  /**
   * Only located here; bind assigns no drawable or bitmap, so it shows whatever the layout
   * declares until a caller changes it.
   */
  @NonNull
  public final ImageView ivLabelPreview;

  @NonNull
  public final TextView tvPreviewInfo;

  @NonNull
  public final TextView tvPreviewItemName;

  @NonNull
  public final TextView tvPreviewSubtitle;

  @NonNull
  public final TextView tvPreviewTitle;

  /**
   * Reachable only from bind, which passes each view after its null check.
   */
  private DialogInventoryLabelPreviewBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton btnPreviewCancel, @NonNull AppCompatButton btnPreviewNext,
      @NonNull AppCompatButton btnPreviewPrevious, @NonNull AppCompatButton btnPreviewPrintNow,
      @NonNull ImageView ivLabelPreview, @NonNull TextView tvPreviewInfo,
      @NonNull TextView tvPreviewItemName, @NonNull TextView tvPreviewSubtitle,
      @NonNull TextView tvPreviewTitle) {
    this.rootView = rootView;
    this.btnPreviewCancel = btnPreviewCancel;
    this.btnPreviewNext = btnPreviewNext;
    this.btnPreviewPrevious = btnPreviewPrevious;
    this.btnPreviewPrintNow = btnPreviewPrintNow;
    this.ivLabelPreview = ivLabelPreview;
    this.tvPreviewInfo = tvPreviewInfo;
    this.tvPreviewItemName = tvPreviewItemName;
    this.tvPreviewSubtitle = tvPreviewSubtitle;
    this.tvPreviewTitle = tvPreviewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInventoryLabelPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInventoryLabelPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving LayoutInflater the parent while passing false lets the root's layout attributes
    // resolve against that container, and the return value stays the card itself.
    View root = inflater.inflate(R.layout.dialog_inventory_label_preview, parent, false);
    // Attaching needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInventoryLabelPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Nine lookups run in field order, and each null result jumps past the return to the error
    // path with id unchanged. Given btnPreviewNext and tvPreviewInfo both missing, only
    // btnPreviewNext is reported, since the scan stops at the first gap.
    missingId: {
      id = R.id.btnPreviewCancel;
      AppCompatButton btnPreviewCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewCancel == null) {
        break missingId;
      }

      id = R.id.btnPreviewNext;
      AppCompatButton btnPreviewNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewNext == null) {
        break missingId;
      }

      id = R.id.btnPreviewPrevious;
      AppCompatButton btnPreviewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewPrevious == null) {
        break missingId;
      }

      id = R.id.btnPreviewPrintNow;
      AppCompatButton btnPreviewPrintNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviewPrintNow == null) {
        break missingId;
      }

      id = R.id.ivLabelPreview;
      ImageView ivLabelPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelPreview == null) {
        break missingId;
      }

      id = R.id.tvPreviewInfo;
      TextView tvPreviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewInfo == null) {
        break missingId;
      }

      id = R.id.tvPreviewItemName;
      TextView tvPreviewItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewItemName == null) {
        break missingId;
      }

      id = R.id.tvPreviewSubtitle;
      TextView tvPreviewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPreviewTitle;
      TextView tvPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTitle == null) {
        break missingId;
      }

      // Casting the root to MaterialCardView fails with a ClassCastException if the layout's top
      // element is some other type.
      return new DialogInventoryLabelPreviewBinding((MaterialCardView) rootView, btnPreviewCancel,
          btnPreviewNext, btnPreviewPrevious, btnPreviewPrintNow, ivLabelPreview, tvPreviewInfo,
          tvPreviewItemName, tvPreviewSubtitle, tvPreviewTitle);
    }
    // getResourceName yields package:type/entry, for example
    // com.torvolio.restopos:id/tvPreviewTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so a mismatched layout surfaces at bind time instead of
    // as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
