/*
 * Wraps the view tree of the activity_select_your_side layout and exposes its eight MaterialButton
 * children as final fields. Callers either pass an existing tree to bind or call an inflate
 * overload, which inflates the layout and then delegates to bind. bind looks up each button by ID
 * in a fixed order and constructs the object only when all eight are found; otherwise it throws,
 * naming the first absent ID.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.torvolio.restopos.R;

public final class ActivitySelectYourSideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton mbCashierSideBtn;

  @NonNull
  public final MaterialButton mbForgotPasswordBtn;

  @NonNull
  public final MaterialButton mbKitchenSideBtn;

  @NonNull
  public final MaterialButton mbLanguageNameBtn;

  @NonNull
  public final MaterialButton mbOrderListScreenBtn;

  @NonNull
  public final MaterialButton mbScreenManagerBtn;

  @NonNull
  public final MaterialButton mbSelfServeScreenBtn;

  @NonNull
  public final MaterialButton mbSignUpBtn;

  /**
   * Private, so instances come only from bind, which has already rejected any missing view before
   * calling it.
   */
  private ActivitySelectYourSideBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton mbCashierSideBtn, @NonNull MaterialButton mbForgotPasswordBtn,
      @NonNull MaterialButton mbKitchenSideBtn, @NonNull MaterialButton mbLanguageNameBtn,
      @NonNull MaterialButton mbOrderListScreenBtn, @NonNull MaterialButton mbScreenManagerBtn,
      @NonNull MaterialButton mbSelfServeScreenBtn, @NonNull MaterialButton mbSignUpBtn) {
    this.rootView = rootView;
    this.mbCashierSideBtn = mbCashierSideBtn;
    this.mbForgotPasswordBtn = mbForgotPasswordBtn;
    this.mbKitchenSideBtn = mbKitchenSideBtn;
    this.mbLanguageNameBtn = mbLanguageNameBtn;
    this.mbOrderListScreenBtn = mbOrderListScreenBtn;
    this.mbScreenManagerBtn = mbScreenManagerBtn;
    this.mbSelfServeScreenBtn = mbSelfServeScreenBtn;
    this.mbSignUpBtn = mbSignUpBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectYourSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectYourSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout parameters from the
    // parent while still returning the layout's own root, which is the view bind must search.
    View root = inflater.inflate(R.layout.activity_select_your_side, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException, so a
      // parent is required whenever attachment is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectYourSideBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its ID can be reported.
    int id;
    missingId: {
      // Checks run in field order; if several buttons are absent, only the first of them in this
      // sequence is reported.
      id = R.id.mb_cashierSideBtn;
      MaterialButton mbCashierSideBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbCashierSideBtn == null) {
        break missingId;
      }

      id = R.id.mb_forgotPasswordBtn;
      MaterialButton mbForgotPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbForgotPasswordBtn == null) {
        break missingId;
      }

      id = R.id.mb_kitchenSideBtn;
      MaterialButton mbKitchenSideBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbKitchenSideBtn == null) {
        break missingId;
      }

      id = R.id.mb_languageNameBtn;
      MaterialButton mbLanguageNameBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbLanguageNameBtn == null) {
        break missingId;
      }

      id = R.id.mb_orderListScreenBtn;
      MaterialButton mbOrderListScreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbOrderListScreenBtn == null) {
        break missingId;
      }

      id = R.id.mb_screenManagerBtn;
      MaterialButton mbScreenManagerBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbScreenManagerBtn == null) {
        break missingId;
      }

      id = R.id.mb_selfServeScreenBtn;
      MaterialButton mbSelfServeScreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbSelfServeScreenBtn == null) {
        break missingId;
      }

      id = R.id.mb_signUpBtn;
      MaterialButton mbSignUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (mbSignUpBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type ends
      // in a ClassCastException here rather than a missing-ID error.
      return new ActivitySelectYourSideBinding((ConstraintLayout) rootView, mbCashierSideBtn,
          mbForgotPasswordBtn, mbKitchenSideBtn, mbLanguageNameBtn, mbOrderListScreenBtn,
          mbScreenManagerBtn, mbSelfServeScreenBtn, mbSignUpBtn);
    }
    // Reached only through a break, while id still holds the ID whose lookup returned null;
    // getResourceName turns that integer into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
