/*
 * Holds direct references to the views of the activity_add_printer layout: a LinearLayout root
 * with a Button, an EditText, an inner LinearLayout, a Spinner and a TextView. Both inflate
 * overloads end in bind. bind looks each view up by id and either builds the holder or throws,
 * naming the first id it could not find. Callers show the layout through getRoot.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityAddPrinterBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts the view it receives to LinearLayout, so any other root type
     * fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button connect;

    @NonNull
    public final EditText etAddress;

    @NonNull
    public final LinearLayout llPort;

    @NonNull
    public final Spinner spPort;

    @NonNull
    public final TextView tvAddress;

    /**
     * Private, so an instance can only come from bind, and only after every view has been found
     * non-null.
     */
    private ActivityAddPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button connect,
                                      @NonNull EditText etAddress, @NonNull LinearLayout llPort,
                                      @NonNull Spinner spPort, @NonNull TextView tvAddress) {
        this.rootView = rootView;
        this.connect = connect;
        this.etAddress = etAddress;
        this.llPort = llPort;
        this.spPort = spPort;
        this.tvAddress = tvAddress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddPrinterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a container and is not
        // attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddPrinterBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here: the parent only supplies layout params for the root, and
        // attaching is left to the step below. This way bind receives the same root whether or not
        // attachToParent is set.
        View root = inflater.inflate(R.layout.activity_add_printer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddPrinterBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id of the view that was not found.
        int id;
        // Each lookup stores its id before searching and breaks out on null, so after the block id
        // holds the first missing view in this order. When every view is found, the return inside
        // the block runs and the throw below is skipped.
        missingId: {
            id = R.id.connect;
            Button connect = ViewBindings.findChildViewById(rootView, id);
            if (connect == null) {
                break missingId;
            }

            id = R.id.et_address;
            EditText etAddress = ViewBindings.findChildViewById(rootView, id);
            if (etAddress == null) {
                break missingId;
            }

            id = R.id.ll_Port;
            LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
            if (llPort == null) {
                break missingId;
            }

            id = R.id.sp_port;
            Spinner spPort = ViewBindings.findChildViewById(rootView, id);
            if (spPort == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            return new ActivityAddPrinterBinding((LinearLayout) rootView, connect, etAddress, llPort,
                    spPort, tvAddress);
        }
        // getResourceName turns the numeric id into its full resource name for the message, of the
        // form package:id/et_address.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
