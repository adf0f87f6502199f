/*
 * Binds the activity_test_printer layout, giving callers direct final references to its six
 * buttons, two checkboxes, four text fields and three spinners under a ConstraintLayout root. The
 * inflate overloads build the view tree and pass it to bind, which resolves all fifteen views by
 * ID one after another. Construction happens only after every lookup succeeds, so no field is
 * null; the first failing lookup instead aborts the whole bind with a NullPointerException
 * carrying that view's resource name.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityTestPrinterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContentPrint;

  @NonNull
  public final Button btnFindFile;

  @NonNull
  public final Button btnFunGet;

  @NonNull
  public final Button btnFunPrint;

  @NonNull
  public final Button btnImgPrint;

  @NonNull
  public final Button btnUsbDev;

  @NonNull
  public final CheckBox checkCut;

  @NonNull
  public final CheckBox checkHex;

  @NonNull
  public final EditText editInfo;

  @NonNull
  public final EditText editTextImg;

  @NonNull
  public final EditText editTxtHex;

  @NonNull
  public final EditText editTxtString;

  @NonNull
  public final Spinner spinnerDev;

  @NonNull
  public final Spinner spinnerFunGet;

  @NonNull
  public final Spinner spinnerFunPrint;

  /**
   * Takes fifteen views in the same order bind finds them; keep both sides in step when adding or
   * removing a view, since several parameters share a type and a swap would still compile.
   */
  private ActivityTestPrinterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContentPrint, @NonNull Button btnFindFile, @NonNull Button btnFunGet,
      @NonNull Button btnFunPrint, @NonNull Button btnImgPrint, @NonNull Button btnUsbDev,
      @NonNull CheckBox checkCut, @NonNull CheckBox checkHex, @NonNull EditText editInfo,
      @NonNull EditText editTextImg, @NonNull EditText editTxtHex, @NonNull EditText editTxtString,
      @NonNull Spinner spinnerDev, @NonNull Spinner spinnerFunGet,
      @NonNull Spinner spinnerFunPrint) {
    this.rootView = rootView;
    this.btnContentPrint = btnContentPrint;
    this.btnFindFile = btnFindFile;
    this.btnFunGet = btnFunGet;
    this.btnFunPrint = btnFunPrint;
    this.btnImgPrint = btnImgPrint;
    this.btnUsbDev = btnUsbDev;
    this.checkCut = checkCut;
    this.checkHex = checkHex;
    this.editInfo = editInfo;
    this.editTextImg = editTextImg;
    this.editTxtHex = editTxtHex;
    this.editTxtString = editTxtString;
    this.spinnerDev = spinnerDev;
    this.spinnerFunGet = spinnerFunGet;
    this.spinnerFunPrint = spinnerFunPrint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false, so the result is a detached tree
    // with no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToRoot were true, inflate would return parent rather than the layout root, and bind
    // would then search the wrong view; passing false and calling addView separately keeps root as
    // the layout's own top view.
    View root = inflater.inflate(R.layout.activity_test_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestPrinterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      // Failure example: if btn_ContentPrint is present but btn_FindFile is absent, id holds
      // R.id.btn_FindFile when the break fires, the message names that ID, and the later views are
      // never looked up.
      id = R.id.btn_ContentPrint;
      Button btnContentPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnContentPrint == null) {
        break missingId;
      }

      id = R.id.btn_FindFile;
      Button btnFindFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFindFile == null) {
        break missingId;
      }

      id = R.id.btn_FunGet;
      Button btnFunGet = ViewBindings.findChildViewById(rootView, id);
      if (btnFunGet == null) {
        break missingId;
      }

      id = R.id.btn_FunPrint;
      Button btnFunPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnFunPrint == null) {
        break missingId;
      }

      id = R.id.btn_ImgPrint;
      Button btnImgPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnImgPrint == null) {
        break missingId;
      }

      id = R.id.btn_UsbDev;
      Button btnUsbDev = ViewBindings.findChildViewById(rootView, id);
      if (btnUsbDev == null) {
        break missingId;
      }

      id = R.id.check_Cut;
      CheckBox checkCut = ViewBindings.findChildViewById(rootView, id);
      if (checkCut == null) {
        break missingId;
      }

      id = R.id.check_Hex;
      CheckBox checkHex = ViewBindings.findChildViewById(rootView, id);
      if (checkHex == null) {
        break missingId;
      }

      id = R.id.edit_Info;
      EditText editInfo = ViewBindings.findChildViewById(rootView, id);
      if (editInfo == null) {
        break missingId;
      }

      // The ID names here mix styles (editText_Img beside edit_TxtHex), so each reference must
      // match the layout's ID exactly for its lookup to succeed.
      id = R.id.editText_Img;
      EditText editTextImg = ViewBindings.findChildViewById(rootView, id);
      if (editTextImg == null) {
        break missingId;
      }

      id = R.id.edit_TxtHex;
      EditText editTxtHex = ViewBindings.findChildViewById(rootView, id);
      if (editTxtHex == null) {
        break missingId;
      }

      id = R.id.edit_TxtString;
      EditText editTxtString = ViewBindings.findChildViewById(rootView, id);
      if (editTxtString == null) {
        break missingId;
      }

      id = R.id.spinner_Dev;
      Spinner spinnerDev = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDev == null) {
        break missingId;
      }

      id = R.id.spinner_FunGet;
      Spinner spinnerFunGet = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFunGet == null) {
        break missingId;
      }

      id = R.id.spinner_FunPrint;
      Spinner spinnerFunPrint = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFunPrint == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, matching the rootView
      // field type and getRoot's return type.
      return new ActivityTestPrinterBinding((ConstraintLayout) rootView, btnContentPrint,
          btnFindFile, btnFunGet, btnFunPrint, btnImgPrint, btnUsbDev, checkCut, checkHex,
          editInfo, editTextImg, editTxtHex, editTxtString, spinnerDev, spinnerFunGet,
          spinnerFunPrint);
    }
    // Resolving the name can itself throw Resources.NotFoundException if id is not a resource
    // known to rootView's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
