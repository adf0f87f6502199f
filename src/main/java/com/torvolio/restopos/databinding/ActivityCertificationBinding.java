/*
 * Holds direct references to the views of the activity_certification layout: a ConstraintLayout
 * root with nine buttons, two image views, a card view, a scroll view, two edit texts, an inner
 * ConstraintLayout, a progress bar and six text views. inflate builds the view tree and hands it
 * to bind. bind looks up each of the 23 views by id in a fixed order and either builds the holder
 * or throws, naming the first id it could not find. getRoot gives callers the top view to display.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityCertificationBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so the layout root must be of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddUserApi;

  @NonNull
  public final Button btnCallCertApi;

  /**
   * Typed ImageView although named like the buttons. findChildViewById casts to the declared type,
   * so changing this type without changing the view class in the layout throws ClassCastException
   * inside bind.
   */
  @NonNull
  public final ImageView btnClosePopup;

  @NonNull
  public final Button btnDeleteUser;

  @NonNull
  public final Button btnGCMevCode;

  @NonNull
  public final Button btnGenerateCert;

  @NonNull
  public final Button btnGenerateQRCode;

  @NonNull
  public final Button btnLoadCertificate;

  @NonNull
  public final Button btnResetLogs;

  @NonNull
  public final Button btnTransactionRequest;

  @NonNull
  public final CardView cardPopupBox;

  @NonNull
  public final ScrollView certScrollView;

  @NonNull
  public final EditText etSerialNumber;

  @NonNull
  public final ImageView ivQRCode;

  /**
   * A ConstraintLayout inside the root, separate from rootView itself, found by its own id like
   * every other field.
   */
  @NonNull
  public final ConstraintLayout mevPopupOverlay;

  @NonNull
  public final ProgressBar progressPopup;

  /**
   * An EditText looked up by its own id, distinct from etSerialNumber. Both are required, so
   * removing either from the layout makes bind throw.
   */
  @NonNull
  public final EditText sRSSerialNumber;

  @NonNull
  public final TextView tvLoadedCertificate;

  @NonNull
  public final TextView tvLogs;

  @NonNull
  public final TextView tvSerialNumber;

  @NonNull
  public final TextView txtPopupHint;

  @NonNull
  public final TextView txtPopupMessage;

  @NonNull
  public final TextView txtPopupTitle;

  /**
   * Private and called only from bind, after all 23 lookups have returned non-null, so no field is
   * null once construction finishes.
   */
  private ActivityCertificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddUserApi, @NonNull Button btnCallCertApi,
      @NonNull ImageView btnClosePopup, @NonNull Button btnDeleteUser,
      @NonNull Button btnGCMevCode, @NonNull Button btnGenerateCert,
      @NonNull Button btnGenerateQRCode, @NonNull Button btnLoadCertificate,
      @NonNull Button btnResetLogs, @NonNull Button btnTransactionRequest,
      @NonNull CardView cardPopupBox, @NonNull ScrollView certScrollView,
      @NonNull EditText etSerialNumber, @NonNull ImageView ivQRCode,
      @NonNull ConstraintLayout mevPopupOverlay, @NonNull ProgressBar progressPopup,
      @NonNull EditText sRSSerialNumber, @NonNull TextView tvLoadedCertificate,
      @NonNull TextView tvLogs, @NonNull TextView tvSerialNumber, @NonNull TextView txtPopupHint,
      @NonNull TextView txtPopupMessage, @NonNull TextView txtPopupTitle) {
    this.rootView = rootView;
    this.btnAddUserApi = btnAddUserApi;
    this.btnCallCertApi = btnCallCertApi;
    this.btnClosePopup = btnClosePopup;
    this.btnDeleteUser = btnDeleteUser;
    this.btnGCMevCode = btnGCMevCode;
    this.btnGenerateCert = btnGenerateCert;
    this.btnGenerateQRCode = btnGenerateQRCode;
    this.btnLoadCertificate = btnLoadCertificate;
    this.btnResetLogs = btnResetLogs;
    this.btnTransactionRequest = btnTransactionRequest;
    this.cardPopupBox = cardPopupBox;
    this.certScrollView = certScrollView;
    this.etSerialNumber = etSerialNumber;
    this.ivQRCode = ivQRCode;
    this.mevPopupOverlay = mevPopupOverlay;
    this.progressPopup = progressPopup;
    this.sRSSerialNumber = sRSSerialNumber;
    this.tvLoadedCertificate = tvLoadedCertificate;
    this.tvLogs = tvLogs;
    this.tvSerialNumber = tvSerialNumber;
    this.txtPopupHint = txtPopupHint;
    this.txtPopupMessage = txtPopupMessage;
    this.txtPopupTitle = txtPopupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated standalone and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false on purpose: the parent only supplies layout params, and the addView below
    // attaches the root when asked. As a result, bind always receives the bare root view.
    View root = inflater.inflate(R.layout.activity_certification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCertificationBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Each step sets id before the lookup and leaves the block on the first null, so the order
    // below decides what gets reported. For example, if tvLogs and txtPopupTitle are both absent,
    // the break happens at tvLogs and only tvLogs is named. When all 23 views are found, the
    // return inside the block runs and the throw after it is never reached.
    missingId: {
      id = R.id.btnAddUserApi;
      Button btnAddUserApi = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUserApi == null) {
        break missingId;
      }

      id = R.id.btnCallCertApi;
      Button btnCallCertApi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCertApi == null) {
        break missingId;
      }

      id = R.id.btnClosePopup;
      ImageView btnClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePopup == null) {
        break missingId;
      }

      id = R.id.btnDeleteUser;
      Button btnDeleteUser = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteUser == null) {
        break missingId;
      }

      id = R.id.btnGCMevCode;
      Button btnGCMevCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGCMevCode == null) {
        break missingId;
      }

      id = R.id.btnGenerateCert;
      Button btnGenerateCert = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateCert == null) {
        break missingId;
      }

      id = R.id.btnGenerateQRCode;
      Button btnGenerateQRCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateQRCode == null) {
        break missingId;
      }

      id = R.id.btnLoadCertificate;
      Button btnLoadCertificate = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadCertificate == null) {
        break missingId;
      }

      id = R.id.btnResetLogs;
      Button btnResetLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnResetLogs == null) {
        break missingId;
      }

      id = R.id.btnTransactionRequest;
      Button btnTransactionRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactionRequest == null) {
        break missingId;
      }

      id = R.id.cardPopupBox;
      // Needs the androidx CardView class at this id. A view of another class fails the implicit
      // cast here rather than returning null.
      CardView cardPopupBox = ViewBindings.findChildViewById(rootView, id);
      if (cardPopupBox == null) {
        break missingId;
      }

      id = R.id.certScrollView;
      ScrollView certScrollView = ViewBindings.findChildViewById(rootView, id);
      if (certScrollView == null) {
        break missingId;
      }

      id = R.id.etSerialNumber;
      EditText etSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (etSerialNumber == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.mevPopupOverlay;
      ConstraintLayout mevPopupOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mevPopupOverlay == null) {
        break missingId;
      }

      id = R.id.progressPopup;
      ProgressBar progressPopup = ViewBindings.findChildViewById(rootView, id);
      if (progressPopup == null) {
        break missingId;
      }

      id = R.id.sRSSerialNumber;
      EditText sRSSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (sRSSerialNumber == null) {
        break missingId;
      }

      id = R.id.tvLoadedCertificate;
      TextView tvLoadedCertificate = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadedCertificate == null) {
        break missingId;
      }

      id = R.id.tvLogs;
      TextView tvLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvLogs == null) {
        break missingId;
      }

      id = R.id.tvSerialNumber;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      id = R.id.txtPopupHint;
      TextView txtPopupHint = ViewBindings.findChildViewById(rootView, id);
      if (txtPopupHint == null) {
        break missingId;
      }

      id = R.id.txtPopupMessage;
      TextView txtPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtPopupMessage == null) {
        break missingId;
      }

      id = R.id.txtPopupTitle;
      TextView txtPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPopupTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Many share a type, so swapping two
      // Buttons or two TextViews still compiles but binds each field to the wrong view.
      return new ActivityCertificationBinding((ConstraintLayout) rootView, btnAddUserApi,
          btnCallCertApi, btnClosePopup, btnDeleteUser, btnGCMevCode, btnGenerateCert,
          btnGenerateQRCode, btnLoadCertificate, btnResetLogs, btnTransactionRequest, cardPopupBox,
          certScrollView, etSerialNumber, ivQRCode, mevPopupOverlay, progressPopup, sRSSerialNumber,
          tvLoadedCertificate, tvLogs, tvSerialNumber, txtPopupHint, txtPopupMessage,
          txtPopupTitle);
    }
    // getResourceName returns the full name, of the form package:id/tvLogs, and throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
