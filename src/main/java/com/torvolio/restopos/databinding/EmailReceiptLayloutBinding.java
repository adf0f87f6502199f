/*
 * Binds the email receipt layout's views to typed final fields so callers can reach them without
 * their own lookups. Either inflate overload reads the layout and hands the inflated view to bind.
 * bind looks up twelve required descendants in a fixed order and builds the holder. If any of
 * those views is missing, construction stops with an exception naming that view's resource. The
 * instance holds no other state, and no field changes after construction.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class EmailReceiptLayloutBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot; bind casts it to ConstraintLayout, so a
   * layout with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bSend;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  /**
   * Typed as LinearLayout despite the cl prefix, because that is the class bind assigns the
   * looked-up view to.
   */
  @NonNull
  public final LinearLayout clSuccessLayouts;

  @NonNull
  public final EditText etMail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivImg;

  /**
   * Holds the card whose resource id is layout; the field and the constructor parameter carry
   * different names but refer to the same view.
   */
  @NonNull
  public final MaterialCardView layout_2;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvMail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  /**
   * Private so instances come only from bind, which has found every child view before calling it.
   */
  private EmailReceiptLayloutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bSend, @NonNull ConstraintLayout clSuccessLayout,
      @NonNull LinearLayout clSuccessLayouts, @NonNull EditText etMail, @NonNull EditText etName,
      @NonNull EditText etPhone, @NonNull ImageView ivImg, @NonNull MaterialCardView layout2,
      @NonNull TextView tvLabel2, @NonNull TextView tvMail, @NonNull TextView tvName,
      @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.bSend = bSend;
    this.clSuccessLayout = clSuccessLayout;
    this.clSuccessLayouts = clSuccessLayouts;
    this.etMail = etMail;
    this.etName = etName;
    this.etPhone = etPhone;
    this.ivImg = ivImg;
    this.layout_2 = layout2;
    this.tvLabel2 = tvLabel2;
    this.tvMail = tvMail;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailReceiptLayloutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailReceiptLayloutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attach stays
    // false because inflating with attach set returns the parent rather than the new view, and
    // bind needs the new view.
    View root = inflater.inflate(R.layout.email_receipt_laylout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the add happens before bind,
      // so a missing child still leaves the root attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailReceiptLayloutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so breaking out of this block leaves id set to the first view
    // not found; later views are not checked.
    missingId: {
      id = R.id.b_send;
      AppCompatButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.cl_successLayout;
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.cl_successLayouts;
      LinearLayout clSuccessLayouts = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayouts == null) {
        break missingId;
      }

      id = R.id.et_mail;
      EditText etMail = ViewBindings.findChildViewById(rootView, id);
      if (etMail == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.layout;
      MaterialCardView layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.tv_Label2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_Mail;
      TextView tvMail = ViewBindings.findChildViewById(rootView, id);
      if (tvMail == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_Phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new EmailReceiptLayloutBinding((ConstraintLayout) rootView, bSend, clSuccessLayout,
          clSuccessLayouts, etMail, etName, etPhone, ivImg, layout2, tvLabel2, tvMail, tvName,
          tvPhone);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing send
    // button is reported by its b_send name rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
