/*
 * Binds the price_info layout, whose root must be a LinearLayout, to ten CheckBox views, an
 * ImageView and a RecyclerView. inflate builds the root from that layout and hands it to bind, and
 * bind can also be called on a root inflated elsewhere. bind looks up all twelve required views
 * and builds an instance only when every one exists. Otherwise it throws with the resource name of
 * the first missing id, so no field of a built instance is null.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class PriceInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The ten checkboxes are separate fields with no array or list, so code that handles them as a
     * group must name each one. In declaration order, checkBox10 comes right after checkBox.
     */
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final CheckBox checkBox10;

    @NonNull
    public final CheckBox checkBox2;

    @NonNull
    public final CheckBox checkBox3;

    @NonNull
    public final CheckBox checkBox4;

    @NonNull
    public final CheckBox checkBox5;

    @NonNull
    public final CheckBox checkBox6;

    @NonNull
    public final CheckBox checkBox7;

    @NonNull
    public final CheckBox checkBox8;

    @NonNull
    public final CheckBox checkBox9;

    @NonNull
    public final ImageView itemsIndicator;

    /**
     * Bound as a plain view only. This class sets no adapter or layout manager, and a RecyclerView
     * shows no rows until the caller supplies both.
     */
    @NonNull
    public final RecyclerView rvMenu;

    private PriceInfoBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
            @NonNull CheckBox checkBox10, @NonNull CheckBox checkBox2, @NonNull CheckBox checkBox3,
            @NonNull CheckBox checkBox4, @NonNull CheckBox checkBox5, @NonNull CheckBox checkBox6,
            @NonNull CheckBox checkBox7, @NonNull CheckBox checkBox8, @NonNull CheckBox checkBox9,
            @NonNull ImageView itemsIndicator, @NonNull RecyclerView rvMenu) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.checkBox10 = checkBox10;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
        this.checkBox9 = checkBox9;
        this.itemsIndicator = itemsIndicator;
        this.rvMenu = rvMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PriceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PriceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches directly, so bind always gets the layout root. If
        // attachToParent is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.price_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PriceInfoBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            // Ids are checked in the order checkBox, checkBox10, checkBox2 through checkBox9, then
            // items_indicator and rv_menu. For example, if checkBox3 and rv_menu are both absent,
            // only checkBox3 is reported, because its break comes first.
            id = R.id.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.checkBox10;
            CheckBox checkBox10 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox10 == null) {
                break missingId;
            }

            id = R.id.checkBox2;
            CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox2 == null) {
                break missingId;
            }

            id = R.id.checkBox3;
            CheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox3 == null) {
                break missingId;
            }

            id = R.id.checkBox4;
            CheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox4 == null) {
                break missingId;
            }

            id = R.id.checkBox5;
            CheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox5 == null) {
                break missingId;
            }

            id = R.id.checkBox6;
            CheckBox checkBox6 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox6 == null) {
                break missingId;
            }

            id = R.id.checkBox7;
            CheckBox checkBox7 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox7 == null) {
                break missingId;
            }

            id = R.id.checkBox8;
            CheckBox checkBox8 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox8 == null) {
                break missingId;
            }

            id = R.id.checkBox9;
            CheckBox checkBox9 = ViewBindings.findChildViewById(rootView, id);
            if (checkBox9 == null) {
                break missingId;
            }

            id = R.id.items_indicator;
            ImageView itemsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (itemsIndicator == null) {
                break missingId;
            }

            id = R.id.rv_menu;
            RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
            if (rvMenu == null) {
                break missingId;
            }

            // The cast runs only after all twelve lookups succeed, so a root that is not a
            // LinearLayout fails with ClassCastException rather than with the missing-id error.
            return new PriceInfoBinding((LinearLayout) rootView, checkBox, checkBox10, checkBox2, checkBox3,
                    checkBox4, checkBox5, checkBox6, checkBox7, checkBox8, checkBox9, itemsIndicator, rvMenu);
        }
        // getResourceName gives the package-qualified entry name for the failed id, which is
        // appended to the fixed prefix to form the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
