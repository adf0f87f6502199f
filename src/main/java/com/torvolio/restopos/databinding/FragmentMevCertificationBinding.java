/*
 * Turns the fragment_mev_certification layout into one object with a typed field for each required
 * view. The two inflate methods inflate the layout and pass its root to bind. bind looks up each
 * child view by id in a fixed order inside a labeled block, and the first lookup that returns null
 * jumps out. That lookup's id is then turned into a resource name and thrown in a
 * NullPointerException, so a binding is returned only when every listed view exists. Apart from
 * these final view references the class keeps no state, and getRoot returns the same ScrollView
 * that bind received.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Holds the views of R.layout.fragment_mev_certification that the code uses.
 */
public final class FragmentMevCertificationBinding implements ViewBinding {
  /**
   * The layout's top-level view, held privately and exposed through getRoot; it is the exact
   * object given to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton bAddUserBtn;

  @NonNull
  public final AppCompatButton bDeleteCertificationBtn;

  @NonNull
  public final AppCompatButton bDeleteUserBtn;

  @NonNull
  public final AppCompatButton bDownloadDocumentBtn;

  @NonNull
  public final AppCompatButton bPrintDocBtn;

  @NonNull
  public final AppCompatButton bRegenerateBtn;

  @NonNull
  public final AppCompatButton bSendOfflineTransactionsBtn;

  @NonNull
  public final AppCompatButton btnClearAlltimeErrors;

  @NonNull
  public final AppCompatButton btnExportAlltimeErrors;

  @NonNull
  public final AppCompatButton btnExportErrors;

  @NonNull
  public final AppCompatButton bTrainingModeBtn;

  @NonNull
  public final AppCompatButton dateLogsBtn;

  @NonNull
  public final AppCompatButton downloadDocBtn;

  @NonNull
  public final RadioGroup idRadioGroup;

  @NonNull
  public final AppCompatButton printDocBtn;

  @NonNull
  public final RadioButton rDevRadio;

  @NonNull
  public final RadioButton rEssaRadio;

  @NonNull
  public final RadioButton rProdRadio;

  @NonNull
  public final TextView tvCertiExpDate;

  @NonNull
  public final TextView tvCertiExpDateLable;

  @NonNull
  public final TextView tvCertiOptionLable;

  @NonNull
  public final TextView tvCertiSevIdentity;

  @NonNull
  public final TextView tvCertiSevIdentityLable;

  @NonNull
  public final TextView tvCertiSrsIdentity;

  @NonNull
  public final TextView tvCertiSrsIdentityLable;

  @NonNull
  public final TextView tvOficialLabel;

  @NonNull
  public final TextView tvUserEmpID;

  @NonNull
  public final TextView tvUserEmpIDLable;

  @NonNull
  public final TextView tvUserEmpOptionLable;

  @NonNull
  public final TextView tvUserReportLable;

  /**
   * Private, so bind is the only way to get an instance; bind calls it only after every lookup
   * succeeded, which is why every field can be marked non-null.
   */
  private FragmentMevCertificationBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton bAddUserBtn, @NonNull AppCompatButton bDeleteCertificationBtn,
      @NonNull AppCompatButton bDeleteUserBtn, @NonNull AppCompatButton bDownloadDocumentBtn,
      @NonNull AppCompatButton bPrintDocBtn, @NonNull AppCompatButton bRegenerateBtn,
      @NonNull AppCompatButton bSendOfflineTransactionsBtn,
      @NonNull AppCompatButton btnClearAlltimeErrors,
      @NonNull AppCompatButton btnExportAlltimeErrors, @NonNull AppCompatButton btnExportErrors,
      @NonNull AppCompatButton bTrainingModeBtn, @NonNull AppCompatButton dateLogsBtn,
      @NonNull AppCompatButton downloadDocBtn, @NonNull RadioGroup idRadioGroup,
      @NonNull AppCompatButton printDocBtn, @NonNull RadioButton rDevRadio,
      @NonNull RadioButton rEssaRadio, @NonNull RadioButton rProdRadio,
      @NonNull TextView tvCertiExpDate, @NonNull TextView tvCertiExpDateLable,
      @NonNull TextView tvCertiOptionLable, @NonNull TextView tvCertiSevIdentity,
      @NonNull TextView tvCertiSevIdentityLable, @NonNull TextView tvCertiSrsIdentity,
      @NonNull TextView tvCertiSrsIdentityLable, @NonNull TextView tvOficialLabel,
      @NonNull TextView tvUserEmpID, @NonNull TextView tvUserEmpIDLable,
      @NonNull TextView tvUserEmpOptionLable, @NonNull TextView tvUserReportLable) {
    this.rootView = rootView;
    this.bAddUserBtn = bAddUserBtn;
    this.bDeleteCertificationBtn = bDeleteCertificationBtn;
    this.bDeleteUserBtn = bDeleteUserBtn;
    this.bDownloadDocumentBtn = bDownloadDocumentBtn;
    this.bPrintDocBtn = bPrintDocBtn;
    this.bRegenerateBtn = bRegenerateBtn;
    this.bSendOfflineTransactionsBtn = bSendOfflineTransactionsBtn;
    this.btnClearAlltimeErrors = btnClearAlltimeErrors;
    this.btnExportAlltimeErrors = btnExportAlltimeErrors;
    this.btnExportErrors = btnExportErrors;
    this.bTrainingModeBtn = bTrainingModeBtn;
    this.dateLogsBtn = dateLogsBtn;
    this.downloadDocBtn = downloadDocBtn;
    this.idRadioGroup = idRadioGroup;
    this.printDocBtn = printDocBtn;
    this.rDevRadio = rDevRadio;
    this.rEssaRadio = rEssaRadio;
    this.rProdRadio = rProdRadio;
    this.tvCertiExpDate = tvCertiExpDate;
    this.tvCertiExpDateLable = tvCertiExpDateLable;
    this.tvCertiOptionLable = tvCertiOptionLable;
    this.tvCertiSevIdentity = tvCertiSevIdentity;
    this.tvCertiSevIdentityLable = tvCertiSevIdentityLable;
    this.tvCertiSrsIdentity = tvCertiSrsIdentity;
    this.tvCertiSrsIdentityLable = tvCertiSrsIdentityLable;
    this.tvOficialLabel = tvOficialLabel;
    this.tvUserEmpID = tvUserEmpID;
    this.tvUserEmpIDLable = tvUserEmpIDLable;
    this.tvUserEmpOptionLable = tvUserEmpOptionLable;
    this.tvUserReportLable = tvUserReportLable;
  }

  /**
   * Gives callers such as a fragment the view to show; it returns the stored ScrollView, so the
   * return type is narrower than the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container; this suits callers that place the view themselves.
   */
  @NonNull
  public static FragmentMevCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls addView on it
   * directly. When it is false, parent may be null and is only used by the inflater to build
   * layout parameters.
   */
  @NonNull
  public static FragmentMevCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when the caller asked to attach. With true,
    // LayoutInflater would return parent instead of the layout's own root, and bind would then
    // search the wrong view. Passing parent still lets the inflater create matching layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_mev_certification, parent, false);
    // Attaching is done by hand after inflation, so root stays the layout's own top view whichever
    // way the flag is set.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so inflated and pre-existing views are checked the same
    // way.
    return bind(root);
  }

  /**
   * Accepts a view inflated elsewhere, for example one a fragment already has. rootView must be a
   * ScrollView holding every id below, or the method throws instead of returning.
   */
  @NonNull
  public static FragmentMevCertificationBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // The labeled block acts as a single exit: each failed lookup breaks to the code after it, and
    // a normal run leaves through the return at the end. The order of lookups decides which id is
    // reported when several are missing; for example, if both b_addUserBtn and tv_userReportLable
    // are absent, only b_addUserBtn is named.
    missingId: {
      id = R.id.b_addUserBtn;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when
      // nothing with this id is found. The generic return type is inferred from the variable, so a
      // view of another class under this id fails with a ClassCastException here rather than
      // returning null.
      AppCompatButton bAddUserBtn = ViewBindings.findChildViewById(rootView, id);
      if (bAddUserBtn == null) {
        break missingId;
      }

      id = R.id.b_deleteCertificationBtn;
      AppCompatButton bDeleteCertificationBtn = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteCertificationBtn == null) {
        break missingId;
      }

      id = R.id.b_deleteUserBtn;
      AppCompatButton bDeleteUserBtn = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteUserBtn == null) {
        break missingId;
      }

      id = R.id.b_downloadDocumentBtn;
      AppCompatButton bDownloadDocumentBtn = ViewBindings.findChildViewById(rootView, id);
      if (bDownloadDocumentBtn == null) {
        break missingId;
      }

      id = R.id.b_printDocBtn;
      AppCompatButton bPrintDocBtn = ViewBindings.findChildViewById(rootView, id);
      if (bPrintDocBtn == null) {
        break missingId;
      }

      id = R.id.b_regenerateBtn;
      AppCompatButton bRegenerateBtn = ViewBindings.findChildViewById(rootView, id);
      if (bRegenerateBtn == null) {
        break missingId;
      }

      id = R.id.b_sendOfflineTransactionsBtn;
      AppCompatButton bSendOfflineTransactionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bSendOfflineTransactionsBtn == null) {
        break missingId;
      }

      id = R.id.btnClearAlltimeErrors;
      AppCompatButton btnClearAlltimeErrors = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAlltimeErrors == null) {
        break missingId;
      }

      id = R.id.btnExportAlltimeErrors;
      AppCompatButton btnExportAlltimeErrors = ViewBindings.findChildViewById(rootView, id);
      if (btnExportAlltimeErrors == null) {
        break missingId;
      }

      id = R.id.btnExportErrors;
      AppCompatButton btnExportErrors = ViewBindings.findChildViewById(rootView, id);
      if (btnExportErrors == null) {
        break missingId;
      }

      id = R.id.b_trainingModeBtn;
      AppCompatButton bTrainingModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (bTrainingModeBtn == null) {
        break missingId;
      }

      id = R.id.dateLogsBtn;
      AppCompatButton dateLogsBtn = ViewBindings.findChildViewById(rootView, id);
      if (dateLogsBtn == null) {
        break missingId;
      }

      id = R.id.downloadDocBtn;
      AppCompatButton downloadDocBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadDocBtn == null) {
        break missingId;
      }

      id = R.id.idRadioGroup;
      RadioGroup idRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (idRadioGroup == null) {
        break missingId;
      }

      id = R.id.printDocBtn;
      AppCompatButton printDocBtn = ViewBindings.findChildViewById(rootView, id);
      if (printDocBtn == null) {
        break missingId;
      }

      // The three radio buttons are looked up from rootView like every other view, so this step
      // does not depend on where they sit relative to idRadioGroup.
      id = R.id.r_devRadio;
      RadioButton rDevRadio = ViewBindings.findChildViewById(rootView, id);
      if (rDevRadio == null) {
        break missingId;
      }

      id = R.id.r_essaRadio;
      RadioButton rEssaRadio = ViewBindings.findChildViewById(rootView, id);
      if (rEssaRadio == null) {
        break missingId;
      }

      id = R.id.r_prodRadio;
      RadioButton rProdRadio = ViewBindings.findChildViewById(rootView, id);
      if (rProdRadio == null) {
        break missingId;
      }

      id = R.id.tv_certiExpDate;
      TextView tvCertiExpDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiExpDate == null) {
        break missingId;
      }

      id = R.id.tv_certiExpDateLable;
      TextView tvCertiExpDateLable = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiExpDateLable == null) {
        break missingId;
      }

      id = R.id.tv_certiOptionLable;
      TextView tvCertiOptionLable = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiOptionLable == null) {
        break missingId;
      }

      id = R.id.tv_certiSevIdentity;
      TextView tvCertiSevIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiSevIdentity == null) {
        break missingId;
      }

      id = R.id.tv_certiSevIdentityLable;
      TextView tvCertiSevIdentityLable = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiSevIdentityLable == null) {
        break missingId;
      }

      id = R.id.tv_certiSrsIdentity;
      TextView tvCertiSrsIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiSrsIdentity == null) {
        break missingId;
      }

      id = R.id.tv_certiSrsIdentityLable;
      TextView tvCertiSrsIdentityLable = ViewBindings.findChildViewById(rootView, id);
      if (tvCertiSrsIdentityLable == null) {
        break missingId;
      }

      id = R.id.tv_oficialLabel;
      TextView tvOficialLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOficialLabel == null) {
        break missingId;
      }

      id = R.id.tv_userEmpID;
      TextView tvUserEmpID = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmpID == null) {
        break missingId;
      }

      id = R.id.tv_userEmpIDLable;
      TextView tvUserEmpIDLable = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmpIDLable == null) {
        break missingId;
      }

      id = R.id.tv_userEmpOptionLable;
      TextView tvUserEmpOptionLable = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmpOptionLable == null) {
        break missingId;
      }

      id = R.id.tv_userReportLable;
      TextView tvUserReportLable = ViewBindings.findChildViewById(rootView, id);
      if (tvUserReportLable == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups returned views. The cast throws
      // ClassCastException if rootView is not a ScrollView, which happens after all the id checks.
      return new FragmentMevCertificationBinding((ScrollView) rootView, bAddUserBtn,
          bDeleteCertificationBtn, bDeleteUserBtn, bDownloadDocumentBtn, bPrintDocBtn,
          bRegenerateBtn, bSendOfflineTransactionsBtn, btnClearAlltimeErrors,
          btnExportAlltimeErrors, btnExportErrors, bTrainingModeBtn, dateLogsBtn, downloadDocBtn,
          idRadioGroup, printDocBtn, rDevRadio, rEssaRadio, rProdRadio, tvCertiExpDate,
          tvCertiExpDateLable, tvCertiOptionLable, tvCertiSevIdentity, tvCertiSevIdentityLable,
          tvCertiSrsIdentity, tvCertiSrsIdentityLable, tvOficialLabel, tvUserEmpID,
          tvUserEmpIDLable, tvUserEmpOptionLable, tvUserReportLable);
    }
    // getResourceName returns the full "package:type/entry" name for id, so the message names the
    // missing view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with a message; callers that want a clearer failure must
    // check the layout, since nothing here catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
