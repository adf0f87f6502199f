/*
 * Turns the fragment_gift_card layout into a typed object that holds every view the gift card
 * screen needs, so callers read fields instead of looking views up by id. Both inflate overloads
 * build the view tree and hand its root to bind. bind finds each required child by id, in a fixed
 * order, and builds the object only when all of them are present. Otherwise it throws an error
 * naming the first view it could not find. The object keeps only references to views the layout
 * already created and holds no other state.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/**
 * Each public field is final and set once in the private constructor, so a caller gets an instance
 * only through inflate or bind.
 */
public final class FragmentGiftCardBinding implements ViewBinding {
  /**
   * Holds the layout root. bind casts the view it is given to ConstraintLayout, so the top element
   * of the layout must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnActivateNewCard;

  @NonNull
  public final AppCompatButton btnAddGiftCardRechargeToCart;

  @NonNull
  public final AppCompatButton btnCheckBalance;

  @NonNull
  public final AppCompatButton btnDestroyCard;

  @NonNull
  public final AppCompatButton btnMoveBalance;

  @NonNull
  public final AppCompatButton btnRechargeCard;

  @NonNull
  public final AppCompatButton btnRedeemCard;

  @NonNull
  public final MaterialCardView cardAutoScanBox;

  @NonNull
  public final MaterialCardView cardBalanceBox;

  @NonNull
  public final EditText etGiftCardAutoScan;

  @NonNull
  public final EditText etGiftCardRechargeAmount;

  @NonNull
  public final LinearLayout layoutRechargeToCart;

  @NonNull
  public final MaterialCardView mainGiftCard;

  @NonNull
  public final RadioButton rbCardNumber;

  @NonNull
  public final RadioButton rbSecureScan;

  @NonNull
  public final RadioGroup rgGiftCardInputMode;

  @NonNull
  public final ScrollView scrollGiftActions;

  @NonNull
  public final TextView tvAutoScanHint;

  @NonNull
  public final TextView tvGiftCardBalance;

  @NonNull
  public final TextView tvGiftCardStatus;

  @NonNull
  public final TextView tvGiftCardSubTitle;

  @NonNull
  public final TextView tvGiftCardTitle;

  @NonNull
  public final TextView tvRechargeInfo;

  /**
   * Only stores the references. All lookups and checks happen in bind, which calls this only after
   * every view has been found.
   */
  private FragmentGiftCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnActivateNewCard,
      @NonNull AppCompatButton btnAddGiftCardRechargeToCart,
      @NonNull AppCompatButton btnCheckBalance, @NonNull AppCompatButton btnDestroyCard,
      @NonNull AppCompatButton btnMoveBalance, @NonNull AppCompatButton btnRechargeCard,
      @NonNull AppCompatButton btnRedeemCard, @NonNull MaterialCardView cardAutoScanBox,
      @NonNull MaterialCardView cardBalanceBox, @NonNull EditText etGiftCardAutoScan,
      @NonNull EditText etGiftCardRechargeAmount, @NonNull LinearLayout layoutRechargeToCart,
      @NonNull MaterialCardView mainGiftCard, @NonNull RadioButton rbCardNumber,
      @NonNull RadioButton rbSecureScan, @NonNull RadioGroup rgGiftCardInputMode,
      @NonNull ScrollView scrollGiftActions, @NonNull TextView tvAutoScanHint,
      @NonNull TextView tvGiftCardBalance, @NonNull TextView tvGiftCardStatus,
      @NonNull TextView tvGiftCardSubTitle, @NonNull TextView tvGiftCardTitle,
      @NonNull TextView tvRechargeInfo) {
    this.rootView = rootView;
    this.btnActivateNewCard = btnActivateNewCard;
    this.btnAddGiftCardRechargeToCart = btnAddGiftCardRechargeToCart;
    this.btnCheckBalance = btnCheckBalance;
    this.btnDestroyCard = btnDestroyCard;
    this.btnMoveBalance = btnMoveBalance;
    this.btnRechargeCard = btnRechargeCard;
    this.btnRedeemCard = btnRedeemCard;
    this.cardAutoScanBox = cardAutoScanBox;
    this.cardBalanceBox = cardBalanceBox;
    this.etGiftCardAutoScan = etGiftCardAutoScan;
    this.etGiftCardRechargeAmount = etGiftCardRechargeAmount;
    this.layoutRechargeToCart = layoutRechargeToCart;
    this.mainGiftCard = mainGiftCard;
    this.rbCardNumber = rbCardNumber;
    this.rbSecureScan = rbSecureScan;
    this.rgGiftCardInputMode = rgGiftCardInputMode;
    this.scrollGiftActions = scrollGiftActions;
    this.tvAutoScanHint = tvAutoScanHint;
    this.tvGiftCardBalance = tvGiftCardBalance;
    this.tvGiftCardStatus = tvGiftCardStatus;
    this.tvGiftCardSubTitle = tvGiftCardSubTitle;
    this.tvGiftCardTitle = tvGiftCardTitle;
    this.tvRechargeInfo = tvRechargeInfo;
  }

  /**
   * Returns the same ConstraintLayout passed to bind. A fragment typically returns this view as
   * its content view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout params from a
   * container. It suits cases where the caller adds the view somewhere itself.
   */
  @NonNull
  public static FragmentGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes LayoutInflater return the inflated root itself rather than the
    // parent, which is the view bind must receive. A non-null parent still supplies layout params
    // to the root.
    View root = inflater.inflate(R.layout.fragment_gift_card, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child view surfaces here as the exception thrown by bind, after the root may
    // already have been added to the parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere from the same layout, for example by a fragment, as
   * long as it holds all twenty-three child ids and its root is a ConstraintLayout.
   */
  @NonNull
  public static FragmentGiftCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below with the id of the first missing view.
    int id;
    // The labelled block lets every failed lookup jump straight to the error code below while id
    // still holds the failing resource id. The success path leaves only through the return.
    missingId: {
      id = R.id.btnActivateNewCard;
      // findChildViewById searches rootView's descendants for the id and returns null when none
      // matches. The result is cast to the declared type, so a view of another class under this id
      // would throw ClassCastException.
      AppCompatButton btnActivateNewCard = ViewBindings.findChildViewById(rootView, id);
      if (btnActivateNewCard == null) {
        break missingId;
      }

      id = R.id.btnAddGiftCardRechargeToCart;
      AppCompatButton btnAddGiftCardRechargeToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGiftCardRechargeToCart == null) {
        break missingId;
      }

      id = R.id.btnCheckBalance;
      AppCompatButton btnCheckBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckBalance == null) {
        break missingId;
      }

      id = R.id.btnDestroyCard;
      AppCompatButton btnDestroyCard = ViewBindings.findChildViewById(rootView, id);
      if (btnDestroyCard == null) {
        break missingId;
      }

      id = R.id.btnMoveBalance;
      AppCompatButton btnMoveBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveBalance == null) {
        break missingId;
      }

      id = R.id.btnRechargeCard;
      AppCompatButton btnRechargeCard = ViewBindings.findChildViewById(rootView, id);
      if (btnRechargeCard == null) {
        break missingId;
      }

      id = R.id.btnRedeemCard;
      AppCompatButton btnRedeemCard = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemCard == null) {
        break missingId;
      }

      id = R.id.cardAutoScanBox;
      MaterialCardView cardAutoScanBox = ViewBindings.findChildViewById(rootView, id);
      if (cardAutoScanBox == null) {
        break missingId;
      }

      id = R.id.cardBalanceBox;
      MaterialCardView cardBalanceBox = ViewBindings.findChildViewById(rootView, id);
      if (cardBalanceBox == null) {
        break missingId;
      }

      id = R.id.etGiftCardAutoScan;
      EditText etGiftCardAutoScan = ViewBindings.findChildViewById(rootView, id);
      if (etGiftCardAutoScan == null) {
        break missingId;
      }

      id = R.id.etGiftCardRechargeAmount;
      EditText etGiftCardRechargeAmount = ViewBindings.findChildViewById(rootView, id);
      if (etGiftCardRechargeAmount == null) {
        break missingId;
      }

      id = R.id.layoutRechargeToCart;
      LinearLayout layoutRechargeToCart = ViewBindings.findChildViewById(rootView, id);
      if (layoutRechargeToCart == null) {
        break missingId;
      }

      id = R.id.mainGiftCard;
      MaterialCardView mainGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (mainGiftCard == null) {
        break missingId;
      }

      id = R.id.rbCardNumber;
      RadioButton rbCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (rbCardNumber == null) {
        break missingId;
      }

      id = R.id.rbSecureScan;
      RadioButton rbSecureScan = ViewBindings.findChildViewById(rootView, id);
      if (rbSecureScan == null) {
        break missingId;
      }

      id = R.id.rgGiftCardInputMode;
      RadioGroup rgGiftCardInputMode = ViewBindings.findChildViewById(rootView, id);
      if (rgGiftCardInputMode == null) {
        break missingId;
      }

      id = R.id.scrollGiftActions;
      ScrollView scrollGiftActions = ViewBindings.findChildViewById(rootView, id);
      if (scrollGiftActions == null) {
        break missingId;
      }

      id = R.id.tvAutoScanHint;
      TextView tvAutoScanHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoScanHint == null) {
        break missingId;
      }

      id = R.id.tvGiftCardBalance;
      TextView tvGiftCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCardBalance == null) {
        break missingId;
      }

      id = R.id.tvGiftCardStatus;
      TextView tvGiftCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCardStatus == null) {
        break missingId;
      }

      id = R.id.tvGiftCardSubTitle;
      TextView tvGiftCardSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCardSubTitle == null) {
        break missingId;
      }

      id = R.id.tvGiftCardTitle;
      TextView tvGiftCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCardTitle == null) {
        break missingId;
      }

      id = R.id.tvRechargeInfo;
      TextView tvRechargeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeInfo == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null, which is why every field can
      // be marked @NonNull. The cast of rootView can still throw if the layout root is a different
      // view class.
      return new FragmentGiftCardBinding((ConstraintLayout) rootView, btnActivateNewCard,
          btnAddGiftCardRechargeToCart, btnCheckBalance, btnDestroyCard, btnMoveBalance,
          btnRechargeCard, btnRedeemCard, cardAutoScanBox, cardBalanceBox, etGiftCardAutoScan,
          etGiftCardRechargeAmount, layoutRechargeToCart, mainGiftCard, rbCardNumber, rbSecureScan,
          rgGiftCardInputMode, scrollGiftActions, tvAutoScanHint, tvGiftCardBalance,
          tvGiftCardStatus, tvGiftCardSubTitle, tvGiftCardTitle, tvRechargeInfo);
    }
    // Converts the numeric id kept from the failed step into its full resource name, so the
    // message shows a readable name such as one ending in btnRedeemCard instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException for the first missing view only. Views later in the order
    // are not checked once one lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
