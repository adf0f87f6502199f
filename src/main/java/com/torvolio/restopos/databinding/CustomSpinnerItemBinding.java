/*
 * Wraps a layout whose root is itself a single TextView, used through tvSpinnerItem. No child
 * lookup takes place, so bind has no missing-id path. It can fail only on a null root or a root
 * that is not a TextView.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restopos.R;

public final class CustomSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    /**
     * Refers to the same object as rootView, because the layout's only view is its root.
     */
    @NonNull
    public final TextView tvSpinnerItem;

    private CustomSpinnerItemBinding(@NonNull TextView rootView,
            @NonNull TextView tvSpinnerItem) {
        this.rootView = rootView;
        this.tvSpinnerItem = tvSpinnerItem;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.custom_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSpinnerItemBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException that names the argument instead of
        // failing later on the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is used as the item view; a non-TextView root throws ClassCastException here.
        TextView tvSpinnerItem = (TextView) rootView;

        return new CustomSpinnerItemBinding((TextView) rootView, tvSpinnerItem);
    }
}
