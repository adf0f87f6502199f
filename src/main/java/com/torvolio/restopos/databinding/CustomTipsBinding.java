/*
 * Gives typed access to the tips layout: a ConstraintLayout root holding a send button, an amount
 * field, an image, two text views, a card and two inner layouts. bind resolves all eight children
 * by id, in the order they are declared, before building the binding. On the first missing id it
 * throws a NullPointerException carrying that id's resource name. Both inflate overloads end in
 * bind, so every instance has all fields set.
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

public final class CustomTipsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton bSend;

    /**
     * Found under cl_successLayout and typed ConstraintLayout; it is a different view from
     * clSuccessLayouts, which is a LinearLayout under cl_successLayouts.
     */
    @NonNull
    public final ConstraintLayout clSuccessLayout;

    @NonNull
    public final LinearLayout clSuccessLayouts;

    @NonNull
    public final EditText etAmount;

    @NonNull
    public final ImageView ivImg;

    /**
     * Holds the MaterialCardView found under R.id.layout; the field and constructor parameter use
     * a different spelling from that id.
     */
    @NonNull
    public final MaterialCardView layout_2;

    @NonNull
    public final TextView tvLabel2;

    @NonNull
    public final TextView tvName;

    private CustomTipsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton bSend,
            @NonNull ConstraintLayout clSuccessLayout, @NonNull LinearLayout clSuccessLayouts,
            @NonNull EditText etAmount, @NonNull ImageView ivImg,
            @NonNull MaterialCardView layout2, @NonNull TextView tvLabel2,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.bSend = bSend;
        this.clSuccessLayout = clSuccessLayout;
        this.clSuccessLayouts = clSuccessLayouts;
        this.etAmount = etAmount;
        this.ivImg = ivImg;
        this.layout_2 = layout2;
        this.tvLabel2 = tvLabel2;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, no attachment: the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent while attaching is left to addView, which throws if
        // attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.custom_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomTipsBinding bind(@NonNull View rootView) {
        int id;
        // Eight lookups in a fixed order, each setting id first. Example: with iv_img and tv_name
        // both absent, the loop breaks at iv_img and the message names it.
        missingId: {
            id = R.id.b_send;
            AppCompatButton bSend = ViewBindings.findChildViewById(rootView, id);
            if (bSend == null) {
                break missingId;
            }

            id = R.id.cl_successLayout;
            // The two success-layout ids differ by one letter and map to different view types.
            // Swapping them in the layout would make these assignments throw ClassCastException
            // rather than report a missing id.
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

            id = R.id.iv_img;
            ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            // This id is named layout, but the value is stored as layout2 and then in the layout_2
            // field.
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

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must stay a ConstraintLayout for this cast to succeed.
            return new CustomTipsBinding((ConstraintLayout) rootView, bSend, clSuccessLayout,
                    clSuccessLayouts, etAmount, ivImg, layout2, tvLabel2, tvName);
        }
        // Builds the message from the resource name of the first id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
