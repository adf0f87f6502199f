/*
 * Gives typed access to a search bar inside a MaterialCardView: an auto-complete text field and
 * two image views. inflate produces the card and hands it to bind, which finds all three children
 * by id or throws naming the first one missing. It uses the same et_searchBox and iv_searchIcon
 * ids as CustomSearchBarBinding, but each binding searches only its own root.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class CustomSearchBar2Binding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The layout must declare et_searchBox as an AutoCompleteTextView or a subclass; a plain
     * EditText under that id makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final AutoCompleteTextView etSearchBox;

    @NonNull
    public final ImageView ivSearchIcon;

    @NonNull
    public final ImageView ivUserIcon;

    private CustomSearchBar2Binding(@NonNull MaterialCardView rootView,
            @NonNull AutoCompleteTextView etSearchBox, @NonNull ImageView ivSearchIcon,
            @NonNull ImageView ivUserIcon) {
        this.rootView = rootView;
        this.etSearchBox = etSearchBox;
        this.ivSearchIcon = ivSearchIcon;
        this.ivUserIcon = ivUserIcon;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomSearchBar2Binding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root card is returned detached and its layout attributes are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomSearchBar2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent while attachment waits for the explicit addView;
        // attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.custom_search_bar2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomSearchBar2Binding bind(@NonNull View rootView) {
        int id;
        // Checked in the order search box, search icon, user icon; id tracks the current lookup so
        // the failure path reports the right name.
        missingId: {
            id = R.id.et_searchBox;
            AutoCompleteTextView etSearchBox = ViewBindings.findChildViewById(rootView, id);
            if (etSearchBox == null) {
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

            // The layout root must be a MaterialCardView; any other root type throws
            // ClassCastException.
            return new CustomSearchBar2Binding((MaterialCardView) rootView, etSearchBox,
                    ivSearchIcon, ivUserIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
