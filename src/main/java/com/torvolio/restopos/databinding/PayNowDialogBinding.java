/*
 * Holds direct references to the views of the pay_now_dialog layout so callers can reach them
 * without doing their own id lookups. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or pass an already inflated view to bind directly. bind
 * looks up all twenty-one required child views by id and builds an instance only when every one is
 * found; otherwise it throws, so a built instance never holds a null view. The root must be a
 * ConstraintLayout because bind casts it to that type, and getRoot returns that same root.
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

import com.torvolio.restopos.R;

public final class PayNowDialogBinding implements ViewBinding {
    /**
     * Root of the bound layout. It is kept private and exposed only through getRoot, while the
     * looked-up children are public final fields that callers read directly.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is set once in the constructor and never reassigned. bind never
     * constructs with a null argument, because it throws as soon as any lookup fails.
     */
    @NonNull
    public final AppCompatButton bCard;

    @NonNull
    public final AppCompatButton bCardSplit;

    @NonNull
    public final AppCompatButton bCash;

    @NonNull
    public final AppCompatButton bCashSplit;

    @NonNull
    public final AppCompatButton bHold;

    @NonNull
    public final AppCompatButton bRePayRequest;

    @NonNull
    public final TextView billAmountLable;

    /**
     * A ConstraintLayout nested under the root and distinct from rootView, even though both have
     * the same type.
     */
    @NonNull
    public final ConstraintLayout clSuccessLayout;

    /**
     * The only EditText among the bound views, so typed input from this binding is read here.
     */
    @NonNull
    public final EditText etPayment;

    @NonNull
    public final ImageView ivDismissButton;

    @NonNull
    public final ImageView ivSplitPayment;

    @NonNull
    public final LinearLayout llCancelCheckOutLayout;

    @NonNull
    public final LinearLayout llPaybleAmount;

    @NonNull
    public final LinearLayout llSplitAmount;

    @NonNull
    public final LinearLayout llSplitCard;

    @NonNull
    public final LinearLayout llSplitLayout;

    @NonNull
    public final TextView offlineText;

    @NonNull
    public final TextView paymentLable;

    @NonNull
    public final TextView tvBillTotal;

    /**
     * This field and tvSplitePaymentLabel differ by one character and come from the separate ids
     * tv_splitePaymentLabe2 and tv_splitePaymentLabel.
     */
    @NonNull
    public final TextView tvSplitePaymentLabe2;

    @NonNull
    public final TextView tvSplitePaymentLabel;

    /**
     * Private, so an instance can come only from bind, which has already checked every argument
     * for null.
     */
    private PayNowDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton bCard,
            @NonNull AppCompatButton bCardSplit, @NonNull AppCompatButton bCash,
            @NonNull AppCompatButton bCashSplit, @NonNull AppCompatButton bHold,
            @NonNull AppCompatButton bRePayRequest, @NonNull TextView billAmountLable,
            @NonNull ConstraintLayout clSuccessLayout, @NonNull EditText etPayment,
            @NonNull ImageView ivDismissButton, @NonNull ImageView ivSplitPayment,
            @NonNull LinearLayout llCancelCheckOutLayout, @NonNull LinearLayout llPaybleAmount,
            @NonNull LinearLayout llSplitAmount, @NonNull LinearLayout llSplitCard,
            @NonNull LinearLayout llSplitLayout, @NonNull TextView offlineText, @NonNull TextView paymentLable,
            @NonNull TextView tvBillTotal, @NonNull TextView tvSplitePaymentLabe2,
            @NonNull TextView tvSplitePaymentLabel) {
        this.rootView = rootView;
        this.bCard = bCard;
        this.bCardSplit = bCardSplit;
        this.bCash = bCash;
        this.bCashSplit = bCashSplit;
        this.bHold = bHold;
        this.bRePayRequest = bRePayRequest;
        this.billAmountLable = billAmountLable;
        this.clSuccessLayout = clSuccessLayout;
        this.etPayment = etPayment;
        this.ivDismissButton = ivDismissButton;
        this.ivSplitPayment = ivSplitPayment;
        this.llCancelCheckOutLayout = llCancelCheckOutLayout;
        this.llPaybleAmount = llPaybleAmount;
        this.llSplitAmount = llSplitAmount;
        this.llSplitCard = llSplitCard;
        this.llSplitLayout = llSplitLayout;
        this.offlineText = offlineText;
        this.paymentLable = paymentLable;
        this.tvBillTotal = tvBillTotal;
        this.tvSplitePaymentLabe2 = tvSplitePaymentLabe2;
        this.tvSplitePaymentLabel = tvSplitePaymentLabel;
    }

    /**
     * Returns the root typed as ConstraintLayout, narrowing the plain View type declared by
     * ViewBinding.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static PayNowDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayNowDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params, with attach false. Attaching happens
        // separately so that bind always receives the inflated root and not the parent.
        View root = inflater.inflate(R.layout.pay_now_dialog, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true; a null parent throws
            // NullPointerException here, before bind runs.
            parent.addView(root);
        }
        // bind runs after any attach, so if an id is missing, the view may already be added to
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Accepts any view that has these ids below it, not only one built by inflate, as long as the
     * root itself is a ConstraintLayout.
     */
    @NonNull
    public static PayNowDialogBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one leaves the block with its id.
        int id;
        // The labelled block lets each failed lookup jump to the shared error path with one break
        // instead of repeating the throw twenty-one times.
        missingId: {
            // Lookups run in this fixed order and stop at the first gap. For example, if b_card is
            // present and b_cardSplit is absent, id ends as R.id.b_cardSplit and the remaining
            // nineteen lookups never run.
            id = R.id.b_card;
            AppCompatButton bCard = ViewBindings.findChildViewById(rootView, id);
            if (bCard == null) {
                break missingId;
            }

            id = R.id.b_cardSplit;
            AppCompatButton bCardSplit = ViewBindings.findChildViewById(rootView, id);
            if (bCardSplit == null) {
                break missingId;
            }

            id = R.id.b_cash;
            AppCompatButton bCash = ViewBindings.findChildViewById(rootView, id);
            if (bCash == null) {
                break missingId;
            }

            id = R.id.b_cashSplit;
            AppCompatButton bCashSplit = ViewBindings.findChildViewById(rootView, id);
            if (bCashSplit == null) {
                break missingId;
            }

            id = R.id.b_hold;
            AppCompatButton bHold = ViewBindings.findChildViewById(rootView, id);
            if (bHold == null) {
                break missingId;
            }

            id = R.id.b_rePayRequest;
            AppCompatButton bRePayRequest = ViewBindings.findChildViewById(rootView, id);
            if (bRePayRequest == null) {
                break missingId;
            }

            id = R.id.billAmountLable;
            TextView billAmountLable = ViewBindings.findChildViewById(rootView, id);
            if (billAmountLable == null) {
                break missingId;
            }

            id = R.id.cl_successLayout;
            ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
            if (clSuccessLayout == null) {
                break missingId;
            }

            id = R.id.et_payment;
            EditText etPayment = ViewBindings.findChildViewById(rootView, id);
            if (etPayment == null) {
                break missingId;
            }

            id = R.id.iv_dismissButton;
            ImageView ivDismissButton = ViewBindings.findChildViewById(rootView, id);
            if (ivDismissButton == null) {
                break missingId;
            }

            id = R.id.iv_splitPayment;
            ImageView ivSplitPayment = ViewBindings.findChildViewById(rootView, id);
            if (ivSplitPayment == null) {
                break missingId;
            }

            id = R.id.ll_cancelCheckOutLayout;
            LinearLayout llCancelCheckOutLayout = ViewBindings.findChildViewById(rootView, id);
            if (llCancelCheckOutLayout == null) {
                break missingId;
            }

            id = R.id.ll_PaybleAmount;
            LinearLayout llPaybleAmount = ViewBindings.findChildViewById(rootView, id);
            if (llPaybleAmount == null) {
                break missingId;
            }

            id = R.id.ll_splitAmount;
            LinearLayout llSplitAmount = ViewBindings.findChildViewById(rootView, id);
            if (llSplitAmount == null) {
                break missingId;
            }

            id = R.id.ll_splitCard;
            LinearLayout llSplitCard = ViewBindings.findChildViewById(rootView, id);
            if (llSplitCard == null) {
                break missingId;
            }

            id = R.id.ll_SplitLayout;
            LinearLayout llSplitLayout = ViewBindings.findChildViewById(rootView, id);
            if (llSplitLayout == null) {
                break missingId;
            }

            id = R.id.offline_text;
            TextView offlineText = ViewBindings.findChildViewById(rootView, id);
            if (offlineText == null) {
                break missingId;
            }

            id = R.id.paymentLable;
            TextView paymentLable = ViewBindings.findChildViewById(rootView, id);
            if (paymentLable == null) {
                break missingId;
            }

            id = R.id.tv_billTotal;
            TextView tvBillTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvBillTotal == null) {
                break missingId;
            }

            id = R.id.tv_splitePaymentLabe2;
            TextView tvSplitePaymentLabe2 = ViewBindings.findChildViewById(rootView, id);
            if (tvSplitePaymentLabe2 == null) {
                break missingId;
            }

            id = R.id.tv_splitePaymentLabel;
            TextView tvSplitePaymentLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvSplitePaymentLabel == null) {
                break missingId;
            }

            // Reached only when all lookups succeed. The cast assumes the root view is itself a
            // ConstraintLayout; a root of another type throws ClassCastException here.
            return new PayNowDialogBinding((ConstraintLayout) rootView, bCard, bCardSplit, bCash, bCashSplit, bHold,
                    bRePayRequest, billAmountLable, clSuccessLayout, etPayment, ivDismissButton, ivSplitPayment,
                    llCancelCheckOutLayout, llPaybleAmount, llSplitAmount, llSplitCard, llSplitLayout, offlineText,
                    paymentLable, tvBillTotal, tvSplitePaymentLabe2, tvSplitePaymentLabel);
        }
        // id still holds the value that failed, so the name reads like
        // "com.torvolio.restopos:id/b_hold".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull contract on bind and on both
        // inflate methods that return its result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
