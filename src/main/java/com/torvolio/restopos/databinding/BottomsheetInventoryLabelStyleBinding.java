/*
 * Gives typed access to the bottomsheet_inventory_label_style layout. Its root is a ScrollView,
 * and beneath it are five buttons, three checkboxes, two text fields, four radio buttons and two
 * radio groups. Callers either inflate the layout or pass an already inflated view to bind. Either
 * way they get back one object whose public final fields point at those views. bind resolves each
 * view in a fixed order and either returns a fully filled binding or throws, so no field is ever
 * left null.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class BottomsheetInventoryLabelStyleBinding implements ViewBinding {
  /**
   * getRoot returns this ScrollView, and every other field is a view found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnApplyStyle;

  @NonNull
  public final AppCompatButton btnCancelStyle;

  @NonNull
  public final AppCompatButton btnPresetLarge;

  @NonNull
  public final AppCompatButton btnPresetMedium;

  @NonNull
  public final AppCompatButton btnPresetSmall;

  @NonNull
  public final CheckBox cbDefaultBusinessName;

  @NonNull
  public final CheckBox cbDefaultExpiry;

  @NonNull
  public final CheckBox cbDefaultLogo;

  /**
   * etDefaultHeight and etDefaultWidth hold raw text. Nothing in this class parses or range-checks
   * their contents, so callers must do that before using them as sizes.
   */
  @NonNull
  public final EditText etDefaultHeight;

  @NonNull
  public final EditText etDefaultWidth;

  /**
   * The four radio buttons and two radio groups are separate fields. Which button is checked in
   * either group is read from the views at run time and is not stored by this class.
   */
  @NonNull
  public final RadioButton rbDefaultBarcode;

  @NonNull
  public final RadioButton rbDefaultItemBarcode;

  @NonNull
  public final RadioButton rbDefaultQr;

  @NonNull
  public final RadioButton rbDefaultStoreBarcode;

  @NonNull
  public final RadioGroup rgDefaultBarcodeSource;

  @NonNull
  public final RadioGroup rgDefaultCodeType;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each argument
   * is non-null when stored.
   */
  private BottomsheetInventoryLabelStyleBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnApplyStyle, @NonNull AppCompatButton btnCancelStyle,
      @NonNull AppCompatButton btnPresetLarge, @NonNull AppCompatButton btnPresetMedium,
      @NonNull AppCompatButton btnPresetSmall, @NonNull CheckBox cbDefaultBusinessName,
      @NonNull CheckBox cbDefaultExpiry, @NonNull CheckBox cbDefaultLogo,
      @NonNull EditText etDefaultHeight, @NonNull EditText etDefaultWidth,
      @NonNull RadioButton rbDefaultBarcode, @NonNull RadioButton rbDefaultItemBarcode,
      @NonNull RadioButton rbDefaultQr, @NonNull RadioButton rbDefaultStoreBarcode,
      @NonNull RadioGroup rgDefaultBarcodeSource, @NonNull RadioGroup rgDefaultCodeType) {
    this.rootView = rootView;
    this.btnApplyStyle = btnApplyStyle;
    this.btnCancelStyle = btnCancelStyle;
    this.btnPresetLarge = btnPresetLarge;
    this.btnPresetMedium = btnPresetMedium;
    this.btnPresetSmall = btnPresetSmall;
    this.cbDefaultBusinessName = cbDefaultBusinessName;
    this.cbDefaultExpiry = cbDefaultExpiry;
    this.cbDefaultLogo = cbDefaultLogo;
    this.etDefaultHeight = etDefaultHeight;
    this.etDefaultWidth = etDefaultWidth;
    this.rbDefaultBarcode = rbDefaultBarcode;
    this.rbDefaultItemBarcode = rbDefaultItemBarcode;
    this.rbDefaultQr = rbDefaultQr;
    this.rbDefaultStoreBarcode = rbDefaultStoreBarcode;
    this.rgDefaultBarcodeSource = rgDefaultBarcodeSource;
    this.rgDefaultCodeType = rgDefaultCodeType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetInventoryLabelStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate with no parent means the root gets no layout params from a container
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetInventoryLabelStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent shape layout params while inflate
    // still returns the ScrollView itself, which bind must receive.
    View root = inflater.inflate(R.layout.bottomsheet_inventory_label_style, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetInventoryLabelStyleBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call and leaving id
    // set to the view that was not found.
    missingId: {
      id = R.id.btnApplyStyle;
      AppCompatButton btnApplyStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyStyle == null) {
        break missingId;
      }

      // Example: if btnApplyStyle is found but btnCancelStyle is not, the break here leaves id
      // equal to R.id.btnCancelStyle. The exception message then ends with that ID's resource
      // name, and no later lookup is attempted.
      id = R.id.btnCancelStyle;
      AppCompatButton btnCancelStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelStyle == null) {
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

      // Lookups run in the same order as the fields. When several views are missing, only the
      // earliest in this sequence is reported, and restoring it may expose the next.
      id = R.id.cbDefaultBusinessName;
      CheckBox cbDefaultBusinessName = ViewBindings.findChildViewById(rootView, id);
      if (cbDefaultBusinessName == null) {
        break missingId;
      }

      id = R.id.cbDefaultExpiry;
      CheckBox cbDefaultExpiry = ViewBindings.findChildViewById(rootView, id);
      if (cbDefaultExpiry == null) {
        break missingId;
      }

      id = R.id.cbDefaultLogo;
      CheckBox cbDefaultLogo = ViewBindings.findChildViewById(rootView, id);
      if (cbDefaultLogo == null) {
        break missingId;
      }

      id = R.id.etDefaultHeight;
      EditText etDefaultHeight = ViewBindings.findChildViewById(rootView, id);
      if (etDefaultHeight == null) {
        break missingId;
      }

      id = R.id.etDefaultWidth;
      EditText etDefaultWidth = ViewBindings.findChildViewById(rootView, id);
      if (etDefaultWidth == null) {
        break missingId;
      }

      // Each of the four radio buttons must be found on its own. Finding a radio group does not
      // satisfy the lookup of any button.
      id = R.id.rbDefaultBarcode;
      RadioButton rbDefaultBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultBarcode == null) {
        break missingId;
      }

      id = R.id.rbDefaultItemBarcode;
      RadioButton rbDefaultItemBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultItemBarcode == null) {
        break missingId;
      }

      id = R.id.rbDefaultQr;
      RadioButton rbDefaultQr = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultQr == null) {
        break missingId;
      }

      id = R.id.rbDefaultStoreBarcode;
      RadioButton rbDefaultStoreBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rbDefaultStoreBarcode == null) {
        break missingId;
      }

      id = R.id.rgDefaultBarcodeSource;
      RadioGroup rgDefaultBarcodeSource = ViewBindings.findChildViewById(rootView, id);
      if (rgDefaultBarcodeSource == null) {
        break missingId;
      }

      id = R.id.rgDefaultCodeType;
      RadioGroup rgDefaultCodeType = ViewBindings.findChildViewById(rootView, id);
      if (rgDefaultCodeType == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view. The root is cast to ScrollView, so
      // a layout with a different top view throws ClassCastException here.
      return new BottomsheetInventoryLabelStyleBinding((ScrollView) rootView, btnApplyStyle,
          btnCancelStyle, btnPresetLarge, btnPresetMedium, btnPresetSmall, cbDefaultBusinessName,
          cbDefaultExpiry, cbDefaultLogo, etDefaultHeight, etDefaultWidth, rbDefaultBarcode,
          rbDefaultItemBarcode, rbDefaultQr, rbDefaultStoreBarcode, rgDefaultBarcodeSource,
          rgDefaultCodeType);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. It throws
    // Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
