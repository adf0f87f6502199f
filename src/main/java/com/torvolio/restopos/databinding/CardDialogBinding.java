/*
 * Wraps an inflated card_dialog layout whose root is a ConstraintLayout, exposing its fourteen
 * required children as final fields of their concrete widget classes. The inflate overloads
 * inflate the layout without attaching it, optionally add it to a parent themselves, and then call
 * bind. bind checks the children one by one in a fixed order. It returns a built instance only if
 * every child was found; otherwise it throws naming the first missing id. Callers must therefore
 * keep the layout's ids and widget classes in step with the field types here.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class CardDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to ConstraintLayout, so a layout rooted
   * in another class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSuccessLayout;

  @NonNull
  public final LinearLayout clSuccessLayouts;

  @NonNull
  public final MaterialCardView cvLayout;

  @NonNull
  public final TextView etAmount;

  @NonNull
  public final TextView etDiscountShow;

  @NonNull
  public final TextView finalTotalLable;

  /**
   * The two buttons use different classes, AppCompatButton here and MaterialButton below; each
   * lookup casts to its own class, so changing a button's class in the layout means changing the
   * matching field, parameter and local together.
   */
  @NonNull
  public final AppCompatButton mbCancelBtn;

  @NonNull
  public final MaterialButton mbProcessPayBtn;

  @NonNull
  public final LinearLayout taxContainer;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvFinalTotal;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvTax;

  @NonNull
  public final TextView tvTotalTex;

  private CardDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSuccessLayout, @NonNull LinearLayout clSuccessLayouts,
      @NonNull MaterialCardView cvLayout, @NonNull TextView etAmount,
      @NonNull TextView etDiscountShow, @NonNull TextView finalTotalLable,
      @NonNull AppCompatButton mbCancelBtn, @NonNull MaterialButton mbProcessPayBtn,
      @NonNull LinearLayout taxContainer, @NonNull TextView tvDiscount,
      @NonNull TextView tvFinalTotal, @NonNull TextView tvSubTotal, @NonNull TextView tvTax,
      @NonNull TextView tvTotalTex) {
    this.rootView = rootView;
    this.clSuccessLayout = clSuccessLayout;
    this.clSuccessLayouts = clSuccessLayouts;
    this.cvLayout = cvLayout;
    this.etAmount = etAmount;
    this.etDiscountShow = etDiscountShow;
    this.finalTotalLable = finalTotalLable;
    this.mbCancelBtn = mbCancelBtn;
    this.mbProcessPayBtn = mbProcessPayBtn;
    this.taxContainer = taxContainer;
    this.tvDiscount = tvDiscount;
    this.tvFinalTotal = tvFinalTotal;
    this.tvSubTotal = tvSubTotal;
    this.tvTax = tvTax;
    this.tvTotalTex = tvTotalTex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout params are not built against
    // any container and must be supplied when it is added later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params; attaching is done separately, and asking
    // to attach with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.card_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws even though the root may already
    // sit in parent.
    return bind(root);
  }

  @NonNull
  public static CardDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Leaving the block by break skips the return, so the code after it runs only on a failed
    // lookup; if cv_layout were missing, id would hold R.id.cv_layout, the third check.
    missingId: {
      id = R.id.cl_successLayout;
      // The generic lookup casts on assignment, so a child under this id with a different class
      // throws ClassCastException rather than reaching the missing-view path.
      ConstraintLayout clSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayout == null) {
        break missingId;
      }

      id = R.id.cl_successLayouts;
      LinearLayout clSuccessLayouts = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessLayouts == null) {
        break missingId;
      }

      id = R.id.cv_layout;
      MaterialCardView cvLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvLayout == null) {
        break missingId;
      }

      id = R.id.et_amount;
      TextView etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_discountShow;
      TextView etDiscountShow = ViewBindings.findChildViewById(rootView, id);
      if (etDiscountShow == null) {
        break missingId;
      }

      id = R.id.finalTotalLable;
      TextView finalTotalLable = ViewBindings.findChildViewById(rootView, id);
      if (finalTotalLable == null) {
        break missingId;
      }

      id = R.id.mb_cancelBtn;
      AppCompatButton mbCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbCancelBtn == null) {
        break missingId;
      }

      id = R.id.mb_processPayBtn;
      MaterialButton mbProcessPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbProcessPayBtn == null) {
        break missingId;
      }

      id = R.id.taxContainer;
      LinearLayout taxContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxContainer == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_finalTotal;
      TextView tvFinalTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalTotal == null) {
        break missingId;
      }

      id = R.id.tv_subTotal;
      TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tv_tax;
      TextView tvTax = ViewBindings.findChildViewById(rootView, id);
      if (tvTax == null) {
        break missingId;
      }

      id = R.id.tv_totalTex;
      TextView tvTotalTex = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTex == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view; the arguments are positional, and
      // the eight TextView slots would silently accept one another if reordered.
      return new CardDialogBinding((ConstraintLayout) rootView, clSuccessLayout, clSuccessLayouts,
          cvLayout, etAmount, etDiscountShow, finalTotalLable, mbCancelBtn, mbProcessPayBtn,
          taxContainer, tvDiscount, tvFinalTotal, tvSubTotal, tvTax, tvTotalTex);
    }
    // The id is resolved to a full resource name such as "com.torvolio.restopos:id/tv_tax" for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, which is the type a caller must catch to
    // handle a missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
