/*
 * Gives typed access to the bottomsheet_inventory_print_options layout. Its root is a ScrollView,
 * and beneath it are eight buttons, three checkboxes, three text fields, four radio buttons, two
 * radio groups and four text views. Callers inflate the layout, or pass an existing view to bind,
 * and read or wire those views through the public final fields. bind resolves all twenty-four in a
 * fixed order. It either returns a binding with every field set or throws a NullPointerException
 * naming the first view it could not find. The class only holds references and keeps no other
 * state between calls.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class BottomsheetInventoryPrintOptionsBinding implements ViewBinding {
  /**
   * getRoot returns this ScrollView, and every other field is a view found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnApply;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnFitPaperWidth;

  /**
   * btnMinusCopies and btnPlusCopies are bare button references. Nothing in this class keeps a
   * copy count or limits it, so any count and its bounds live outside.
   */
  @NonNull
  public final AppCompatButton btnMinusCopies;

  @NonNull
  public final AppCompatButton btnPlusCopies;

  @NonNull
  public final AppCompatButton btnPresetLarge;

  @NonNull
  public final AppCompatButton btnPresetMedium;

  @NonNull
  public final AppCompatButton btnPresetSmall;

  @NonNull
  public final CheckBox cbIncludeBusinessLogo;

  @NonNull
  public final CheckBox cbIncludeBusinessName;

  @NonNull
  public final CheckBox cbIncludeExpiry;

  /**
   * etExpiryDate, etLabelHeight and etLabelWidth hold raw text. This class neither parses a date
   * or size from them nor links etExpiryDate to cbIncludeExpiry.
   */
  @NonNull
  public final EditText etExpiryDate;

  @NonNull
  public final EditText etLabelHeight;

  @NonNull
  public final EditText etLabelWidth;

  /**
   * The four radio buttons and two radio groups are looked up separately. This class stores no
   * selected choice, so the checked state must be read from the views themselves.
   */
  @NonNull
  public final RadioButton rbItemBarcode;

  @NonNull
  public final RadioButton rbQrCode;

  @NonNull
  public final RadioButton rbRegularBarcode;

  @NonNull
  public final RadioButton rbStoreBarcode;

  @NonNull
  public final RadioGroup rgBarcodeSource;

  @NonNull
  public final RadioGroup rgCodeType;

  @NonNull
  public final TextView tvBarcodePreview;

  /**
   * tvCopies is a plain TextView. Whatever it shows is set by code outside this class and is not
   * kept in step with the copy buttons here.
   */
  @NonNull
  public final TextView tvCopies;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so each of the twenty-four
   * arguments is non-null when stored.
   */
  private BottomsheetInventoryPrintOptionsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnApply, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnFitPaperWidth, @NonNull AppCompatButton btnMinusCopies,
      @NonNull AppCompatButton btnPlusCopies, @NonNull AppCompatButton btnPresetLarge,
      @NonNull AppCompatButton btnPresetMedium, @NonNull AppCompatButton btnPresetSmall,
      @NonNull CheckBox cbIncludeBusinessLogo, @NonNull CheckBox cbIncludeBusinessName,
      @NonNull CheckBox cbIncludeExpiry, @NonNull EditText etExpiryDate,
      @NonNull EditText etLabelHeight, @NonNull EditText etLabelWidth,
      @NonNull RadioButton rbItemBarcode, @NonNull RadioButton rbQrCode,
      @NonNull RadioButton rbRegularBarcode, @NonNull RadioButton rbStoreBarcode,
      @NonNull RadioGroup rgBarcodeSource, @NonNull RadioGroup rgCodeType,
      @NonNull TextView tvBarcodePreview, @NonNull TextView tvCopies, @NonNull TextView tvItemName,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnCancel = btnCancel;
    this.btnFitPaperWidth = btnFitPaperWidth;
    this.btnMinusCopies = btnMinusCopies;
    this.btnPlusCopies = btnPlusCopies;
    this.btnPresetLarge = btnPresetLarge;
    this.btnPresetMedium = btnPresetMedium;
    this.btnPresetSmall = btnPresetSmall;
    this.cbIncludeBusinessLogo = cbIncludeBusinessLogo;
    this.cbIncludeBusinessName = cbIncludeBusinessName;
    this.cbIncludeExpiry = cbIncludeExpiry;
    this.etExpiryDate = etExpiryDate;
    this.etLabelHeight = etLabelHeight;
    this.etLabelWidth = etLabelWidth;
    this.rbItemBarcode = rbItemBarcode;
    this.rbQrCode = rbQrCode;
    this.rbRegularBarcode = rbRegularBarcode;
    this.rbStoreBarcode = rbStoreBarcode;
    this.rgBarcodeSource = rgBarcodeSource;
    this.rgCodeType = rgCodeType;
    this.tvBarcodePreview = tvBarcodePreview;
    this.tvCopies = tvCopies;
    this.tvItemName = tvItemName;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetInventoryPrintOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate with no parent means the root gets no layout params from a container
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetInventoryPrintOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent shape layout params while inflate
    // still returns the ScrollView itself, which bind needs. Attaching happens by hand below.
    View root = inflater.inflate(R.layout.bottomsheet_inventory_print_options, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetInventoryPrintOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call and leaving id
    // set to the view that was not found.
    missingId: {
      id = R.id.btnApply;
      AppCompatButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields. If several views are missing, only the
      // earliest in this sequence is reported, and restoring it may expose the next.
      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnFitPaperWidth;
      AppCompatButton btnFitPaperWidth = ViewBindings.findChildViewById(rootView, id);
      if (btnFitPaperWidth == null) {
        break missingId;
      }

      id = R.id.btnMinusCopies;
      AppCompatButton btnMinusCopies = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusCopies == null) {
        break missingId;
      }

      id = R.id.btnPlusCopies;
      AppCompatButton btnPlusCopies = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusCopies == null) {
        break missingId;
      }

      id = R.id.btnPresetLarge;
      AppCompatButton btnPresetLarge = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetLarge == null) {
        break missingId;
      }

      id = R.id.btnPresetMedium;
      AppCompatButton btnPresetMedium = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetMedium == null) {
        break missingId;
      }

      id = R.id.btnPresetSmall;
      AppCompatButton btnPresetSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetSmall == null) {
        break missingId;
      }

      id = R.id.cbIncludeBusinessLogo;
      CheckBox cbIncludeBusinessLogo = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeBusinessLogo == null) {
        break missingId;
      }

      id = R.id.cbIncludeBusinessName;
      CheckBox cbIncludeBusinessName = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeBusinessName == null) {
        break missingId;
      }

      id = R.id.cbIncludeExpiry;
      CheckBox cbIncludeExpiry = ViewBindings.findChildViewById(rootView, id);
      if (cbIncludeExpiry == null) {
        break missingId;
      }

      // Example: with the eight buttons and three checkboxes all present and etExpiryDate absent,
      // the break here leaves id at R.id.etExpiryDate. The message names that ID even if later
      // views such as tvCopies are also missing.
      id = R.id.etExpiryDate;
      EditText etExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (etExpiryDate == null) {
        break missingId;
      }

      id = R.id.etLabelHeight;
      EditText etLabelHeight = ViewBindings.findChildViewById(rootView, id);
      if (etLabelHeight == null) {
        break missingId;
      }

      id = R.id.etLabelWidth;
      EditText etLabelWidth = ViewBindings.findChildViewById(rootView, id);
      if (etLabelWidth == null) {
        break missingId;
      }

      id = R.id.rbItemBarcode;
      RadioButton rbItemBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbItemBarcode == null) {
        break missingId;
      }

      id = R.id.rbQrCode;
      RadioButton rbQrCode = ViewBindings.findChildViewById(rootView, id);
      if (rbQrCode == null) {
        break missingId;
      }

      id = R.id.rbRegularBarcode;
      RadioButton rbRegularBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbRegularBarcode == null) {
        break missingId;
      }

      id = R.id.rbStoreBarcode;
      RadioButton rbStoreBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbStoreBarcode == null) {
        break missingId;
      }

      id = R.id.rgBarcodeSource;
      RadioGroup rgBarcodeSource = ViewBindings.findChildViewById(rootView, id);
      if (rgBarcodeSource == null) {
        break missingId;
      }

      id = R.id.rgCodeType;
      RadioGroup rgCodeType = ViewBindings.findChildViewById(rootView, id);
      if (rgCodeType == null) {
        break missingId;
      }

      // The four text views come last in the sequence. A missing one is reported only when all
      // twenty earlier lookups have succeeded.
      id = R.id.tvBarcodePreview;
      TextView tvBarcodePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodePreview == null) {
        break missingId;
      }

      id = R.id.tvCopies;
      TextView tvCopies = ViewBindings.findChildViewById(rootView, id);
      if (tvCopies == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups returned a view. The root is cast to
      // ScrollView, so a layout with a different top view throws ClassCastException here rather
      // than a NullPointerException.
      return new BottomsheetInventoryPrintOptionsBinding((ScrollView) rootView, btnApply, btnCancel,
          btnFitPaperWidth, btnMinusCopies, btnPlusCopies, btnPresetLarge, btnPresetMedium,
          btnPresetSmall, cbIncludeBusinessLogo, cbIncludeBusinessName, cbIncludeExpiry,
          etExpiryDate, etLabelHeight, etLabelWidth, rbItemBarcode, rbQrCode, rbRegularBarcode,
          rbStoreBarcode, rgBarcodeSource, rgCodeType, tvBarcodePreview, tvCopies, tvItemName,
          tvSheetTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
