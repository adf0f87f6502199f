/*
 * Binds the 31 child views of documentrequest under a LinearLayout root: 27 text views, three
 * image views and the LinearLayout itemContainer. Callers get each view as a public final field,
 * set once by the private constructor. Only bind calls that constructor, and only after every
 * lookup has returned non-null. bind walks the ids in the order the fields are declared and stops
 * at the first missing one. A layout change that drops or renames an id therefore fails inside
 * bind with that id named, rather than later when the view is used. Both inflate overloads end in
 * bind.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.documentrequest that the code uses.
 */
public final class DocumentrequestBinding implements ViewBinding {
  /**
   * The root is typed LinearLayout because bind casts the passed view to that type. If the
   * layout's root element changes to another type, the cast at the end of bind fails.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field name is the camel-case form of its view id. For example, item_container becomes
   * itemContainer, while ids that are already camel case, such as businessName, keep their
   * spelling.
   */
  @NonNull
  public final TextView address;

  @NonNull
  public final TextView apparel;

  @NonNull
  public final TextView businessName;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView datesz;

  @NonNull
  public final TextView deviceId;

  /**
   * itemContainer is the only LinearLayout among the fields. It is looked up like the text views,
   * and nothing here adds children to it.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView legalBusinessName;

  @NonNull
  public final TextView nomUtil;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView orderInfo;

  @NonNull
  public final TextView orderInfo2;

  /**
   * OrderNote keeps the capital letter of its id R.id.OrderNote. It is a different field from
   * note, which is bound to R.id.note, so the two must not be swapped when the layout is edited.
   */
  @NonNull
  public final TextView OrderNote;

  @NonNull
  public final TextView paidText;

  @NonNull
  public final TextView paidUnpaidText;

  @NonNull
  public final TextView paymentDate;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final TextView paymentNote;

  /**
   * paymentQrCode, receiptLogo and receiptQrCode are the three ImageViews. If the layout puts
   * another view type under one of these ids, the assignment in bind throws a ClassCastException
   * instead of the missing-view error.
   */
  @NonNull
  public final ImageView paymentQrCode;

  @NonNull
  public final TextView paymentReceipts;

  @NonNull
  public final ImageView receiptLogo;

  @NonNull
  public final ImageView receiptQrCode;

  @NonNull
  public final TextView servedBy;

  @NonNull
  public final TextView statussent;

  @NonNull
  public final TextView taxInfo;

  @NonNull
  public final TextView totaldocprice;

  @NonNull
  public final TextView transactionInfo;

  @NonNull
  public final TextView tvArrondissment;

  @NonNull
  public final TextView tvMountant;

  @NonNull
  public final TextView unPaidText;

  /**
   * The constructor only stores what bind passes, in the same order as the field declarations. A
   * view added to the layout must also be added to the fields, this parameter list, the
   * assignments and the final constructor call in bind.
   */
  private DocumentrequestBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView apparel, @NonNull TextView businessName, @NonNull TextView changeText,
      @NonNull TextView date, @NonNull TextView datesz, @NonNull TextView deviceId,
      @NonNull LinearLayout itemContainer, @NonNull TextView legalBusinessName,
      @NonNull TextView nomUtil, @NonNull TextView note, @NonNull TextView orderInfo,
      @NonNull TextView orderInfo2, @NonNull TextView OrderNote, @NonNull TextView paidText,
      @NonNull TextView paidUnpaidText, @NonNull TextView paymentDate,
      @NonNull TextView paymentMethod, @NonNull TextView paymentNote,
      @NonNull ImageView paymentQrCode, @NonNull TextView paymentReceipts,
      @NonNull ImageView receiptLogo, @NonNull ImageView receiptQrCode, @NonNull TextView servedBy,
      @NonNull TextView statussent, @NonNull TextView taxInfo, @NonNull TextView totaldocprice,
      @NonNull TextView transactionInfo, @NonNull TextView tvArrondissment,
      @NonNull TextView tvMountant, @NonNull TextView unPaidText) {
    this.rootView = rootView;
    this.address = address;
    this.apparel = apparel;
    this.businessName = businessName;
    this.changeText = changeText;
    this.date = date;
    this.datesz = datesz;
    this.deviceId = deviceId;
    this.itemContainer = itemContainer;
    this.legalBusinessName = legalBusinessName;
    this.nomUtil = nomUtil;
    this.note = note;
    this.orderInfo = orderInfo;
    this.orderInfo2 = orderInfo2;
    this.OrderNote = OrderNote;
    this.paidText = paidText;
    this.paidUnpaidText = paidUnpaidText;
    this.paymentDate = paymentDate;
    this.paymentMethod = paymentMethod;
    this.paymentNote = paymentNote;
    this.paymentQrCode = paymentQrCode;
    this.paymentReceipts = paymentReceipts;
    this.receiptLogo = receiptLogo;
    this.receiptQrCode = receiptQrCode;
    this.servedBy = servedBy;
    this.statussent = statussent;
    this.taxInfo = taxInfo;
    this.totaldocprice = totaldocprice;
    this.transactionInfo = transactionInfo;
    this.tvArrondissment = tvArrondissment;
    this.tvMountant = tvMountant;
    this.unPaidText = unPaidText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentrequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentrequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent still supply layout params. The
    // view joins the parent only through addView below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.documentrequest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentrequestBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id at the first view not found.
    // For example, if deviceId were missing, the six lookups from address to datesz succeed, id is
    // left as R.id.deviceId, and the 24 lookups after it never run.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.apparel;
      TextView apparel = ViewBindings.findChildViewById(rootView, id);
      if (apparel == null) {
        break missingId;
      }

      id = R.id.businessName;
      TextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      id = R.id.changeText;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.datesz;
      TextView datesz = ViewBindings.findChildViewById(rootView, id);
      if (datesz == null) {
        break missingId;
      }

      id = R.id.deviceId;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      // This id, item_container, is spelled differently from its field, itemContainer, because the
      // field takes the camel-case form of the id.
      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.legalBusinessName;
      TextView legalBusinessName = ViewBindings.findChildViewById(rootView, id);
      if (legalBusinessName == null) {
        break missingId;
      }

      id = R.id.nomUtil;
      TextView nomUtil = ViewBindings.findChildViewById(rootView, id);
      if (nomUtil == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.orderInfo;
      TextView orderInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderInfo == null) {
        break missingId;
      }

      id = R.id.orderInfo2;
      TextView orderInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (orderInfo2 == null) {
        break missingId;
      }

      // R.id.OrderNote is searched separately from R.id.note above; the layout must contain both
      // ids.
      id = R.id.OrderNote;
      TextView OrderNote = ViewBindings.findChildViewById(rootView, id);
      if (OrderNote == null) {
        break missingId;
      }

      id = R.id.paidText;
      TextView paidText = ViewBindings.findChildViewById(rootView, id);
      if (paidText == null) {
        break missingId;
      }

      id = R.id.paidUnpaidText;
      TextView paidUnpaidText = ViewBindings.findChildViewById(rootView, id);
      if (paidUnpaidText == null) {
        break missingId;
      }

      id = R.id.paymentDate;
      TextView paymentDate = ViewBindings.findChildViewById(rootView, id);
      if (paymentDate == null) {
        break missingId;
      }

      id = R.id.paymentMethod;
      TextView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.paymentNote;
      TextView paymentNote = ViewBindings.findChildViewById(rootView, id);
      if (paymentNote == null) {
        break missingId;
      }

      // This is the first of the three ImageView lookups; receiptLogo and receiptQrCode follow.
      // Each needs its view to be an ImageView in the layout.
      id = R.id.paymentQrCode;
      ImageView paymentQrCode = ViewBindings.findChildViewById(rootView, id);
      if (paymentQrCode == null) {
        break missingId;
      }

      id = R.id.paymentReceipts;
      TextView paymentReceipts = ViewBindings.findChildViewById(rootView, id);
      if (paymentReceipts == null) {
        break missingId;
      }

      id = R.id.receiptLogo;
      ImageView receiptLogo = ViewBindings.findChildViewById(rootView, id);
      if (receiptLogo == null) {
        break missingId;
      }

      id = R.id.receiptQrCode;
      ImageView receiptQrCode = ViewBindings.findChildViewById(rootView, id);
      if (receiptQrCode == null) {
        break missingId;
      }

      id = R.id.servedBy;
      TextView servedBy = ViewBindings.findChildViewById(rootView, id);
      if (servedBy == null) {
        break missingId;
      }

      id = R.id.statussent;
      TextView statussent = ViewBindings.findChildViewById(rootView, id);
      if (statussent == null) {
        break missingId;
      }

      id = R.id.taxInfo;
      TextView taxInfo = ViewBindings.findChildViewById(rootView, id);
      if (taxInfo == null) {
        break missingId;
      }

      id = R.id.totaldocprice;
      TextView totaldocprice = ViewBindings.findChildViewById(rootView, id);
      if (totaldocprice == null) {
        break missingId;
      }

      id = R.id.transactionInfo;
      TextView transactionInfo = ViewBindings.findChildViewById(rootView, id);
      if (transactionInfo == null) {
        break missingId;
      }

      id = R.id.tvArrondissment;
      TextView tvArrondissment = ViewBindings.findChildViewById(rootView, id);
      if (tvArrondissment == null) {
        break missingId;
      }

      id = R.id.tvMountant;
      TextView tvMountant = ViewBindings.findChildViewById(rootView, id);
      if (tvMountant == null) {
        break missingId;
      }

      id = R.id.unPaidText;
      TextView unPaidText = ViewBindings.findChildViewById(rootView, id);
      if (unPaidText == null) {
        break missingId;
      }

      // This line is reached only once all 31 lookups have returned views. The cast requires the
      // root of documentrequest to be a LinearLayout and throws a ClassCastException otherwise.
      return new DocumentrequestBinding((LinearLayout) rootView, address, apparel, businessName,
          changeText, date, datesz, deviceId, itemContainer, legalBusinessName, nomUtil, note,
          orderInfo, orderInfo2, OrderNote, paidText, paidUnpaidText, paymentDate, paymentMethod,
          paymentNote, paymentQrCode, paymentReceipts, receiptLogo, receiptQrCode, servedBy,
          statussent, taxInfo, totaldocprice, transactionInfo, tvArrondissment, tvMountant,
          unPaidText);
    }
    // getResourceName turns the stored numeric id into a full name such as "...:id/deviceId". The
    // exception then points at the one view that is missing, even though the layout holds 31 bound
    // ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
