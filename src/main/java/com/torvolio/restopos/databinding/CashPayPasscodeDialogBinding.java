/*
 * Holds typed references to the views of the cash_pay_passcode_dialog layout, whose root is a
 * LinearLayout, so callers reach each view without their own id lookups. Both inflate overloads
 * build the view tree and hand its root to bind. bind looks up every required view by id in a
 * fixed order and passes them all to the private constructor. If a lookup returns null, bind stops
 * at that view and throws a NullPointerException naming its resource entry, so a binding object
 * exists only once every field has been found.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CashPayPasscodeDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is kept private and exposed through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  /**
   * The ten digit keys and btnDot are held as separate buttons; the binding attaches no listeners,
   * so the caller wires up their input.
   */
  @NonNull
  public final AppCompatButton btn0;

  @NonNull
  public final AppCompatButton btn1;

  @NonNull
  public final AppCompatButton btn2;

  @NonNull
  public final AppCompatButton btn3;

  @NonNull
  public final AppCompatButton btn4;

  @NonNull
  public final AppCompatButton btn5;

  @NonNull
  public final AppCompatButton btn6;

  @NonNull
  public final AppCompatButton btn7;

  @NonNull
  public final AppCompatButton btn8;

  @NonNull
  public final AppCompatButton btn9;

  @NonNull
  public final AppCompatButton btnDot;

  @NonNull
  public final ImageView chefIcon;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final CardView cvBillTotal;

  @NonNull
  public final CardView cvChange;

  @NonNull
  public final CardView cvPayment;

  /**
   * Typed as a TextView, unlike etChange and etPayment, which are EditText, so code using this
   * field gets only TextView methods on it.
   */
  @NonNull
  public final TextView etBillTotal;

  @NonNull
  public final EditText etChange;

  @NonNull
  public final EditText etPayment;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final LinearLayout mainContainer;

  /**
   * The binding sets no listeners on the hold and pay buttons; click handling is left to whoever
   * holds this object.
   */
  @NonNull
  public final AppCompatButton mbHoldOrderBtn;

  @NonNull
  public final AppCompatButton mbPayNowBtn;

  @NonNull
  public final GridLayout numberPad;

  @NonNull
  public final LinearLayout rightContainer;

  /**
   * Only the RecyclerView itself is held; no adapter or layout manager is set here, so the caller
   * must supply them before it shows any items.
   */
  @NonNull
  public final RecyclerView rvAmounts;

  @NonNull
  public final TextView tvBillTotal;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvHandOverLable;

  @NonNull
  public final TextView tvPayment;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor stores each view as given.
   */
  private CashPayPasscodeDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull AppCompatButton btn0, @NonNull AppCompatButton btn1, @NonNull AppCompatButton btn2,
      @NonNull AppCompatButton btn3, @NonNull AppCompatButton btn4, @NonNull AppCompatButton btn5,
      @NonNull AppCompatButton btn6, @NonNull AppCompatButton btn7, @NonNull AppCompatButton btn8,
      @NonNull AppCompatButton btn9, @NonNull AppCompatButton btnDot, @NonNull ImageView chefIcon,
      @NonNull ImageView closeBtn, @NonNull CardView cvBillTotal, @NonNull CardView cvChange,
      @NonNull CardView cvPayment, @NonNull TextView etBillTotal, @NonNull EditText etChange,
      @NonNull EditText etPayment, @NonNull LinearLayout leftContainer,
      @NonNull LinearLayout mainContainer, @NonNull AppCompatButton mbHoldOrderBtn,
      @NonNull AppCompatButton mbPayNowBtn, @NonNull GridLayout numberPad,
      @NonNull LinearLayout rightContainer, @NonNull RecyclerView rvAmounts,
      @NonNull TextView tvBillTotal, @NonNull TextView tvChange, @NonNull TextView tvHandOverLable,
      @NonNull TextView tvPayment) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnDot = btnDot;
    this.chefIcon = chefIcon;
    this.closeBtn = closeBtn;
    this.cvBillTotal = cvBillTotal;
    this.cvChange = cvChange;
    this.cvPayment = cvPayment;
    this.etBillTotal = etBillTotal;
    this.etChange = etChange;
    this.etPayment = etPayment;
    this.leftContainer = leftContainer;
    this.mainContainer = mainContainer;
    this.mbHoldOrderBtn = mbHoldOrderBtn;
    this.mbPayNowBtn = mbPayNowBtn;
    this.numberPad = numberPad;
    this.rightContainer = rightContainer;
    this.rvAmounts = rvAmounts;
    this.tvBillTotal = tvBillTotal;
    this.tvChange = tvChange;
    this.tvHandOverLable = tvHandOverLable;
    this.tvPayment = tvPayment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that was passed to bind, so showing or attaching it displays
    // the views these fields refer to.
    return rootView;
  }

  @NonNull
  public static CashPayPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and stays
    // unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashPayPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so parent only supplies layout parameters
    // here; attaching is done by addView below, which lets the inflater return the layout root
    // instead of the parent.
    View root = inflater.inflate(R.layout.cash_pay_passcode_dialog, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; if parent is null, this
      // call throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static CashPayPasscodeDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each step stores the id before searching, so a failed lookup leaves id pointing at that
    // view; for example, if btn_3 is absent, back_icon through btn_2 pass and id holds R.id.btn_3
    // at the throw.
    missingId: {
      id = R.id.back_icon;
      // findChildViewById looks through the children of rootView and their descendants, so the
      // root itself is never matched by these ids.
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btn_0;
      AppCompatButton btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      AppCompatButton btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      AppCompatButton btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      AppCompatButton btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn_4;
      AppCompatButton btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn_5;
      AppCompatButton btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn_6;
      AppCompatButton btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn_7;
      AppCompatButton btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn_8;
      AppCompatButton btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn_9;
      AppCompatButton btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btn_dot;
      AppCompatButton btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.chef_icon;
      ImageView chefIcon = ViewBindings.findChildViewById(rootView, id);
      if (chefIcon == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.cv_billTotal;
      CardView cvBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (cvBillTotal == null) {
        break missingId;
      }

      id = R.id.cv_change;
      CardView cvChange = ViewBindings.findChildViewById(rootView, id);
      if (cvChange == null) {
        break missingId;
      }

      id = R.id.cv_payment;
      CardView cvPayment = ViewBindings.findChildViewById(rootView, id);
      if (cvPayment == null) {
        break missingId;
      }

      id = R.id.et_billTotal;
      // The generic find call takes its type from this local, so a view of another type under this
      // id fails with a ClassCastException instead of taking the missing-id path.
      TextView etBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (etBillTotal == null) {
        break missingId;
      }

      id = R.id.et_change;
      EditText etChange = ViewBindings.findChildViewById(rootView, id);
      if (etChange == null) {
        break missingId;
      }

      id = R.id.et_payment;
      EditText etPayment = ViewBindings.findChildViewById(rootView, id);
      if (etPayment == null) {
        break missingId;
      }

      id = R.id.left_container;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mb_holdOrderBtn;
      AppCompatButton mbHoldOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbHoldOrderBtn == null) {
        break missingId;
      }

      id = R.id.mb_payNowBtn;
      AppCompatButton mbPayNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbPayNowBtn == null) {
        break missingId;
      }

      id = R.id.number_pad;
      GridLayout numberPad = ViewBindings.findChildViewById(rootView, id);
      if (numberPad == null) {
        break missingId;
      }

      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rv_amounts;
      RecyclerView rvAmounts = ViewBindings.findChildViewById(rootView, id);
      if (rvAmounts == null) {
        break missingId;
      }

      id = R.id.tv_billTotal;
      TextView tvBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTotal == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_handOverLable;
      TextView tvHandOverLable = ViewBindings.findChildViewById(rootView, id);
      if (tvHandOverLable == null) {
        break missingId;
      }

      id = R.id.tv_payment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      // Reached only when every lookup above has found its view; the cast requires the layout root
      // to be a LinearLayout.
      return new CashPayPasscodeDialogBinding((LinearLayout) rootView, backIcon, btn0, btn1, btn2,
          btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDot, chefIcon, closeBtn, cvBillTotal,
          cvChange, cvPayment, etBillTotal, etChange, etPayment, leftContainer, mainContainer,
          mbHoldOrderBtn, mbPayNowBtn, numberPad, rightContainer, rvAmounts, tvBillTotal, tvChange,
          tvHandOverLable, tvPayment);
    }
    // getResourceName gives the full package:type/entry name, so the message names the view, for
    // example one ending in id/btn_3, rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: callers get either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
