/*
 * Wraps the views of the cash_passcode_dialog layout: a cash entry field, a bill-total label, a
 * number pad of digit and dot buttons, a done button, close, back and chef icons, and the nested
 * containers that arrange them. The inflate overloads inflate the layout and hand the root to
 * bind, and bind can also be called directly on an existing view tree. bind looks up all
 * twenty-four child views by id in a fixed order and builds an instance only once every one is
 * found. The first missing id ends the search and is reported in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CashPasscodeDialogBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, and getRoot returns it with that type, so callers can use
   * LinearLayout methods on it without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final ImageView backIcon;

  /**
   * btn0 through btn9 and btnDot are separate fields, each found by its own id in bind, so a
   * layout lacking any one of these buttons fails there.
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
  public final CardView cvChange;

  @NonNull
  public final EditText etCash;

  /**
   * The four LinearLayout fields are containers, yet they are bound as required views like the
   * rest, so removing or renaming any of their ids in the layout makes bind throw even though the
   * views inside could still be found.
   */
  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final AppCompatButton mbDoneBtn;

  /**
   * Typed as android.widget.GridLayout, not the androidx one, so number_pad in the layout must be
   * that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GridLayout numberPad;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final TextView tvBillTotal;

  private CashPasscodeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView amountLabel,
      @NonNull ImageView backIcon, @NonNull AppCompatButton btn0, @NonNull AppCompatButton btn1,
      @NonNull AppCompatButton btn2, @NonNull AppCompatButton btn3, @NonNull AppCompatButton btn4,
      @NonNull AppCompatButton btn5, @NonNull AppCompatButton btn6, @NonNull AppCompatButton btn7,
      @NonNull AppCompatButton btn8, @NonNull AppCompatButton btn9, @NonNull AppCompatButton btnDot,
      @NonNull ImageView chefIcon, @NonNull ImageView closeBtn, @NonNull CardView cvChange,
      @NonNull EditText etCash, @NonNull LinearLayout leftContainer, @NonNull LinearLayout llLayout,
      @NonNull LinearLayout mainContainer, @NonNull AppCompatButton mbDoneBtn,
      @NonNull GridLayout numberPad, @NonNull LinearLayout rightContainer,
      @NonNull TextView tvBillTotal) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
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
    this.cvChange = cvChange;
    this.etCash = etCash;
    this.leftContainer = leftContainer;
    this.llLayout = llLayout;
    this.mainContainer = mainContainer;
    this.mbDoneBtn = mbDoneBtn;
    this.numberPad = numberPad;
    this.rightContainer = rightContainer;
    this.tvBillTotal = tvBillTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashPasscodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root, which bind
    // needs; attaching, when asked for, is done with addView afterwards.
    View root = inflater.inflate(R.layout.cash_passcode_dialog, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; findChildViewById searches only its descendants, so the root
   * itself cannot satisfy any of the ids.
   */
  @NonNull
  public static CashPasscodeDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // id is set before each lookup so that it names the view that failed. For example, if every
    // view through btn_4 is found but btn_5 is not, the block exits with id equal to R.id.btn_5
    // and the sixteen later lookups are skipped.
    missingId: {
      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.back_icon;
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

      // Same id name as cv_change in CashDialogBinding; the lookup is scoped to this rootView, so
      // the two layouts do not interfere.
      id = R.id.cv_change;
      CardView cvChange = ViewBindings.findChildViewById(rootView, id);
      if (cvChange == null) {
        break missingId;
      }

      id = R.id.et_cash;
      EditText etCash = ViewBindings.findChildViewById(rootView, id);
      if (etCash == null) {
        break missingId;
      }

      id = R.id.left_container;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mb_doneBtn;
      AppCompatButton mbDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbDoneBtn == null) {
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

      id = R.id.tv_billTotal;
      TextView tvBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTotal == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new CashPasscodeDialogBinding((LinearLayout) rootView, amountLabel, backIcon, btn0,
          btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDot, chefIcon, closeBtn,
          cvChange, etCash, leftContainer, llLayout, mainContainer, mbDoneBtn, numberPad,
          rightContainer, tvBillTotal);
    }
    // getResourceName converts the stored id into its package, type and entry name, so the message
    // shows a name ending in something like id/btn_5 instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
