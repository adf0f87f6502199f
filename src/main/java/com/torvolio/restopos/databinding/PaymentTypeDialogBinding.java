/*
 * Binds the payment_type_dialog layout, whose root must be a LinearLayout, to its two required
 * buttons bCard and bCash. Both inflate methods inflate that layout and pass the root to bind,
 * which returns an instance only when both buttons are found and throws otherwise.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class PaymentTypeDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton bCard;

    @NonNull
    public final AppCompatButton bCash;

    private PaymentTypeDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton bCard,
            @NonNull AppCompatButton bCash) {
        this.rootView = rootView;
        this.bCard = bCard;
        this.bCash = bCash;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false so that the inflated root, not the parent, reaches bind. Attaching
        // happens below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.payment_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentTypeDialogBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.b_card;
            AppCompatButton bCard = ViewBindings.findChildViewById(rootView, id);
            if (bCard == null) {
                break missingId;
            }

            // Reached only if b_card was found. If both buttons are missing, the error names
            // b_card because it is checked first.
            id = R.id.b_cash;
            AppCompatButton bCash = ViewBindings.findChildViewById(rootView, id);
            if (bCash == null) {
                break missingId;
            }

            // The cast requires the root itself to be a LinearLayout; a root of another type
            // throws ClassCastException here even when both buttons exist.
            return new PaymentTypeDialogBinding((LinearLayout) rootView, bCard, bCash);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
