/*
 * Gives typed access to the sale dialog layout: two buttons, two input fields, an image, four text
 * views, an inner LinearLayout and an embedded quantity control. bind looks up each child by id in
 * a fixed order and fails with a NullPointerException naming the first id it cannot find. The
 * quantity control is wrapped in its own AddDelLayout2Binding, so its parts are reached through
 * the qty field rather than directly. Callers get an instance only through inflate or bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CustomSaleDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton bAdd;

    @NonNull
    public final AppCompatButton bCancel;

    @NonNull
    public final TextView categoryLable;

    @NonNull
    public final LinearLayout clSuccessLayouts;

    @NonNull
    public final EditText etAmount;

    @NonNull
    public final EditText etProductTitle;

    @NonNull
    public final ImageView ivFoodImg;

    @NonNull
    public final TextView productLable;

    /**
     * Unlike the other fields this is not a view but the binding built from the view found under
     * R.id.qty; that view's inner widgets are reached through it.
     */
    @NonNull
    public final AddDelLayout2Binding qty;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvFoodName;

    private CustomSaleDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton bAdd,
            @NonNull AppCompatButton bCancel, @NonNull TextView categoryLable,
            @NonNull LinearLayout clSuccessLayouts, @NonNull EditText etAmount,
            @NonNull EditText etProductTitle, @NonNull ImageView ivFoodImg,
            @NonNull TextView productLable, @NonNull AddDelLayout2Binding qty,
            @NonNull TextView tvAmount, @NonNull TextView tvFoodName) {
        this.rootView = rootView;
        this.bAdd = bAdd;
        this.bCancel = bCancel;
        this.categoryLable = categoryLable;
        this.clSuccessLayouts = clSuccessLayouts;
        this.etAmount = etAmount;
        this.etProductTitle = etProductTitle;
        this.ivFoodImg = ivFoodImg;
        this.productLable = productLable;
        this.qty = qty;
        this.tvAmount = tvAmount;
        this.tvFoodName = tvFoodName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSaleDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSaleDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while forcing attach to false lets layout params come from the container.
        // A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.custom_sale_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSaleDialogBinding bind(@NonNull View rootView) {
        int id;
        // Eleven ids are resolved here in declaration order, and id is reassigned before every
        // lookup. Example: if both et_amount and tv_foodName were absent, the break happens at
        // et_amount and that name goes into the message.
        missingId: {
            id = R.id.b_add;
            AppCompatButton bAdd = ViewBindings.findChildViewById(rootView, id);
            if (bAdd == null) {
                break missingId;
            }

            id = R.id.b_cancel;
            AppCompatButton bCancel = ViewBindings.findChildViewById(rootView, id);
            if (bCancel == null) {
                break missingId;
            }

            id = R.id.categoryLable;
            TextView categoryLable = ViewBindings.findChildViewById(rootView, id);
            if (categoryLable == null) {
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

            id = R.id.et_productTitle;
            EditText etProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (etProductTitle == null) {
                break missingId;
            }

            id = R.id.iv_foodImg;
            ImageView ivFoodImg = ViewBindings.findChildViewById(rootView, id);
            if (ivFoodImg == null) {
                break missingId;
            }

            id = R.id.productLable;
            TextView productLable = ViewBindings.findChildViewById(rootView, id);
            if (productLable == null) {
                break missingId;
            }

            id = R.id.qty;
            // Typed as a plain View because only its presence is checked here; its inner layout is
            // bound on the next step.
            View qty = ViewBindings.findChildViewById(rootView, id);
            if (qty == null) {
                break missingId;
            }
            // Nested binding happens right after qty is found and before tv_amount is looked up,
            // so any exception from this call leaves bind directly rather than through the
            // missing-id path below.
            AddDelLayout2Binding binding_qty = AddDelLayout2Binding.bind(qty);

            id = R.id.tv_amount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tv_foodName;
            TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
            if (tvFoodName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout must keep that root type. The nested
            // binding, not the raw qty view, is stored.
            return new CustomSaleDialogBinding((LinearLayout) rootView, bAdd, bCancel,
                    categoryLable, clSuccessLayouts, etAmount, etProductTitle, ivFoodImg,
                    productLable, binding_qty, tvAmount, tvFoodName);
        }
        // Converts the id of the first missing view into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
