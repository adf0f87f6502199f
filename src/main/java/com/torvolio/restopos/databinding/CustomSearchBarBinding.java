/*
 * Gives typed access to a simpler search bar: a MaterialCardView root holding an EditText and a
 * search icon. bind resolves both children by id and builds the binding only if both are present.
 * Otherwise it throws a NullPointerException naming the missing id. The inflate overloads feed
 * into bind.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class CustomSearchBarBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Typed as EditText, so the layout may use any EditText subclass under et_searchBox, including
     * the AutoCompleteTextView that CustomSearchBar2Binding expects under the same id.
     */
    @NonNull
    public final EditText etSearchBox;

    @NonNull
    public final ImageView ivSearchIcon;

    private CustomSearchBarBinding(@NonNull MaterialCardView rootView,
            @NonNull EditText etSearchBox, @NonNull ImageView ivSearchIcon) {
        this.rootView = rootView;
        this.etSearchBox = etSearchBox;
        this.ivSearchIcon = ivSearchIcon;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSearchBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is sized against parent but attached only by the addView call below, which
        // needs parent to be non-null.
        View root = inflater.inflate(R.layout.custom_search_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSearchBarBinding bind(@NonNull View rootView) {
        int id;
        // Search box first, then icon; the id left in place on a break is the one reported.
        missingId: {
            id = R.id.et_searchBox;
            EditText etSearchBox = ViewBindings.findChildViewById(rootView, id);
            if (etSearchBox == null) {
                break missingId;
            }

            id = R.id.iv_searchIcon;
            ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchIcon == null) {
                break missingId;
            }

            return new CustomSearchBarBinding((MaterialCardView) rootView, etSearchBox,
                    ivSearchIcon);
        }
        // Names the missing view through its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
