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
 * ViewBinding class for "qty_add_less_layout.xml" layout. This class generates view bindings
 * for the specified layout, providing direct references to views within the layout.
 */
public final class QtyAddLessLayoutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemQty;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final ImageView ivLess;

    private QtyAddLessLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView itemQty, @NonNull ImageView ivAdd,
                                    @NonNull ImageView ivLess) {
        this.rootView = rootView;
        this.itemQty = itemQty;
        this.ivAdd = ivAdd;
        this.ivLess = ivLess;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates an instance of {@link QtyAddLessLayoutBinding} from the specified {@link LayoutInflater}.
     *
     * @param inflater the {@link LayoutInflater} used to inflate the layout
     * @return an instance of {@link QtyAddLessLayoutBinding}
     */
    @NonNull
    public static QtyAddLessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved and the view stays
        // detached. The caller must add getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link QtyAddLessLayoutBinding} from the specified {@link LayoutInflater}.
     *
     * @param inflater the {@link LayoutInflater} used to inflate the layout
     * @param parent the parent view to which the inflated view will be attached
     * @param attachToParent whether to attach the inflated view to the parent view
     * @return an instance of {@link QtyAddLessLayoutBinding}
     */
    @NonNull
    public static QtyAddLessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // false keeps the returned view as this layout's root. Attaching, when asked for, is done
        // explicitly below and needs a non-null parent.
        View root = inflater.inflate(R.layout.qty_add_less_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a {@link QtyAddLessLayoutBinding} instance to the provided {@link View}.
     *
     * @param rootView the root view of the layout
     * @return an instance of {@link QtyAddLessLayoutBinding}
     */
    @NonNull
    public static QtyAddLessLayoutBinding bind(@NonNull View rootView) {
        // id is preset for the first lookup and reassigned before each later one, so on failure it
        // names the view that was missing.
        int id = R.id.item_qty;
        missingId:
        {
            TextView itemQty = ViewBindings.findChildViewById(rootView, id);
            if (itemQty == null) {
                break missingId;
            }

            id = R.id.iv_add;
            ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.iv_less;
            ImageView ivLess = ViewBindings.findChildViewById(rootView, id);
            if (ivLess == null) {
                break missingId;
            }

            // Reached only when all three views were found. rootView must be a LinearLayout or the
            // cast throws ClassCastException.
            return new QtyAddLessLayoutBinding((LinearLayout) rootView, itemQty, ivAdd, ivLess);
        }

        // Only the first missing view in the order item_qty, iv_add, iv_less is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
