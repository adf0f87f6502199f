/*
 * Gives typed access to the views of the activity_login2 layout, whose root is a ConstraintLayout.
 * inflate builds the tree and defers to bind, which looks up twenty-two required child views by ID
 * in a fixed order. bind either returns a binding with every field set or throws, naming the first
 * ID it could not find. Paired views such as etPosCode and etPosCode2 are bound as separate fields
 * with separate IDs. The binding keeps no relation between the members of a pair, and it attaches
 * no listeners or state of its own.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.torvolio.restopos.R;

public final class ActivityLogin2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientLable;

  @NonNull
  public final ConstraintLayout containerClient;

  @NonNull
  public final ConstraintLayout containerPos;

  /**
   * A separate view from etPosCode2; reading text from one never reflects input typed into the
   * other.
   */
  @NonNull
  public final EditText etPosCode;

  @NonNull
  public final EditText etPosCode2;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout llLayout2;

  @NonNull
  public final LinearLayout loginText;

  @NonNull
  public final LinearLayout loginText2;

  @NonNull
  public final MaterialButton mbLoginBtn;

  @NonNull
  public final MaterialButton mbLoginBtn2;

  @NonNull
  public final TextView posLable;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final ImageView qrcodeClient;

  @NonNull
  public final RadioButton rbClient;

  @NonNull
  public final RadioButton rbPos;

  /**
   * Bound independently of rbClient and rbPos. Whether those buttons sit inside this group, and so
   * exclude each other, is decided by the layout, not by this class.
   */
  @NonNull
  public final RadioGroup toggle;

  @NonNull
  public final TextView tvCreateNewAccount;

  @NonNull
  public final TextView tvCreateNewAccount2;

  @NonNull
  public final TextView tvPosCode;

  @NonNull
  public final TextView tvPosCode2;

  /**
   * Holds a ConstraintLayout, not a TextView, so it supports child and layout operations but has
   * no setText.
   */
  @NonNull
  public final ConstraintLayout tvThemeModeLayout;

  /**
   * Parameters are positional, and several share a type: six TextViews, three ConstraintLayouts
   * besides the root, and pairs of EditTexts, LinearLayouts, MaterialButtons, ImageViews and
   * RadioButtons. Swapping two same-typed arguments in bind would still compile but bind those
   * fields to the wrong views, so the argument order must follow the parameter order.
   */
  private ActivityLogin2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView clientLable,
      @NonNull ConstraintLayout containerClient, @NonNull ConstraintLayout containerPos,
      @NonNull EditText etPosCode, @NonNull EditText etPosCode2, @NonNull LinearLayout llLayout,
      @NonNull LinearLayout llLayout2, @NonNull LinearLayout loginText,
      @NonNull LinearLayout loginText2, @NonNull MaterialButton mbLoginBtn,
      @NonNull MaterialButton mbLoginBtn2, @NonNull TextView posLable, @NonNull ImageView qrcode,
      @NonNull ImageView qrcodeClient, @NonNull RadioButton rbClient, @NonNull RadioButton rbPos,
      @NonNull RadioGroup toggle, @NonNull TextView tvCreateNewAccount,
      @NonNull TextView tvCreateNewAccount2, @NonNull TextView tvPosCode,
      @NonNull TextView tvPosCode2, @NonNull ConstraintLayout tvThemeModeLayout) {
    this.rootView = rootView;
    this.clientLable = clientLable;
    this.containerClient = containerClient;
    this.containerPos = containerPos;
    this.etPosCode = etPosCode;
    this.etPosCode2 = etPosCode2;
    this.llLayout = llLayout;
    this.llLayout2 = llLayout2;
    this.loginText = loginText;
    this.loginText2 = loginText2;
    this.mbLoginBtn = mbLoginBtn;
    this.mbLoginBtn2 = mbLoginBtn2;
    this.posLable = posLable;
    this.qrcode = qrcode;
    this.qrcodeClient = qrcodeClient;
    this.rbClient = rbClient;
    this.rbPos = rbPos;
    this.toggle = toggle;
    this.tvCreateNewAccount = tvCreateNewAccount;
    this.tvCreateNewAccount2 = tvCreateNewAccount2;
    this.tvPosCode = tvPosCode;
    this.tvPosCode2 = tvPosCode2;
    this.tvThemeModeLayout = tvThemeModeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Produces an unattached root with no parent layout parameters, which suits setContentView,
   * where the window supplies the parent.
   */
  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent.
    // bind depends on that, because it searches below this view and casts it to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_login2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a binding whose twenty-two child fields are all non-null or throws. A missing
   * ID gives a NullPointerException, and a root of the wrong type gives a ClassCastException at
   * the final cast.
   */
  @NonNull
  public static ActivityLogin2Binding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one leaves the block
    // and is reported by the exception below.
    int id;
    missingId: {
      id = R.id.clientLable;
      // The lookup skips rootView itself and searches each child's subtree, so a root that is not
      // a ViewGroup makes this first lookup return null. The generic result is cast to TextView on
      // assignment, so a same-ID view of another type throws here.
      TextView clientLable = ViewBindings.findChildViewById(rootView, id);
      if (clientLable == null) {
        break missingId;
      }

      id = R.id.containerClient;
      ConstraintLayout containerClient = ViewBindings.findChildViewById(rootView, id);
      if (containerClient == null) {
        break missingId;
      }

      id = R.id.containerPos;
      ConstraintLayout containerPos = ViewBindings.findChildViewById(rootView, id);
      if (containerPos == null) {
        break missingId;
      }

      id = R.id.et_posCode;
      EditText etPosCode = ViewBindings.findChildViewById(rootView, id);
      if (etPosCode == null) {
        break missingId;
      }

      id = R.id.et_posCode2;
      EditText etPosCode2 = ViewBindings.findChildViewById(rootView, id);
      if (etPosCode2 == null) {
        break missingId;
      }

      // The IDs ll_Layout and ll_Layout2 use a capital L. Resource IDs are matched exactly, so the
      // layout must declare them with the same spelling.
      id = R.id.ll_Layout;
      LinearLayout llLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.ll_Layout2;
      LinearLayout llLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (llLayout2 == null) {
        break missingId;
      }

      id = R.id.loginText;
      LinearLayout loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.loginText2;
      LinearLayout loginText2 = ViewBindings.findChildViewById(rootView, id);
      if (loginText2 == null) {
        break missingId;
      }

      id = R.id.mb_loginBtn;
      MaterialButton mbLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbLoginBtn == null) {
        break missingId;
      }

      id = R.id.mb_loginBtn2;
      MaterialButton mbLoginBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mbLoginBtn2 == null) {
        break missingId;
      }

      id = R.id.posLable;
      TextView posLable = ViewBindings.findChildViewById(rootView, id);
      if (posLable == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.qrcodeClient;
      ImageView qrcodeClient = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeClient == null) {
        break missingId;
      }

      id = R.id.rb_client;
      RadioButton rbClient = ViewBindings.findChildViewById(rootView, id);
      if (rbClient == null) {
        break missingId;
      }

      id = R.id.rb_pos;
      RadioButton rbPos = ViewBindings.findChildViewById(rootView, id);
      if (rbPos == null) {
        break missingId;
      }

      id = R.id.toggle;
      RadioGroup toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.tv_createNewAccount;
      TextView tvCreateNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNewAccount == null) {
        break missingId;
      }

      id = R.id.tv_createNewAccount2;
      TextView tvCreateNewAccount2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNewAccount2 == null) {
        break missingId;
      }

      id = R.id.tv_posCode;
      TextView tvPosCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPosCode == null) {
        break missingId;
      }

      id = R.id.tv_posCode2;
      TextView tvPosCode2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPosCode2 == null) {
        break missingId;
      }

      id = R.id.tv_themeModeLayout;
      ConstraintLayout tvThemeModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeModeLayout == null) {
        break missingId;
      }

      // Only reached when every lookup above found its view. The root is cast last, so a wrong
      // root type surfaces only after all children were found.
      return new ActivityLogin2Binding((ConstraintLayout) rootView, clientLable, containerClient,
          containerPos, etPosCode, etPosCode2, llLayout, llLayout2, loginText, loginText2,
          mbLoginBtn, mbLoginBtn2, posLable, qrcode, qrcodeClient, rbClient, rbPos, toggle,
          tvCreateNewAccount, tvCreateNewAccount2, tvPosCode, tvPosCode2, tvThemeModeLayout);
    }
    // The message carries the full resource name, for example
    // "com.torvolio.restopos:id/tv_posCode" if that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName resolves the integer id that was set last before the break, so the message
    // names that view rather than a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
