/*
 * Binds the printer_list layout, whose LinearLayout root holds a scan button, two list views, a
 * nested LinearLayout and two text views. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up the six ids in order and constructs the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * ViewBinding class for "printer_list.xml" layout. This class generates view bindings
 * for the specified layout, providing direct references to views within the layout.
 */
public final class PrinterListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnScan;

    /**
     * listView1 and listView2 are bound without adapters; filling them, like handling btnScan
     * clicks, is done by the caller.
     */
    @NonNull
    public final ListView listView1;

    @NonNull
    public final ListView listView2;

    @NonNull
    public final LinearLayout ll1;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    private PrinterListBinding(@NonNull LinearLayout rootView, @NonNull Button btnScan,
                               @NonNull ListView listView1, @NonNull ListView listView2,
                               @NonNull LinearLayout ll1, @NonNull TextView textView1,
                               @NonNull TextView textView2) {
        this.rootView = rootView;
        this.btnScan = btnScan;
        this.listView1 = listView1;
        this.listView2 = listView2;
        this.ll1 = ll1;
        this.textView1 = textView1;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrinterListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches by itself; the root is added with addView only when attachToParent
     * is true, which then requires a non-null parent.
     */
    @NonNull
    public static PrinterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.printer_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrinterListBinding bind(@NonNull View rootView) {
        // id takes the first lookup's value before the labelled block, so a miss on btn_scan still
        // leaves a valid id for the error message.
        int id = R.id.btn_scan;
        missingId:
        {
            Button btnScan = ViewBindings.findChildViewById(rootView, id);
            if (btnScan == null) {
                break missingId;
            }

            id = R.id.listView1;
            ListView listView1 = ViewBindings.findChildViewById(rootView, id);
            if (listView1 == null) {
                break missingId;
            }

            id = R.id.listView2;
            ListView listView2 = ViewBindings.findChildViewById(rootView, id);
            if (listView2 == null) {
                break missingId;
            }

            id = R.id.ll1;
            LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
            if (ll1 == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; a different root type fails here
            // with ClassCastException after all lookups passed.
            return new PrinterListBinding((LinearLayout) rootView, btnScan, listView1, listView2,
                    ll1, textView1, textView2);
        }

        // Only reached by a break; id is the lookup that returned null, and getResourceName turns
        // it into a readable resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
