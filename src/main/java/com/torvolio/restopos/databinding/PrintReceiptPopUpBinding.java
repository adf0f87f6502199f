/*
 * Holds typed references to the views of the print_receipt_pop_up layout, so callers reach them
 * without their own findViewById calls. A caller either passes a LayoutInflater to one of the
 * inflate overloads, which inflate the layout and hand the root to bind, or passes an already
 * inflated root straight to bind. bind looks up twenty-six child ids in a fixed order and
 * constructs the object only when every one is found, so each public field is non-null for the
 * life of the instance. A missing id ends binding with a NullPointerException naming that id, and
 * a root that is not a ConstraintLayout fails at the cast.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * ViewBinding class for the "print_receipt_pop_up" layout.
 * This class generates view bindings for the specified layout, providing direct references to views.
 */
public final class PrintReceiptPopUpBinding implements ViewBinding {

    /**
     * The inflated layout's root, kept private and exposed through getRoot; bind casts it to
     * ConstraintLayout, so the layout's top element has to be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout addressLayout;

    /**
     * The spinner is only bound here; no adapter or selection listener is set, so the caller must
     * supply its entries and handle selections.
     */
    @NonNull
    public final Spinner addressSpinner;

    /**
     * The three buttons are bound without click listeners; wiring their actions is left to whoever
     * holds the binding.
     */
    @NonNull
    public final AppCompatButton bDuplicateReceiptBtn;

    @NonNull
    public final AppCompatButton bEmailBtn;

    @NonNull
    public final AppCompatButton bPrintBtn;

    @NonNull
    public final ConstraintLayout clSelectButtonLayout;

    @NonNull
    public final ConstraintLayout clSelectRadioBtnLayout;

    /**
     * clSuccessLayout and the following clSuccessLayouts are separate views from the ids
     * cl_successLayout and cl_successLayouts, a ConstraintLayout and a LinearLayout respectively,
     * so the trailing s decides which one a caller gets.
     */
    @NonNull
    public final ConstraintLayout clSuccessLayout;

    @NonNull
    public final LinearLayout clSuccessLayouts;

    /**
     * The four EditText fields are bound as they are; reading or validating their text is the
     * caller's job, as this class holds no state beyond view references.
     */
    @NonNull
    public final EditText etAddress;

    @NonNull
    public final EditText etMail;

    @NonNull
    public final EditText etName;

    @NonNull
    public final EditText etPhone;

    /**
     * idRadioGroup, rDevRadio and rEssaRadio are each looked up independently by id; nothing here
     * sets a checked button or a change listener.
     */
    @NonNull
    public final RadioGroup idRadioGroup;

    @NonNull
    public final LinearLayout llInvoiceLayout;

    @NonNull
    public final LinearLayout llReceiptLayout;

    @NonNull
    public final LinearLayout phoneLayout;

    @NonNull
    public final RadioButton rDevRadio;

    @NonNull
    public final RadioButton rEssaRadio;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvInvoice;

    @NonNull
    public final TextView tvMail;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvReceipt;

    /**
     * Despite its tv prefix this field is an ImageView, bound from tv_typeOrderLable, so TextView
     * methods are not available on it.
     */
    @NonNull
    public final ImageView tvTypeOrderLable;

    /**
     * Private, so instances come only from bind, which passes the views after confirming each
     * lookup returned non-null. The parameter order must match the argument order in bind's
     * constructor call, because several neighbours share a type and a swapped pair would still
     * compile.
     */
    private PrintReceiptPopUpBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout addressLayout,
                                     @NonNull Spinner addressSpinner, @NonNull AppCompatButton bDuplicateReceiptBtn,
                                     @NonNull AppCompatButton bEmailBtn, @NonNull AppCompatButton bPrintBtn,
                                     @NonNull ConstraintLayout clSelectButtonLayout,
                                     @NonNull ConstraintLayout clSelectRadioBtnLayout,
                                     @NonNull ConstraintLayout clSuccessLayout,
                                     @NonNull LinearLayout clSuccessLayouts,
                                     @NonNull EditText etAddress,
                                     @NonNull EditText etMail, @NonNull EditText etName,
                                     @NonNull EditText etPhone, @NonNull RadioGroup idRadioGroup,
                                     @NonNull LinearLayout llInvoiceLayout,
                                     @NonNull LinearLayout llReceiptLayout,
                                     @NonNull LinearLayout phoneLayout, @NonNull RadioButton rDevRadio,
                                     @NonNull RadioButton rEssaRadio, @NonNull TextView tvAddress,
                                     @NonNull TextView tvInvoice, @NonNull TextView tvMail,
                                     @NonNull TextView tvName, @NonNull TextView tvPhone,
                                     @NonNull TextView tvReceipt, @NonNull ImageView tvTypeOrderLable) {
        this.rootView = rootView;
        this.addressLayout = addressLayout;
        this.addressSpinner = addressSpinner;
        this.bDuplicateReceiptBtn = bDuplicateReceiptBtn;
        this.bEmailBtn = bEmailBtn;
        this.bPrintBtn = bPrintBtn;
        this.clSelectButtonLayout = clSelectButtonLayout;
        this.clSelectRadioBtnLayout = clSelectRadioBtnLayout;
        this.clSuccessLayout = clSuccessLayout;
        this.clSuccessLayouts = clSuccessLayouts;
        this.etAddress = etAddress;
        this.etMail = etMail;
        this.etName = etName;
        this.etPhone = etPhone;
        this.idRadioGroup = idRadioGroup;
        this.llInvoiceLayout = llInvoiceLayout;
        this.llReceiptLayout = llReceiptLayout;
        this.phoneLayout = phoneLayout;
        this.rDevRadio = rDevRadio;
        this.rEssaRadio = rEssaRadio;
        this.tvAddress = tvAddress;
        this.tvInvoice = tvInvoice;
        this.tvMail = tvMail;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
        this.tvReceipt = tvReceipt;
        this.tvTypeOrderLable = tvTypeOrderLable;
    }

    /**
     * Returns the same root that bind received, typed as ConstraintLayout so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating without a parent; the root then gets no parent-derived layout params
     * and is not attached anywhere.
     */
    @NonNull
    public static PrintReceiptPopUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false even when attachToParent is true, so the parent only
     * supplies layout params during inflation and the root is added afterwards with addView. When
     * attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
     */
    @NonNull
    public static PrintReceiptPopUpBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing a non-null parent here still matters without attaching, since the inflater
        // resolves the root's layout_width and layout_height against it.
        View root = inflater.inflate(R.layout.print_receipt_pop_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree by looking up each required id under rootView; it is
     * also the final step of both inflate overloads.
     */
    @NonNull
    public static PrintReceiptPopUpBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break the exception message can name
        // the exact view that was missing.
        int id;
        // Labelled block used as a single exit: any failed lookup breaks to the throw below, and
        // only completing every lookup reaches the return.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss; for example, if both
            // et_mail and et_name are absent, id still holds et_mail when the break happens, so
            // only that one is reported.
            id = R.id.addressLayout;
            LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
            if (addressLayout == null) {
                break missingId;
            }

            id = R.id.address_spinner;
            Spinner addressSpinner = ViewBindings.findChildViewById(rootView, id);
            if (addressSpinner == null) {
                break missingId;
            }

            id = R.id.b_duplicateReceiptBtn;
            AppCompatButton bDuplicateReceiptBtn = ViewBindings.findChildViewById(rootView, id);
            if (bDuplicateReceiptBtn == null) {
                break missingId;
            }

            id = R.id.b_emailBtn;
            AppCompatButton bEmailBtn = ViewBindings.findChildViewById(rootView, id);
            if (bEmailBtn == null) {
                break missingId;
            }

            id = R.id.b_printBtn;
            AppCompatButton bPrintBtn = ViewBindings.findChildViewById(rootView, id);
            if (bPrintBtn == null) {
                break missingId;
            }

            id = R.id.cl_selectButtonLayout;
            ConstraintLayout clSelectButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (clSelectButtonLayout == null) {
                break missingId;
            }

            id = R.id.cl_selectRadioBtnLayout;
            ConstraintLayout clSelectRadioBtnLayout = ViewBindings.findChildViewById(rootView, id);
            if (clSelectRadioBtnLayout == null) {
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

            id = R.id.et_address;
            EditText etAddress = ViewBindings.findChildViewById(rootView, id);
            if (etAddress == null) {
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

            id = R.id.idRadioGroup;
            RadioGroup idRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (idRadioGroup == null) {
                break missingId;
            }

            id = R.id.ll_invoiceLayout;
            LinearLayout llInvoiceLayout = ViewBindings.findChildViewById(rootView, id);
            if (llInvoiceLayout == null) {
                break missingId;
            }

            id = R.id.ll_receiptLayout;
            LinearLayout llReceiptLayout = ViewBindings.findChildViewById(rootView, id);
            if (llReceiptLayout == null) {
                break missingId;
            }

            id = R.id.phoneLayout;
            LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (phoneLayout == null) {
                break missingId;
            }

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

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tv_invoice;
            TextView tvInvoice = ViewBindings.findChildViewById(rootView, id);
            if (tvInvoice == null) {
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

            id = R.id.tv_receipt;
            TextView tvReceipt = ViewBindings.findChildViewById(rootView, id);
            if (tvReceipt == null) {
                break missingId;
            }

            id = R.id.tv_typeOrderLable;
            ImageView tvTypeOrderLable = ViewBindings.findChildViewById(rootView, id);
            if (tvTypeOrderLable == null) {
                break missingId;
            }

            // Reached only after all twenty-six lookups succeed; the cast throws
            // ClassCastException if rootView is not a ConstraintLayout, which bind does not check
            // beforehand.
            return new PrintReceiptPopUpBinding((ConstraintLayout) rootView, addressLayout, addressSpinner,
                    bDuplicateReceiptBtn, bEmailBtn, bPrintBtn, clSelectButtonLayout,
                    clSelectRadioBtnLayout, clSuccessLayout, clSuccessLayouts, etAddress, etMail, etName,
                    etPhone, idRadioGroup, llInvoiceLayout, llReceiptLayout, phoneLayout, rDevRadio,
                    rEssaRadio, tvAddress, tvInvoice, tvMail, tvName, tvPhone, tvReceipt, tvTypeOrderLable);
        }

        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // reads like the XML id rather than an integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
