/*
 * Holds typed references to the fifteen child views of the new-order fragment layout, so callers
 * reach them without searching the view tree again. Callers get an instance through inflate, which
 * builds the layout and hands its root to bind, or by calling bind on a view they already have.
 * The constructor is private, so these are the only two paths. bind needs every listed child to be
 * present and stops at the first absent one with a NullPointerException that names its resource.
 * The root must be a ConstraintLayout, and getRoot returns it.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentNewOrderBinding implements ViewBinding {
  /**
   * The root is private and reachable only through getRoot, while the child views are public final
   * fields that are set once in the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnClearOrderSearch;

  @NonNull
  public final AppCompatButton btnPrintQueue;

  @NonNull
  public final CircleImageView businessLogo;

  @NonNull
  public final TextView businessName;

  @NonNull
  public final MaterialCardView draftOrderBtn;

  @NonNull
  public final EditText etOpenOrderSearch;

  @NonNull
  public final ImageView imgDraftOrder;

  @NonNull
  public final ImageView imgNewOrder;

  @NonNull
  public final MaterialCardView mainContainer;

  @NonNull
  public final MaterialCardView newOrderBtn;

  @NonNull
  public final MaterialCardView openOrderSearchCard;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView tvOpenOrderSubtitle;

  @NonNull
  public final TextView tvOpenOrderTitle;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found; no field changes after construction.
   */
  private FragmentNewOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnClearOrderSearch, @NonNull AppCompatButton btnPrintQueue,
      @NonNull CircleImageView businessLogo, @NonNull TextView businessName,
      @NonNull MaterialCardView draftOrderBtn, @NonNull EditText etOpenOrderSearch,
      @NonNull ImageView imgDraftOrder, @NonNull ImageView imgNewOrder,
      @NonNull MaterialCardView mainContainer, @NonNull MaterialCardView newOrderBtn,
      @NonNull MaterialCardView openOrderSearchCard, @NonNull LinearLayout optionsContainer,
      @NonNull TextView tvOpenOrderSubtitle, @NonNull TextView tvOpenOrderTitle,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnClearOrderSearch = btnClearOrderSearch;
    this.btnPrintQueue = btnPrintQueue;
    this.businessLogo = businessLogo;
    this.businessName = businessName;
    this.draftOrderBtn = draftOrderBtn;
    this.etOpenOrderSearch = etOpenOrderSearch;
    this.imgDraftOrder = imgDraftOrder;
    this.imgNewOrder = imgNewOrder;
    this.mainContainer = mainContainer;
    this.newOrderBtn = newOrderBtn;
    this.openOrderSearchCard = openOrderSearchCard;
    this.optionsContainer = optionsContainer;
    this.tvOpenOrderSubtitle = tvOpenOrderSubtitle;
    this.tvOpenOrderTitle = tvOpenOrderTitle;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * Returns the same ConstraintLayout that bind received, which meets the ViewBinding contract.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container and the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentNewOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent is used only to build layout parameters,
   * and the root is added to parent by hand when attachToParent is true. This keeps the returned
   * root as the layout's own root rather than the parent. Passing attachToParent as true with a
   * null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static FragmentNewOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // is already a child of parent.
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order and writes its resource ID into id before the search.
   * When a lookup returns null and the labeled block is left early, id therefore still holds the
   * ID of the missing view.
   */
  @NonNull
  public static FragmentNewOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return and falls through to the error path after the block; reaching the
    // end of the block returns the finished binding.
    missingId: {
      id = R.id.btn_clear_order_search;
      AppCompatButton btnClearOrderSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearOrderSearch == null) {
        break missingId;
      }

      id = R.id.btn_print_queue;
      AppCompatButton btnPrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintQueue == null) {
        break missingId;
      }

      id = R.id.business_logo;
      CircleImageView businessLogo = ViewBindings.findChildViewById(rootView, id);
      if (businessLogo == null) {
        break missingId;
      }

      id = R.id.business_name;
      TextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      id = R.id.draft_order_btn;
      MaterialCardView draftOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (draftOrderBtn == null) {
        break missingId;
      }

      id = R.id.et_open_order_search;
      EditText etOpenOrderSearch = ViewBindings.findChildViewById(rootView, id);
      if (etOpenOrderSearch == null) {
        break missingId;
      }

      id = R.id.img_draft_order;
      ImageView imgDraftOrder = ViewBindings.findChildViewById(rootView, id);
      if (imgDraftOrder == null) {
        break missingId;
      }

      id = R.id.img_new_order;
      ImageView imgNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (imgNewOrder == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      MaterialCardView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.new_order_btn;
      MaterialCardView newOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (newOrderBtn == null) {
        break missingId;
      }

      id = R.id.open_order_search_card;
      MaterialCardView openOrderSearchCard = ViewBindings.findChildViewById(rootView, id);
      if (openOrderSearchCard == null) {
        break missingId;
      }

      id = R.id.optionsContainer;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_open_order_subtitle;
      TextView tvOpenOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenOrderSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_open_order_title;
      TextView tvOpenOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenOrderTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after every child was found.
      return new FragmentNewOrderBinding((ConstraintLayout) rootView, btnClearOrderSearch,
          btnPrintQueue, businessLogo, businessName, draftOrderBtn, etOpenOrderSearch,
          imgDraftOrder, imgNewOrder, mainContainer, newOrderBtn, openOrderSearchCard,
          optionsContainer, tvOpenOrderSubtitle, tvOpenOrderTitle, tvSubtitle);
    }
    // Turns the numeric ID into its full resource name for the message. For example, if
    // business_name is absent, the four lookups before it succeed, id holds R.id.business_name,
    // and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
