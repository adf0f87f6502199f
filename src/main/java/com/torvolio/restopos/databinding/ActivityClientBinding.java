/*
 * Binds a fixed set of views from the activity_client layout to typed final fields, so callers
 * reach them without lookups by id. Either inflate overload builds the view tree and then hands it
 * to bind, which also works on a tree inflated elsewhere. bind looks up every required id in a
 * fixed order under the root and stops at the first one that is absent. Only when all are present
 * does it call the private constructor, which just stores the references. The result holds no
 * other state, and each call builds a new instance over whatever tree it was given.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/**
 * Every public field is final and non-null once construction succeeds, because the constructor is
 * reachable only from bind, after each lookup has returned a view.
 */
public final class ActivityClientBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; bind fills it by casting the view it was given, so
   * that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountDueLable;

  @NonNull
  public final LinearLayout amountDueLayout;

  @NonNull
  public final MaterialCardView clBillLayout;

  @NonNull
  public final ConstraintLayout clFirstLayout;

  @NonNull
  public final ConstraintLayout clOrLineLayout;

  @NonNull
  public final ConstraintLayout clQrScan;

  @NonNull
  public final ConstraintLayout clScreenOne;

  @NonNull
  public final ConstraintLayout clScreenSecond;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final LinearLayout discountLayout2;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivScannerImg;

  @NonNull
  public final ImageView ivWeChat;

  @NonNull
  public final RelativeLayout llPointLayout;

  @NonNull
  public final VideoView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvOrderData;

  /**
   * Typed as ImageView even though its name matches the RecyclerView field above, so code reading
   * it must treat it as an image view; a view of another class under this id would make bind fail
   * with a class cast.
   */
  @NonNull
  public final ImageView rvOrderList;

  @NonNull
  public final LinearLayout taxContainer;

  @NonNull
  public final TextView tvAmountDue;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountLable;

  @NonNull
  public final TextView tvDiscountOnTotal;

  @NonNull
  public final TextView tvDiscountOnTotalLable;

  @NonNull
  public final TextView tvEarnPoint;

  @NonNull
  public final TextView tvFinalTotal;

  @NonNull
  public final TextView tvFoodName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNoOrder;

  @NonNull
  public final TextView tvRedeemPoint;

  @NonNull
  public final TextView tvScanToMeMessagedf;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalLable;

  @NonNull
  public final TextView tvTotalTex;

  @NonNull
  public final TextView tvTotalTextxt;

  /**
   * Declared as plain View, so any widget type under these ids passes bind without a cast failure.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final WebView wevView;

  /**
   * Only stores references, with no lookup or check here; several neighbouring parameters share a
   * type, so a swapped pair in the argument list would still compile and quietly bind the wrong
   * views.
   */
  private ActivityClientBinding(@NonNull LinearLayout rootView, @NonNull TextView amountDueLable,
      @NonNull LinearLayout amountDueLayout, @NonNull MaterialCardView clBillLayout,
      @NonNull ConstraintLayout clFirstLayout, @NonNull ConstraintLayout clOrLineLayout,
      @NonNull ConstraintLayout clQrScan, @NonNull ConstraintLayout clScreenOne,
      @NonNull ConstraintLayout clScreenSecond, @NonNull LinearLayout discountLayout,
      @NonNull LinearLayout discountLayout2, @NonNull ImageView image,
      @NonNull ImageView ivScannerImg, @NonNull ImageView ivWeChat,
      @NonNull RelativeLayout llPointLayout, @NonNull VideoView playerView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvOrderData,
      @NonNull ImageView rvOrderList, @NonNull LinearLayout taxContainer,
      @NonNull TextView tvAmountDue, @NonNull TextView tvDiscount,
      @NonNull TextView tvDiscountLable, @NonNull TextView tvDiscountOnTotal,
      @NonNull TextView tvDiscountOnTotalLable, @NonNull TextView tvEarnPoint,
      @NonNull TextView tvFinalTotal, @NonNull TextView tvFoodName, @NonNull TextView tvMessage,
      @NonNull TextView tvNoOrder, @NonNull TextView tvRedeemPoint,
      @NonNull TextView tvScanToMeMessagedf, @NonNull TextView tvSubTotal,
      @NonNull TextView tvTotalAmount, @NonNull TextView tvTotalLable, @NonNull TextView tvTotalTex,
      @NonNull TextView tvTotalTextxt, @NonNull View view1, @NonNull View view2,
      @NonNull WebView wevView) {
    this.rootView = rootView;
    this.amountDueLable = amountDueLable;
    this.amountDueLayout = amountDueLayout;
    this.clBillLayout = clBillLayout;
    this.clFirstLayout = clFirstLayout;
    this.clOrLineLayout = clOrLineLayout;
    this.clQrScan = clQrScan;
    this.clScreenOne = clScreenOne;
    this.clScreenSecond = clScreenSecond;
    this.discountLayout = discountLayout;
    this.discountLayout2 = discountLayout2;
    this.image = image;
    this.ivScannerImg = ivScannerImg;
    this.ivWeChat = ivWeChat;
    this.llPointLayout = llPointLayout;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.rvOrderData = rvOrderData;
    this.rvOrderList = rvOrderList;
    this.taxContainer = taxContainer;
    this.tvAmountDue = tvAmountDue;
    this.tvDiscount = tvDiscount;
    this.tvDiscountLable = tvDiscountLable;
    this.tvDiscountOnTotal = tvDiscountOnTotal;
    this.tvDiscountOnTotalLable = tvDiscountOnTotalLable;
    this.tvEarnPoint = tvEarnPoint;
    this.tvFinalTotal = tvFinalTotal;
    this.tvFoodName = tvFoodName;
    this.tvMessage = tvMessage;
    this.tvNoOrder = tvNoOrder;
    this.tvRedeemPoint = tvRedeemPoint;
    this.tvScanToMeMessagedf = tvScanToMeMessagedf;
    this.tvSubTotal = tvSubTotal;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalLable = tvTotalLable;
    this.tvTotalTex = tvTotalTex;
    this.tvTotalTextxt = tvTotalTextxt;
    this.view1 = view1;
    this.view2 = view2;
    this.wevView = wevView;
  }

  /**
   * Returns the same LinearLayout reference given to bind, and every field above was found beneath
   * it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root's layout parameters are not resolved
   * against any parent and the tree stays detached.
   */
  @NonNull
  public static ActivityClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the layout's own root rather than the parent;
    // parent is still passed so the root's layout parameters are built for that parent's type.
    View root = inflater.inflate(R.layout.activity_client, parent, false);
    // Attaching by hand keeps the returned value the layout root either way; parent must be
    // non-null when attachToParent is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view is reported only after the tree has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Each call repeats every lookup and returns a new instance over the given tree.
   */
  @NonNull
  public static ActivityClientBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // The labeled block lets every failed lookup jump to the one shared error path below; control
    // never falls off its end, because the last statement inside returns.
    missingId: {
      id = R.id.amountDueLable;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and its generic result is cast to the declared local type, so here and in each
      // lookup below, a view of another class under the id throws ClassCastException instead of
      // giving null.
      TextView amountDueLable = ViewBindings.findChildViewById(rootView, id);
      if (amountDueLable == null) {
        break missingId;
      }

      id = R.id.amountDueLayout;
      LinearLayout amountDueLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountDueLayout == null) {
        break missingId;
      }

      // Ids are checked in this fixed order; for example, if both cl_billLayout and cl_qrScan were
      // absent, id would hold cl_billLayout when the break runs, and only that name would be
      // reported.
      id = R.id.cl_billLayout;
      MaterialCardView clBillLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBillLayout == null) {
        break missingId;
      }

      id = R.id.cl_firstLayout;
      ConstraintLayout clFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (clFirstLayout == null) {
        break missingId;
      }

      id = R.id.cl_orLineLayout;
      ConstraintLayout clOrLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (clOrLineLayout == null) {
        break missingId;
      }

      id = R.id.cl_qrScan;
      ConstraintLayout clQrScan = ViewBindings.findChildViewById(rootView, id);
      if (clQrScan == null) {
        break missingId;
      }

      id = R.id.cl_screenOne;
      ConstraintLayout clScreenOne = ViewBindings.findChildViewById(rootView, id);
      if (clScreenOne == null) {
        break missingId;
      }

      id = R.id.cl_screenSecond;
      ConstraintLayout clScreenSecond = ViewBindings.findChildViewById(rootView, id);
      if (clScreenSecond == null) {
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

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_scannerImg;
      ImageView ivScannerImg = ViewBindings.findChildViewById(rootView, id);
      if (ivScannerImg == null) {
        break missingId;
      }

      id = R.id.iv_weChat;
      ImageView ivWeChat = ViewBindings.findChildViewById(rootView, id);
      if (ivWeChat == null) {
        break missingId;
      }

      id = R.id.ll_pointLayout;
      RelativeLayout llPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPointLayout == null) {
        break missingId;
      }

      id = R.id.playerView;
      VideoView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_orderData;
      // The binding sets neither an adapter nor a layout manager on this list; it only hands back
      // the reference.
      RecyclerView rvOrderData = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderData == null) {
        break missingId;
      }

      id = R.id.rv_orderList;
      ImageView rvOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderList == null) {
        break missingId;
      }

      id = R.id.taxContainer;
      LinearLayout taxContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxContainer == null) {
        break missingId;
      }

      id = R.id.tv_amountDue;
      TextView tvAmountDue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountDue == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_discountLable;
      TextView tvDiscountLable = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLable == null) {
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

      id = R.id.tv_earnPoint;
      TextView tvEarnPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvEarnPoint == null) {
        break missingId;
      }

      id = R.id.tv_finalTotal;
      TextView tvFinalTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalTotal == null) {
        break missingId;
      }

      id = R.id.tv_foodName;
      TextView tvFoodName = ViewBindings.findChildViewById(rootView, id);
      if (tvFoodName == null) {
        break missingId;
      }

      id = R.id.tv_Message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_noOrder;
      TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOrder == null) {
        break missingId;
      }

      id = R.id.tv_redeemPoint;
      TextView tvRedeemPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvRedeemPoint == null) {
        break missingId;
      }

      id = R.id.tv_scanToMeMessagedf;
      TextView tvScanToMeMessagedf = ViewBindings.findChildViewById(rootView, id);
      if (tvScanToMeMessagedf == null) {
        break missingId;
      }

      id = R.id.tv_subTotal;
      TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tv_totalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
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
      TextView tvTotalTextxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTextxt == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.wevView;
      WebView wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // Reached only when all lookups found a view; the root is cast here, after the lookups, so a
      // root that is not a LinearLayout but has every id present fails with ClassCastException
      // instead of the missing-view error.
      return new ActivityClientBinding((LinearLayout) rootView, amountDueLable, amountDueLayout,
          clBillLayout, clFirstLayout, clOrLineLayout, clQrScan, clScreenOne, clScreenSecond,
          discountLayout, discountLayout2, image, ivScannerImg, ivWeChat, llPointLayout, playerView,
          progressBar, rvOrderData, rvOrderList, taxContainer, tvAmountDue, tvDiscount,
          tvDiscountLable, tvDiscountOnTotal, tvDiscountOnTotalLable, tvEarnPoint, tvFinalTotal,
          tvFoodName, tvMessage, tvNoOrder, tvRedeemPoint, tvScanToMeMessagedf, tvSubTotal,
          tvTotalAmount, tvTotalLable, tvTotalTex, tvTotalTextxt, view1, view2, wevView);
    }
    // getResourceName turns the numeric id into its full resource name, in package:type/entry
    // form, so the message identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind never yields a partly filled binding, and the view
    // tree itself is left untouched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
