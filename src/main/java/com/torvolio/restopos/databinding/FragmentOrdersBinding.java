/*
 * Builds typed references to the orders screen's views from the fragment_orders layout. Both
 * inflate overloads create the view tree and hand it to bind. bind looks up each required child by
 * id and wraps the searchView child in its own CustomSearchBarBinding. It then passes every
 * reference to the private constructor, so a finished instance never holds a null field. If any
 * lookup fails, bind throws a NullPointerException naming the first id it could not find, and no
 * binding is returned.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/**
 * Each public field is set once in the constructor and never reassigned. A holder of this object
 * keeps the whole view tree reachable for as long as it holds the reference.
 */
public final class FragmentOrdersBinding implements ViewBinding {
  /**
   * The inflated top-level view. It stays private and is reached only through getRoot, which
   * returns it typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountDueLable;

  @NonNull
  public final LinearLayout amountDueLayout;

  @NonNull
  public final TextView amountTotal;

  @NonNull
  public final AppCompatButton bDineIn;

  @NonNull
  public final AppCompatButton bTakeOut;

  @NonNull
  public final MaterialCardView clBillLayout;

  @NonNull
  public final TextView discountAmount;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final LinearLayout discountLayout2;

  /**
   * Typed as a plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View dotsLine;

  @NonNull
  public final LinearLayout editBtn;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout labeledLayout;

  @NonNull
  public final LinearLayout llCancelCheckOutLayout;

  @NonNull
  public final LinearLayout llDineTakeLayout;

  @NonNull
  public final LinearLayout llIdOrTableLayout;

  @NonNull
  public final TextView noOrderFoundLable;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbLoading2;

  @NonNull
  public final LinearLayout processBtn;

  @NonNull
  public final RecyclerView rvOrderData;

  @NonNull
  public final RecyclerView rvOrderList;

  @NonNull
  public final RecyclerView rvOrderStatus;

  /**
   * A nested binding, not a view. The search bar's own children are reached through its fields,
   * and the underlying view is that binding's root.
   */
  @NonNull
  public final CustomSearchBarBinding searchView;

  @NonNull
  public final TextView selectedOrder;

  @NonNull
  public final SwipeRefreshLayout srLayout;

  @NonNull
  public final TextView subTotal;

  @NonNull
  public final TextView tableNo;

  @NonNull
  public final LinearLayout taxContainer;

  @NonNull
  public final TextView tipAmount;

  @NonNull
  public final TextView tvAmountDue;

  @NonNull
  public final TextView tvDiscountLable;

  @NonNull
  public final TextView tvDiscountNeg;

  @NonNull
  public final TextView tvDiscountOnTotal;

  @NonNull
  public final TextView tvDiscountOnTotalLable;

  @NonNull
  public final TextView tvEditLable;

  @NonNull
  public final TextView tvNoOrder;

  @NonNull
  public final TextView tvPrintLable;

  @NonNull
  public final TextView tvSelectedOrderLable;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvTableLabal;

  @NonNull
  public final TextView tvTipLable;

  @NonNull
  public final TextView tvTotalLable;

  @NonNull
  public final TextView tvTotalTex;

  @NonNull
  public final TextView tvTotalTextxt;

  private FragmentOrdersBinding(@NonNull LinearLayout rootView, @NonNull TextView amountDueLable,
      @NonNull LinearLayout amountDueLayout, @NonNull TextView amountTotal,
      @NonNull AppCompatButton bDineIn, @NonNull AppCompatButton bTakeOut,
      @NonNull MaterialCardView clBillLayout, @NonNull TextView discountAmount,
      @NonNull LinearLayout discountLayout, @NonNull LinearLayout discountLayout2,
      @NonNull View dotsLine, @NonNull LinearLayout editBtn, @NonNull ImageView ivArrow,
      @NonNull LinearLayout labeledLayout, @NonNull LinearLayout llCancelCheckOutLayout,
      @NonNull LinearLayout llDineTakeLayout, @NonNull LinearLayout llIdOrTableLayout,
      @NonNull TextView noOrderFoundLable, @NonNull ProgressBar pbLoading,
      @NonNull ProgressBar pbLoading2, @NonNull LinearLayout processBtn,
      @NonNull RecyclerView rvOrderData, @NonNull RecyclerView rvOrderList,
      @NonNull RecyclerView rvOrderStatus, @NonNull CustomSearchBarBinding searchView,
      @NonNull TextView selectedOrder, @NonNull SwipeRefreshLayout srLayout,
      @NonNull TextView subTotal, @NonNull TextView tableNo, @NonNull LinearLayout taxContainer,
      @NonNull TextView tipAmount, @NonNull TextView tvAmountDue,
      @NonNull TextView tvDiscountLable, @NonNull TextView tvDiscountNeg,
      @NonNull TextView tvDiscountOnTotal, @NonNull TextView tvDiscountOnTotalLable,
      @NonNull TextView tvEditLable, @NonNull TextView tvNoOrder, @NonNull TextView tvPrintLable,
      @NonNull TextView tvSelectedOrderLable, @NonNull TextView tvSubTotal,
      @NonNull TextView tvTableLabal, @NonNull TextView tvTipLable, @NonNull TextView tvTotalLable,
      @NonNull TextView tvTotalTex, @NonNull TextView tvTotalTextxt) {
    // Plain reference assignments. Every field points at a view inside rootView's tree.
    this.rootView = rootView;
    this.amountDueLable = amountDueLable;
    this.amountDueLayout = amountDueLayout;
    this.amountTotal = amountTotal;
    this.bDineIn = bDineIn;
    this.bTakeOut = bTakeOut;
    this.clBillLayout = clBillLayout;
    this.discountAmount = discountAmount;
    this.discountLayout = discountLayout;
    this.discountLayout2 = discountLayout2;
    this.dotsLine = dotsLine;
    this.editBtn = editBtn;
    this.ivArrow = ivArrow;
    this.labeledLayout = labeledLayout;
    this.llCancelCheckOutLayout = llCancelCheckOutLayout;
    this.llDineTakeLayout = llDineTakeLayout;
    this.llIdOrTableLayout = llIdOrTableLayout;
    this.noOrderFoundLable = noOrderFoundLable;
    this.pbLoading = pbLoading;
    this.pbLoading2 = pbLoading2;
    this.processBtn = processBtn;
    this.rvOrderData = rvOrderData;
    this.rvOrderList = rvOrderList;
    this.rvOrderStatus = rvOrderStatus;
    this.searchView = searchView;
    this.selectedOrder = selectedOrder;
    this.srLayout = srLayout;
    this.subTotal = subTotal;
    this.tableNo = tableNo;
    this.taxContainer = taxContainer;
    this.tipAmount = tipAmount;
    this.tvAmountDue = tvAmountDue;
    this.tvDiscountLable = tvDiscountLable;
    this.tvDiscountNeg = tvDiscountNeg;
    this.tvDiscountOnTotal = tvDiscountOnTotal;
    this.tvDiscountOnTotalLable = tvDiscountOnTotalLable;
    this.tvEditLable = tvEditLable;
    this.tvNoOrder = tvNoOrder;
    this.tvPrintLable = tvPrintLable;
    this.tvSelectedOrderLable = tvSelectedOrderLable;
    this.tvSubTotal = tvSubTotal;
    this.tvTableLabal = tvTableLabal;
    this.tvTipLable = tvTipLable;
    this.tvTotalLable = tvTotalLable;
    this.tvTotalTex = tvTotalTex;
    this.tvTotalTextxt = tvTotalTextxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows ViewBinding's View return type to LinearLayout, so callers get layout-specific
    // methods without casting.
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_* attributes have no parent to resolve
    // against, so they are dropped by LayoutInflater. The returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; the parent only supplies layout params here.
    // Attaching is done by hand below, so the path through bind is the same in both cases.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, otherwise this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    // Runs after addView, so if a required child is missing the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup
    // and its id is reported below.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw. At that
    // point id still holds the id whose lookup just failed.
    missingId: {
      // Every id is written to the shared id variable before its lookup, so the error message
      // below always names the lookup that failed.
      id = R.id.amountDueLable;
      // findChildViewById searches beneath rootView and is generic, so the result is cast to the
      // declared type. A view with this id but an unrelated class throws ClassCastException here
      // rather than returning null and reaching the missing-id path.
      TextView amountDueLable = ViewBindings.findChildViewById(rootView, id);
      if (amountDueLable == null) {
        break missingId;
      }

      id = R.id.amountDueLayout;
      LinearLayout amountDueLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountDueLayout == null) {
        break missingId;
      }

      // Snake-case resource ids map to camelCase fields, for example amount_total becomes
      // amountTotal and b_dineIn becomes bDineIn.
      id = R.id.amount_total;
      TextView amountTotal = ViewBindings.findChildViewById(rootView, id);
      if (amountTotal == null) {
        break missingId;
      }

      id = R.id.b_dineIn;
      AppCompatButton bDineIn = ViewBindings.findChildViewById(rootView, id);
      if (bDineIn == null) {
        break missingId;
      }

      id = R.id.b_takeOut;
      AppCompatButton bTakeOut = ViewBindings.findChildViewById(rootView, id);
      if (bTakeOut == null) {
        break missingId;
      }

      id = R.id.cl_billLayout;
      // clBillLayout is typed as MaterialCardView, so the view with id cl_billLayout must be that
      // class or a subclass for the cast to succeed.
      MaterialCardView clBillLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBillLayout == null) {
        break missingId;
      }

      id = R.id.discount_amount;
      TextView discountAmount = ViewBindings.findChildViewById(rootView, id);
      if (discountAmount == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.discountLayout2;
      LinearLayout discountLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout2 == null) {
        break missingId;
      }

      id = R.id.dotsLine;
      View dotsLine = ViewBindings.findChildViewById(rootView, id);
      if (dotsLine == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      LinearLayout editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.labeledLayout;
      LinearLayout labeledLayout = ViewBindings.findChildViewById(rootView, id);
      if (labeledLayout == null) {
        break missingId;
      }

      id = R.id.ll_cancelCheckOutLayout;
      LinearLayout llCancelCheckOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCancelCheckOutLayout == null) {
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

      id = R.id.noOrderFoundLable;
      TextView noOrderFoundLable = ViewBindings.findChildViewById(rootView, id);
      if (noOrderFoundLable == null) {
        break missingId;
      }

      id = R.id.pb_Loading;
      // pb_Loading and pb_Loading2 are separate ids resolved independently; each may be missing on
      // its own and is reported by its own id.
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pb_Loading2;
      ProgressBar pbLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading2 == null) {
        break missingId;
      }

      id = R.id.process_btn;
      LinearLayout processBtn = ViewBindings.findChildViewById(rootView, id);
      if (processBtn == null) {
        break missingId;
      }

      id = R.id.rv_orderData;
      // The three RecyclerView lookups (rv_orderData, rv_orderList, rv_orderStatus) are
      // independent. Each needs its own adapter and layout manager set elsewhere before it shows
      // rows.
      RecyclerView rvOrderData = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderData == null) {
        break missingId;
      }

      id = R.id.rv_orderList;
      RecyclerView rvOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderList == null) {
        break missingId;
      }

      id = R.id.rv_orderStatus;
      RecyclerView rvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderStatus == null) {
        break missingId;
      }

      id = R.id.searchView;
      // Looked up as a plain View because it is only the host for the nested binding built on the
      // next line.
      View searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }
      // CustomSearchBarBinding.bind checks the search bar's own children. Any exception it throws
      // passes straight out of this method and never reaches the missingId block, so its message
      // names the search bar's child id rather than an id from this layout.
      CustomSearchBarBinding binding_searchView = CustomSearchBarBinding.bind(searchView);

      id = R.id.selected_order;
      TextView selectedOrder = ViewBindings.findChildViewById(rootView, id);
      if (selectedOrder == null) {
        break missingId;
      }

      id = R.id.sr_layout;
      // sr_layout must be a SwipeRefreshLayout or a subclass of it, or the generic cast fails with
      // ClassCastException.
      SwipeRefreshLayout srLayout = ViewBindings.findChildViewById(rootView, id);
      if (srLayout == null) {
        break missingId;
      }

      id = R.id.sub_total;
      TextView subTotal = ViewBindings.findChildViewById(rootView, id);
      if (subTotal == null) {
        break missingId;
      }

      id = R.id.table_no;
      TextView tableNo = ViewBindings.findChildViewById(rootView, id);
      if (tableNo == null) {
        break missingId;
      }

      id = R.id.taxContainer;
      // taxContainer is a LinearLayout, so tax rows can be added to or removed from it at run time
      // without recreating the binding.
      LinearLayout taxContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxContainer == null) {
        break missingId;
      }

      id = R.id.tip_amount;
      TextView tipAmount = ViewBindings.findChildViewById(rootView, id);
      if (tipAmount == null) {
        break missingId;
      }

      id = R.id.tv_amountDue;
      TextView tvAmountDue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountDue == null) {
        break missingId;
      }

      id = R.id.tv_discountLable;
      TextView tvDiscountLable = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLable == null) {
        break missingId;
      }

      id = R.id.tv_discount_neg;
      // tv_discount_neg mixes underscore styles, yet it still maps to tvDiscountNeg, because each
      // underscore-separated part is capitalised.
      TextView tvDiscountNeg = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountNeg == null) {
        break missingId;
      }

      id = R.id.tv_discountOnTotal;
      TextView tvDiscountOnTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountOnTotal == null) {
        break missingId;
      }

      id = R.id.tv_discountOnTotalLable;
      TextView tvDiscountOnTotalLable = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountOnTotalLable == null) {
        break missingId;
      }

      id = R.id.tv_editLable;
      TextView tvEditLable = ViewBindings.findChildViewById(rootView, id);
      if (tvEditLable == null) {
        break missingId;
      }

      id = R.id.tv_noOrder;
      TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOrder == null) {
        break missingId;
      }

      id = R.id.tv_printLable;
      TextView tvPrintLable = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintLable == null) {
        break missingId;
      }

      id = R.id.tv_selectedOrderLable;
      TextView tvSelectedOrderLable = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedOrderLable == null) {
        break missingId;
      }

      id = R.id.tv_subTotal;
      TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tv_tableLabal;
      TextView tvTableLabal = ViewBindings.findChildViewById(rootView, id);
      if (tvTableLabal == null) {
        break missingId;
      }

      id = R.id.tv_tipLable;
      TextView tvTipLable = ViewBindings.findChildViewById(rootView, id);
      if (tvTipLable == null) {
        break missingId;
      }

      id = R.id.tv_totalLable;
      TextView tvTotalLable = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLable == null) {
        break missingId;
      }

      id = R.id.tv_totalTex;
      TextView tvTotalTex = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTex == null) {
        break missingId;
      }

      id = R.id.tv_totalTextxt;
      // The last required lookup. Reaching the return below means all lookups in this block
      // succeeded.
      TextView tvTotalTextxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTextxt == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout. Any other root type fails
      // here with ClassCastException, even though every child lookup has already passed.
      return new FragmentOrdersBinding((LinearLayout) rootView, amountDueLable, amountDueLayout,
          amountTotal, bDineIn, bTakeOut, clBillLayout, discountAmount, discountLayout,
          discountLayout2, dotsLine, editBtn, ivArrow, labeledLayout, llCancelCheckOutLayout,
          llDineTakeLayout, llIdOrTableLayout, noOrderFoundLable, pbLoading, pbLoading2,
          processBtn, rvOrderData, rvOrderList, rvOrderStatus, binding_searchView, selectedOrder,
          srLayout, subTotal, tableNo, taxContainer, tipAmount, tvAmountDue, tvDiscountLable,
          tvDiscountNeg, tvDiscountOnTotal, tvDiscountOnTotalLable, tvEditLable, tvNoOrder,
          tvPrintLable, tvSelectedOrderLable, tvSubTotal, tvTableLabal, tvTipLable, tvTotalLable,
          tvTotalTex, tvTotalTextxt);
    }
    // Resolves to the full "package:type/entry" form, for example
    // "com.torvolio.restopos:id/amountDueLable". Only the first missing id in lookup order is
    // reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, not a dedicated exception type, so
    // callers that want to handle a missing view must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
