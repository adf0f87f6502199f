/*
 * Gives typed access to the activity_multi_printer layout: a LinearLayout root with two buttons
 * and a RecyclerView. Both inflate overloads end in bind, which finds the three children by ID and
 * either builds the binding or throws on the first one it cannot find.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityMultiPrinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addPrinterBtn;

  /**
   * Only bound here; the binding sets no adapter or layout manager, so the caller must supply both
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView printerList;

  @NonNull
  public final Button testAllBtn;

  private ActivityMultiPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button addPrinterBtn,
      @NonNull RecyclerView printerList, @NonNull Button testAllBtn) {
    this.rootView = rootView;
    this.addPrinterBtn = addPrinterBtn;
    this.printerList = printerList;
    this.testAllBtn = testAllBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ActivityMultiPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_multi_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding with all three child fields set, or throws. A missing ID gives a
   * NullPointerException, and a root that is not a LinearLayout gives a ClassCastException at the
   * cast.
   */
  @NonNull
  public static ActivityMultiPrinterBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one leaves the block
    // and is reported by the exception below.
    int id;
    missingId: {
      id = R.id.addPrinter_btn;
      Button addPrinterBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPrinterBtn == null) {
        break missingId;
      }

      id = R.id.printer_list;
      RecyclerView printerList = ViewBindings.findChildViewById(rootView, id);
      if (printerList == null) {
        break missingId;
      }

      id = R.id.testAll_btn;
      Button testAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (testAllBtn == null) {
        break missingId;
      }

      // Casting here requires the inflated root to be a LinearLayout, which matches the type that
      // getRoot returns.
      return new ActivityMultiPrinterBinding((LinearLayout) rootView, addPrinterBtn, printerList,
          testAllBtn);
    }
    // For example "com.torvolio.restopos:id/printer_list" if the RecyclerView is absent. It is
    // thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
