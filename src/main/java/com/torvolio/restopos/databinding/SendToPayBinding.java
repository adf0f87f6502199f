/*
 * Holds typed references to the views of the send_to_pay layout so callers can reach its inputs,
 * labels, spinners and send button without repeated lookups. Callers get an instance either
 * through inflate, which creates the layout and then delegates to bind, or by calling bind
 * directly on a view tree that already exists. bind resolves every required ID under the root in a
 * fixed order and builds the object only when all of them are found; otherwise it throws, naming
 * the first absent ID. Once built, every field is final and points into the same view tree that
 * getRoot returns.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class SendToPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final LinearLayout clSuccessLayouts;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etMail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  /**
   * Found under R.id.layout rather than under an ID matching the field name, so search the layout
   * for that ID when tracing this field.
   */
  @NonNull
  public final MaterialCardView layout_2;

  @NonNull
  public final LinearLayout llCheckBoxLayout;

  @NonNull
  public final LinearLayout llDateLayout;

  @NonNull
  public final LinearLayout llSearchLayout;

  @NonNull
  public final AppCompatButton mbSendBtn;

  @NonNull
  public final LinearLayout newCustmer;

  /**
   * Not a view but a nested binding built from the view with ID searchView. It gives access to
   * that included layout's own children through CustomSearchBar2Binding.
   */
  @NonNull
  public final CustomSearchBar2Binding searchView;

  /**
   * A Spinner here, whereas TableAvailableBinding's srDates is a TextView; the two bindings share
   * the name but not the type.
   */
  @NonNull
  public final Spinner srDates;

  @NonNull
  public final Spinner srTime;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvMail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNewText;

  @NonNull
  public final TextView tvPhone;

  /**
   * Private so that instances only come from bind, which makes sure every argument was found
   * before construction.
   */
  private SendToPayBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBox2, @NonNull ConstraintLayout clSuccessLayout,
      @NonNull LinearLayout clSuccessLayouts, @NonNull EditText etAmount, @NonNull EditText etMail,
      @NonNull EditText etName, @NonNull EditText etPhone, @NonNull MaterialCardView layout2,
      @NonNull LinearLayout llCheckBoxLayout, @NonNull LinearLayout llDateLayout,
      @NonNull LinearLayout llSearchLayout, @NonNull AppCompatButton mbSendBtn,
      @NonNull LinearLayout newCustmer, @NonNull CustomSearchBar2Binding searchView,
      @NonNull Spinner srDates, @NonNull Spinner srTime, @NonNull TextView tvAmount,
      @NonNull TextView tvLabel, @NonNull TextView tvLabel2, @NonNull TextView tvMail,
      @NonNull TextView tvName, @NonNull TextView tvNewText, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBox2 = checkBox2;
    this.clSuccessLayout = clSuccessLayout;
    this.clSuccessLayouts = clSuccessLayouts;
    this.etAmount = etAmount;
    this.etMail = etMail;
    this.etName = etName;
    this.etPhone = etPhone;
    this.layout_2 = layout2;
    this.llCheckBoxLayout = llCheckBoxLayout;
    this.llDateLayout = llDateLayout;
    this.llSearchLayout = llSearchLayout;
    this.mbSendBtn = mbSendBtn;
    this.newCustmer = newCustmer;
    this.searchView = searchView;
    this.srDates = srDates;
    this.srTime = srTime;
    this.tvAmount = tvAmount;
    this.tvLabel = tvLabel;
    this.tvLabel2 = tvLabel2;
    this.tvMail = tvMail;
    this.tvName = tvName;
    this.tvNewText = tvNewText;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendToPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout attributes on the root that need a parent to be
    // interpreted are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendToPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that the root receives layout params suited
    // to that parent while inflate still returns the root itself. Attaching, when asked for,
    // happens separately below.
    View root = inflater.inflate(R.layout.send_to_pay, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendToPayBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID being sought, so when a break leaves the labeled
    // block it still holds the ID that failed.
    int id;
    missingId: {
      id = R.id.checkBox;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches; each check turns that null into a break.
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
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

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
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

      id = R.id.layout;
      MaterialCardView layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.ll_checkBoxLayout;
      LinearLayout llCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCheckBoxLayout == null) {
        break missingId;
      }

      id = R.id.ll_dateLayout;
      LinearLayout llDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (llDateLayout == null) {
        break missingId;
      }

      id = R.id.ll_searchLayout;
      LinearLayout llSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSearchLayout == null) {
        break missingId;
      }

      id = R.id.mb_sendBtn;
      AppCompatButton mbSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbSendBtn == null) {
        break missingId;
      }

      id = R.id.newCustmer;
      LinearLayout newCustmer = ViewBindings.findChildViewById(rootView, id);
      if (newCustmer == null) {
        break missingId;
      }

      id = R.id.searchView;
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }
      // The found view is handed to CustomSearchBar2Binding.bind, so how its inner views are
      // checked is decided there, not by this block.
      CustomSearchBar2Binding binding_searchView = CustomSearchBar2Binding.bind(searchView);

      id = R.id.sr_dates;
      Spinner srDates = ViewBindings.findChildViewById(rootView, id);
      if (srDates == null) {
        break missingId;
      }

      id = R.id.sr_time;
      Spinner srTime = ViewBindings.findChildViewById(rootView, id);
      if (srTime == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_Label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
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

      id = R.id.tv_newText;
      TextView tvNewText = ViewBindings.findChildViewById(rootView, id);
      if (tvNewText == null) {
        break missingId;
      }

      id = R.id.tv_Phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast assumes the layout's root is
      // a ConstraintLayout and throws ClassCastException otherwise.
      return new SendToPayBinding((ConstraintLayout) rootView, checkBox, checkBox2,
          clSuccessLayout, clSuccessLayouts, etAmount, etMail, etName, etPhone, layout2,
          llCheckBoxLayout, llDateLayout, llSearchLayout, mbSendBtn, newCustmer, binding_searchView,
          srDates, srTime, tvAmount, tvLabel, tvLabel2, tvMail, tvName, tvNewText, tvPhone);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so an absent et_mail,
    // for example, is reported by that resource name instead of a bare integer. Checks run in
    // field order, so only the first missing view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
