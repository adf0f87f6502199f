/*
 * Wraps an inflated reservation dialog view tree and exposes each required child view as a typed
 * final field, so callers reach the views without repeated findViewById calls. Callers get an
 * instance from inflate, which inflates the layout resource, or from bind, which takes an existing
 * root; both paths end in bind. bind looks up every child id in a fixed order and stops at the
 * first one that is missing, reporting its resource name in a NullPointerException. The
 * guest-count section is held as its own AddDelLayout4Binding rather than as a plain view, and the
 * object does not change once it is constructed.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/** Java-side view binding helper for `layout/new_reservation_dialog.xml`. */
public final class NewReservationDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it is given to ConstraintLayout, so a root of
   * another type fails with ClassCastException when the binding is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout checkboxContainer;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final LinearLayout clSuccessLayouts;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final TextView enTime;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etMail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final AutoCompleteTextView etSearchBox;

  /**
   * Holds a binding for the guest-count section, not the view itself; it is built by passing the
   * view with id guest_count to AddDelLayout4Binding.bind, and that section's views are reached
   * through this object.
   */
  @NonNull
  public final AddDelLayout4Binding guestCount;

  @NonNull
  public final RadioGroup idRadioGroup;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final CheckBox kitchenCheckbox;

  /**
   * The field is named layout_2 but is filled from the view with id R.id.layout, so use that id
   * when matching it to the layout resource.
   */
  @NonNull
  public final MaterialCardView layout_2;

  @NonNull
  public final LinearLayout llDateLayout;

  @NonNull
  public final LinearLayout llSearchLayout;

  @NonNull
  public final AppCompatButton mbComplateBtn;

  @NonNull
  public final LinearLayout newCustmer;

  @NonNull
  public final CheckBox paymentCheckbox;

  @NonNull
  public final RadioButton rB2bRadio;

  @NonNull
  public final RadioButton rB2cRadio;

  @NonNull
  public final TextView srDates;

  @NonNull
  public final TextView stTime;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final LinearLayout timeContainer2;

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
   * Private, so only bind in this class creates instances, after it has checked that no argument
   * is null; the constructor itself does no checks and just stores each reference.
   */
  private NewReservationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout checkboxContainer, @NonNull ConstraintLayout clSuccessLayout,
      @NonNull LinearLayout clSuccessLayouts, @NonNull LinearLayout dateContainer,
      @NonNull TextView enTime, @NonNull EditText etAmount, @NonNull EditText etMail,
      @NonNull EditText etName, @NonNull EditText etPhone,
      @NonNull AutoCompleteTextView etSearchBox, @NonNull AddDelLayout4Binding guestCount,
      @NonNull RadioGroup idRadioGroup, @NonNull ImageView ivSearchIcon,
      @NonNull ImageView ivUserIcon, @NonNull CheckBox kitchenCheckbox,
      @NonNull MaterialCardView layout_2, @NonNull LinearLayout llDateLayout,
      @NonNull LinearLayout llSearchLayout, @NonNull AppCompatButton mbComplateBtn,
      @NonNull LinearLayout newCustmer, @NonNull CheckBox paymentCheckbox,
      @NonNull RadioButton rB2bRadio, @NonNull RadioButton rB2cRadio, @NonNull TextView srDates,
      @NonNull TextView stTime, @NonNull LinearLayout timeContainer,
      @NonNull LinearLayout timeContainer2, @NonNull TextView tvAmount, @NonNull TextView tvLabel,
      @NonNull TextView tvLabel2, @NonNull TextView tvMail, @NonNull TextView tvName,
      @NonNull TextView tvNewText, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.checkboxContainer = checkboxContainer;
    this.clSuccessLayout = clSuccessLayout;
    this.clSuccessLayouts = clSuccessLayouts;
    this.dateContainer = dateContainer;
    this.enTime = enTime;
    this.etAmount = etAmount;
    this.etMail = etMail;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etSearchBox = etSearchBox;
    this.guestCount = guestCount;
    this.idRadioGroup = idRadioGroup;
    this.ivSearchIcon = ivSearchIcon;
    this.ivUserIcon = ivUserIcon;
    this.kitchenCheckbox = kitchenCheckbox;
    this.layout_2 = layout_2;
    this.llDateLayout = llDateLayout;
    this.llSearchLayout = llSearchLayout;
    this.mbComplateBtn = mbComplateBtn;
    this.newCustmer = newCustmer;
    this.paymentCheckbox = paymentCheckbox;
    this.rB2bRadio = rB2bRadio;
    this.rB2cRadio = rB2cRadio;
    this.srDates = srDates;
    this.stTime = stTime;
    this.timeContainer = timeContainer;
    this.timeContainer2 = timeContainer2;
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
    // Returns the root given to bind; every field's view is a descendant of it, so this is the
    // view to hand to whatever shows the dialog content.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from XML are not resolved against any
   * container; use the three-argument form when a parent is available.
   */
  @NonNull
  public static NewReservationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewReservationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true: passing the parent still applies its
    // layout params to the root, and attaching is done separately below so that root is the
    // inflated layout's own root and not the parent, which is what inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.new_reservation_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; with false, parent serves only for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks that each required id resolves under rootView, in field order, and builds the binding
   * from the views it finds. The first id that cannot be found ends the lookup. For example, a
   * layout lacking et_mail passes the six earlier checks and then throws with that id's resource
   * name.
   */
  @NonNull
  public static NewReservationDialogBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the code after the labeled block knows which one
    // was missing.
    int id;
    // Each failed lookup breaks out of this block, and the block's only normal exit is the return
    // at its end, so reaching the code after it always means a view was missing.
    missingId: {
      id = R.id.checkbox_container;
      LinearLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContainer == null) {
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

      id = R.id.date_container;
      LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.en_time;
      TextView enTime = ViewBindings.findChildViewById(rootView, id);
      if (enTime == null) {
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

      id = R.id.et_searchBox;
      AutoCompleteTextView etSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (etSearchBox == null) {
        break missingId;
      }

      id = R.id.guest_count;
      // Looked up as a plain View because the whole included section is passed to
      // AddDelLayout4Binding.bind; that call handles the section's own children, not this method.
      View guestCount = ViewBindings.findChildViewById(rootView, id);
      if (guestCount == null) {
        break missingId;
      }
      AddDelLayout4Binding binding_guestCount = AddDelLayout4Binding.bind(guestCount);

      id = R.id.idRadioGroup;
      RadioGroup idRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (idRadioGroup == null) {
        break missingId;
      }

      id = R.id.iv_searchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.iv_userIcon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.kitchen_checkbox;
      CheckBox kitchenCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (kitchenCheckbox == null) {
        break missingId;
      }

      // The local is named layout and is passed into the layout_2 field.
      id = R.id.layout;
      MaterialCardView layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      id = R.id.mb_complateBtn;
      AppCompatButton mbComplateBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbComplateBtn == null) {
        break missingId;
      }

      id = R.id.newCustmer;
      LinearLayout newCustmer = ViewBindings.findChildViewById(rootView, id);
      if (newCustmer == null) {
        break missingId;
      }

      id = R.id.payment_checkbox;
      CheckBox paymentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (paymentCheckbox == null) {
        break missingId;
      }

      id = R.id.r_b2bRadio;
      RadioButton rB2bRadio = ViewBindings.findChildViewById(rootView, id);
      if (rB2bRadio == null) {
        break missingId;
      }

      id = R.id.r_b2cRadio;
      RadioButton rB2cRadio = ViewBindings.findChildViewById(rootView, id);
      if (rB2cRadio == null) {
        break missingId;
      }

      id = R.id.sr_dates;
      TextView srDates = ViewBindings.findChildViewById(rootView, id);
      if (srDates == null) {
        break missingId;
      }

      id = R.id.st_time;
      TextView stTime = ViewBindings.findChildViewById(rootView, id);
      if (stTime == null) {
        break missingId;
      }

      id = R.id.time_container;
      LinearLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.time_container2;
      LinearLayout timeContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer2 == null) {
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

      // The root is cast only here, after every child lookup has succeeded, so a root that is not
      // a ConstraintLayout throws ClassCastException rather than the missing-id error.
      return new NewReservationDialogBinding((ConstraintLayout) rootView, checkboxContainer,
          clSuccessLayout, clSuccessLayouts, dateContainer, enTime, etAmount, etMail, etName,
          etPhone, etSearchBox, binding_guestCount, idRadioGroup, ivSearchIcon, ivUserIcon,
          kitchenCheckbox, layout, llDateLayout, llSearchLayout, mbComplateBtn, newCustmer,
          paymentCheckbox, rB2bRadio, rB2cRadio, srDates, stTime, timeContainer, timeContainer2,
          tvAmount, tvLabel, tvLabel2, tvMail, tvName, tvNewText, tvPhone);
    }
    // Converts the numeric id left in id into its full resource name, in the form
    // package:id/entry, so the message names the view that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned with a null view; the caller gets this exception instead, carrying
    // the missing resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
