/*
 * Holds typed references to the views of the fragment_tables layout, whose root is a LinearLayout.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up each required
 * child by id in a fixed order and throws, naming the first one that is absent. Otherwise bind
 * passes every view to the private constructor. Once built, a binding never changes: every field
 * is final and set once, and getRoot() gives the top view to display.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class FragmentTablesBinding implements ViewBinding {
  /**
   * Top-level view of the inflated tree, kept private and exposed through getRoot(). bind casts
   * the view it receives to LinearLayout, so a root of another class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is a child view found by id in bind. None is null once a binding
   * exists, because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final TextView allTable;

  @NonNull
  public final TextView availableTable;

  @NonNull
  public final TextView availableText;

  @NonNull
  public final TextView checkedInText;

  @NonNull
  public final TextView checkedTable;

  /**
   * These LinearLayout fields are containers inside the root. The ids in the layout must sit on
   * LinearLayout elements or subclasses, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout labeledLayout;

  @NonNull
  public final LinearLayout llBottomlayout;

  @NonNull
  public final LinearLayout llDineTakeLayout;

  @NonNull
  public final LinearLayout llIdOrTableLayout;

  @NonNull
  public final LinearLayout llNewOrderBtnLayout;

  @NonNull
  public final LinearLayout llReservationBtnLayout;

  @NonNull
  public final TextView newOrderLable;

  @NonNull
  public final TextView noOrderFoundLable;

  /**
   * pbLoading and pbLoading2 are separate lookups with separate ids. Both are required, and
   * nothing in this class links one to the other.
   */
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbLoading2;

  @NonNull
  public final TextView reserveLable;

  @NonNull
  public final TextView reservedTable;

  @NonNull
  public final TextView reservedText;

  /**
   * The three RecyclerView fields arrive exactly as inflated. bind only finds them and sets no
   * adapter or layout manager, so the lists show no items until the caller supplies those.
   */
  @NonNull
  public final RecyclerView rvOrderList;

  @NonNull
  public final RecyclerView rvStatusOrder;

  @NonNull
  public final RecyclerView rvTableList;

  @NonNull
  public final TextView selectedOrderLable;

  /**
   * Found by id like the others. Its refresh listener and spinner state are left to whoever holds
   * the binding.
   */
  @NonNull
  public final SwipeRefreshLayout srLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView table2Lable;

  @NonNull
  public final TextView tableLabel;

  @NonNull
  public final TextView tvChooseTable;

  @NonNull
  public final TextView tvDateLable;

  @NonNull
  public final TextView tvNoOrder;

  @NonNull
  public final TextView tvSelectedOrder;

  @NonNull
  public final TextView tvTableNumber;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found. The
   * constructor itself checks nothing and just stores the references.
   */
  private FragmentTablesBinding(@NonNull LinearLayout rootView, @NonNull TextView allTable,
      @NonNull TextView availableTable, @NonNull TextView availableText,
      @NonNull TextView checkedInText, @NonNull TextView checkedTable,
      @NonNull LinearLayout labeledLayout, @NonNull LinearLayout llBottomlayout,
      @NonNull LinearLayout llDineTakeLayout, @NonNull LinearLayout llIdOrTableLayout,
      @NonNull LinearLayout llNewOrderBtnLayout, @NonNull LinearLayout llReservationBtnLayout,
      @NonNull TextView newOrderLable, @NonNull TextView noOrderFoundLable,
      @NonNull ProgressBar pbLoading, @NonNull ProgressBar pbLoading2,
      @NonNull TextView reserveLable, @NonNull TextView reservedTable,
      @NonNull TextView reservedText, @NonNull RecyclerView rvOrderList,
      @NonNull RecyclerView rvStatusOrder, @NonNull RecyclerView rvTableList,
      @NonNull TextView selectedOrderLable, @NonNull SwipeRefreshLayout srLayout,
      @NonNull LinearLayout statusLayout, @NonNull TextView table2Lable,
      @NonNull TextView tableLabel, @NonNull TextView tvChooseTable,
      @NonNull TextView tvDateLable, @NonNull TextView tvNoOrder,
      @NonNull TextView tvSelectedOrder, @NonNull TextView tvTableNumber) {
    this.rootView = rootView;
    this.allTable = allTable;
    this.availableTable = availableTable;
    this.availableText = availableText;
    this.checkedInText = checkedInText;
    this.checkedTable = checkedTable;
    this.labeledLayout = labeledLayout;
    this.llBottomlayout = llBottomlayout;
    this.llDineTakeLayout = llDineTakeLayout;
    this.llIdOrTableLayout = llIdOrTableLayout;
    this.llNewOrderBtnLayout = llNewOrderBtnLayout;
    this.llReservationBtnLayout = llReservationBtnLayout;
    this.newOrderLable = newOrderLable;
    this.noOrderFoundLable = noOrderFoundLable;
    this.pbLoading = pbLoading;
    this.pbLoading2 = pbLoading2;
    this.reserveLable = reserveLable;
    this.reservedTable = reservedTable;
    this.reservedText = reservedText;
    this.rvOrderList = rvOrderList;
    this.rvStatusOrder = rvStatusOrder;
    this.rvTableList = rvTableList;
    this.selectedOrderLable = selectedOrderLable;
    this.srLayout = srLayout;
    this.statusLayout = statusLayout;
    this.table2Lable = table2Lable;
    this.tableLabel = tableLabel;
    this.tvChooseTable = tvChooseTable;
    this.tvDateLable = tvDateLable;
    this.tvNoOrder = tvNoOrder;
    this.tvSelectedOrder = tvSelectedOrder;
    this.tvTableNumber = tvTableNumber;
  }

  /**
   * Returns the same LinearLayout on every call, narrowing ViewBinding's View return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes cannot be turned into LayoutParams, and the
   * view is returned unattached.
   */
  @NonNull
  public static FragmentTablesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so parent only supplies LayoutParams; the view is
   * then added explicitly when asked. When attachToParent is true, parent must be non-null or
   * addView throws NullPointerException.
   */
  @NonNull
  public static FragmentTablesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tables, parent, false);
    if (attachToParent) {
      // Adding happens before bind runs, so if bind then throws for a missing view, the root stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one produced by inflate here. Every id below must
   * be present under rootView for a binding to be returned.
   */
  @NonNull
  public static FragmentTablesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report the right
      // view. Moving an assignment after its lookup would make a failure report the previous id
      // instead.
      id = R.id.all_table;
      // The result type of findChildViewById is inferred from the declared variable. A view at
      // this id of another class therefore throws ClassCastException at this assignment instead of
      // breaking out.
      TextView allTable = ViewBindings.findChildViewById(rootView, id);
      if (allTable == null) {
        break missingId;
      }

      id = R.id.available_table;
      TextView availableTable = ViewBindings.findChildViewById(rootView, id);
      if (availableTable == null) {
        break missingId;
      }

      id = R.id.available_text;
      TextView availableText = ViewBindings.findChildViewById(rootView, id);
      if (availableText == null) {
        break missingId;
      }

      id = R.id.checkedIn_text;
      TextView checkedInText = ViewBindings.findChildViewById(rootView, id);
      if (checkedInText == null) {
        break missingId;
      }

      id = R.id.checked_table;
      TextView checkedTable = ViewBindings.findChildViewById(rootView, id);
      if (checkedTable == null) {
        break missingId;
      }

      id = R.id.labeledLayout;
      LinearLayout labeledLayout = ViewBindings.findChildViewById(rootView, id);
      if (labeledLayout == null) {
        break missingId;
      }

      id = R.id.llBottomlayout;
      LinearLayout llBottomlayout = ViewBindings.findChildViewById(rootView, id);
      if (llBottomlayout == null) {
        break missingId;
      }

      id = R.id.ll_dineTakeLayout;
      LinearLayout llDineTakeLayout = ViewBindings.findChildViewById(rootView, id);
      if (llDineTakeLayout == null) {
        break missingId;
      }

      id = R.id.ll_idOrTableLayout;
      LinearLayout llIdOrTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (llIdOrTableLayout == null) {
        break missingId;
      }

      id = R.id.ll_newOrderBtnLayout;
      LinearLayout llNewOrderBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNewOrderBtnLayout == null) {
        break missingId;
      }

      id = R.id.ll_reservationBtnLayout;
      LinearLayout llReservationBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (llReservationBtnLayout == null) {
        break missingId;
      }

      id = R.id.newOrderLable;
      TextView newOrderLable = ViewBindings.findChildViewById(rootView, id);
      if (newOrderLable == null) {
        break missingId;
      }

      id = R.id.noOrderFoundLable;
      TextView noOrderFoundLable = ViewBindings.findChildViewById(rootView, id);
      if (noOrderFoundLable == null) {
        break missingId;
      }

      id = R.id.pb_Loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        // Suppose pb_Loading and rv_tableList are both absent. Control leaves here with id set to
        // pb_Loading, so only that name appears in the exception, and rv_tableList is never looked
        // up.
        break missingId;
      }

      id = R.id.pb_Loading2;
      ProgressBar pbLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading2 == null) {
        break missingId;
      }

      id = R.id.reserveLable;
      TextView reserveLable = ViewBindings.findChildViewById(rootView, id);
      if (reserveLable == null) {
        break missingId;
      }

      id = R.id.reserved_table;
      TextView reservedTable = ViewBindings.findChildViewById(rootView, id);
      if (reservedTable == null) {
        break missingId;
      }

      id = R.id.reserved_text;
      TextView reservedText = ViewBindings.findChildViewById(rootView, id);
      if (reservedText == null) {
        break missingId;
      }

      id = R.id.rv_orderList;
      RecyclerView rvOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderList == null) {
        break missingId;
      }

      id = R.id.rv_statusOrder;
      RecyclerView rvStatusOrder = ViewBindings.findChildViewById(rootView, id);
      if (rvStatusOrder == null) {
        break missingId;
      }

      id = R.id.rv_tableList;
      RecyclerView rvTableList = ViewBindings.findChildViewById(rootView, id);
      if (rvTableList == null) {
        break missingId;
      }

      id = R.id.selectedOrderLable;
      TextView selectedOrderLable = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrderLable == null) {
        break missingId;
      }

      id = R.id.sr_layout;
      // The checked cast to SwipeRefreshLayout happens at this assignment, as with the other typed
      // lookups.
      SwipeRefreshLayout srLayout = ViewBindings.findChildViewById(rootView, id);
      if (srLayout == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.table2Lable;
      TextView table2Lable = ViewBindings.findChildViewById(rootView, id);
      if (table2Lable == null) {
        break missingId;
      }

      id = R.id.tableLabel;
      TextView tableLabel = ViewBindings.findChildViewById(rootView, id);
      if (tableLabel == null) {
        break missingId;
      }

      id = R.id.tv_chooseTable;
      TextView tvChooseTable = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseTable == null) {
        break missingId;
      }

      id = R.id.tv_dateLable;
      TextView tvDateLable = ViewBindings.findChildViewById(rootView, id);
      if (tvDateLable == null) {
        break missingId;
      }

      id = R.id.tv_noOrder;
      TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOrder == null) {
        break missingId;
      }

      id = R.id.tv_selectedOrder;
      TextView tvSelectedOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedOrder == null) {
        break missingId;
      }

      id = R.id.tv_tableNumber;
      TextView tvTableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNumber == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView happens only here, so a
      // root that is not a LinearLayout but has all ids present fails with ClassCastException
      // rather than the missing-view error.
      return new FragmentTablesBinding((LinearLayout) rootView, allTable, availableTable,
          availableText, checkedInText, checkedTable, labeledLayout, llBottomlayout,
          llDineTakeLayout, llIdOrTableLayout, llNewOrderBtnLayout, llReservationBtnLayout,
          newOrderLable, noOrderFoundLable, pbLoading, pbLoading2, reserveLable, reservedTable,
          reservedText, rvOrderList, rvStatusOrder, rvTableList, selectedOrderLable, srLayout,
          statusLayout, table2Lable, tableLabel, tvChooseTable, tvDateLable, tvNoOrder,
          tvSelectedOrder, tvTableNumber);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry. This makes the message readable instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding is what keeps the non-null promise on every
    // field. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
