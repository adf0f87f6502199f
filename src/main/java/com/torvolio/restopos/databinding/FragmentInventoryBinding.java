/*
 * Holds a typed reference to each view in the inventory screen's layout, so callers reach those
 * views through fields instead of repeated lookups. The inflate overloads build the view tree from
 * R.layout.fragment_inventory and pass its root to bind. bind finds each child by ID and hands
 * them all to the private constructor. If any child is absent, no binding is created; a
 * NullPointerException naming the missing view's resource is thrown instead. Every field is final
 * and set once, so a binding stays tied to the single view tree it was built from.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * A binding holding a partial set of views therefore cannot exist.
 */
public final class FragmentInventoryBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns it. The inventoryRoot field
   * below holds the very same object, because bind fills both from one cast of the root.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is non-null because bind returns early with an exception when any lookup
   * comes back null. Callers may use the fields without null checks, but only for views from this
   * one inflation.
   */
  @NonNull
  public final AppCompatButton btnInventoryCancel;

  @NonNull
  public final AppCompatButton btnInventoryClearQueue;

  @NonNull
  public final AppCompatButton btnInventoryPause;

  @NonNull
  public final AppCompatButton btnInventoryPreview;

  @NonNull
  public final AppCompatButton btnInventoryPrintSelected;

  @NonNull
  public final AppCompatButton btnInventoryReset;

  @NonNull
  public final AppCompatButton btnInventoryRetryIssues;

  @NonNull
  public final AppCompatButton btnInventorySelectMode;

  @NonNull
  public final AppCompatButton btnInventorySettings;

  @NonNull
  public final AppCompatButton btnInventoryStart;

  @NonNull
  public final AppCompatButton btnInventoryStop;

  @NonNull
  public final AppCompatButton btnResetSessionOverlay;

  @NonNull
  public final AppCompatButton btnStartSessionOverlay;

  /**
   * The layout fields below are typed to their concrete containers, such as LinearLayout,
   * ConstraintLayout and FrameLayout. Code that changes their layout params must use the matching
   * params class.
   */
  @NonNull
  public final LinearLayout cartFooter;

  @NonNull
  public final EditText etInventorySearch;

  @NonNull
  public final ConstraintLayout inventoryCartLayout;

  @NonNull
  public final ConstraintLayout inventoryContentLayout;

  /**
   * A LottieAnimationView from the Lottie library, bound like any other child. The binding itself
   * never starts or stops its animation.
   */
  @NonNull
  public final LottieAnimationView inventoryHoneyLoader;

  @NonNull
  public final LinearLayout inventoryMainLayout;

  @NonNull
  public final FrameLayout inventoryProcessingOverlay;

  /**
   * Same object as rootView, not a separate child. Changing its visibility or padding changes the
   * whole screen's root.
   */
  @NonNull
  public final FrameLayout inventoryRoot;

  @NonNull
  public final FrameLayout inventoryStartOverlay;

  @NonNull
  public final MaterialCardView inventoryStatusCard;

  @NonNull
  public final LinearLayout inventoryTopBar;

  @NonNull
  public final LinearLayout processingButtonRow;

  /**
   * Each RecyclerView reference is bound as found in the layout; this class sets no adapter or
   * layout manager on any of them.
   */
  @NonNull
  public final RecyclerView rvInventoryCart;

  @NonNull
  public final RecyclerView rvInventoryCategories;

  @NonNull
  public final RecyclerView rvInventoryItems;

  @NonNull
  public final MaterialCardView startSessionCard;

  @NonNull
  public final TextView tvInventoryCartEmpty;

  @NonNull
  public final TextView tvInventoryCartSubtitle;

  @NonNull
  public final TextView tvInventoryCartTitle;

  @NonNull
  public final TextView tvInventoryCategoryTitle;

  @NonNull
  public final TextView tvInventoryEmpty;

  @NonNull
  public final TextView tvInventoryProcessingMessage;

  @NonNull
  public final TextView tvInventoryProcessingTitle;

  @NonNull
  public final TextView tvInventorySelectedCount;

  @NonNull
  public final TextView tvInventoryStatusMessage;

  @NonNull
  public final TextView tvInventoryStatusTitle;

  @NonNull
  public final TextView tvInventoryTotalLabels;

  /**
   * Many parameters share a type: thirteen AppCompatButtons and eleven TextViews. Swapping two of
   * them in the call from bind would still compile but would wire a field to the wrong widget, so
   * the argument order there must track this parameter list exactly.
   */
  private FragmentInventoryBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnInventoryCancel, @NonNull AppCompatButton btnInventoryClearQueue,
      @NonNull AppCompatButton btnInventoryPause, @NonNull AppCompatButton btnInventoryPreview,
      @NonNull AppCompatButton btnInventoryPrintSelected,
      @NonNull AppCompatButton btnInventoryReset,
      @NonNull AppCompatButton btnInventoryRetryIssues,
      @NonNull AppCompatButton btnInventorySelectMode,
      @NonNull AppCompatButton btnInventorySettings, @NonNull AppCompatButton btnInventoryStart,
      @NonNull AppCompatButton btnInventoryStop, @NonNull AppCompatButton btnResetSessionOverlay,
      @NonNull AppCompatButton btnStartSessionOverlay, @NonNull LinearLayout cartFooter,
      @NonNull EditText etInventorySearch, @NonNull ConstraintLayout inventoryCartLayout,
      @NonNull ConstraintLayout inventoryContentLayout,
      @NonNull LottieAnimationView inventoryHoneyLoader,
      @NonNull LinearLayout inventoryMainLayout,
      @NonNull FrameLayout inventoryProcessingOverlay, @NonNull FrameLayout inventoryRoot,
      @NonNull FrameLayout inventoryStartOverlay, @NonNull MaterialCardView inventoryStatusCard,
      @NonNull LinearLayout inventoryTopBar, @NonNull LinearLayout processingButtonRow,
      @NonNull RecyclerView rvInventoryCart, @NonNull RecyclerView rvInventoryCategories,
      @NonNull RecyclerView rvInventoryItems, @NonNull MaterialCardView startSessionCard,
      @NonNull TextView tvInventoryCartEmpty, @NonNull TextView tvInventoryCartSubtitle,
      @NonNull TextView tvInventoryCartTitle, @NonNull TextView tvInventoryCategoryTitle,
      @NonNull TextView tvInventoryEmpty, @NonNull TextView tvInventoryProcessingMessage,
      @NonNull TextView tvInventoryProcessingTitle, @NonNull TextView tvInventorySelectedCount,
      @NonNull TextView tvInventoryStatusMessage, @NonNull TextView tvInventoryStatusTitle,
      @NonNull TextView tvInventoryTotalLabels) {
    // Plain field assignment with no copying or checks; nullity was already enforced in bind
    // before this runs.
    this.rootView = rootView;
    this.btnInventoryCancel = btnInventoryCancel;
    this.btnInventoryClearQueue = btnInventoryClearQueue;
    this.btnInventoryPause = btnInventoryPause;
    this.btnInventoryPreview = btnInventoryPreview;
    this.btnInventoryPrintSelected = btnInventoryPrintSelected;
    this.btnInventoryReset = btnInventoryReset;
    this.btnInventoryRetryIssues = btnInventoryRetryIssues;
    this.btnInventorySelectMode = btnInventorySelectMode;
    this.btnInventorySettings = btnInventorySettings;
    this.btnInventoryStart = btnInventoryStart;
    this.btnInventoryStop = btnInventoryStop;
    this.btnResetSessionOverlay = btnResetSessionOverlay;
    this.btnStartSessionOverlay = btnStartSessionOverlay;
    this.cartFooter = cartFooter;
    this.etInventorySearch = etInventorySearch;
    this.inventoryCartLayout = inventoryCartLayout;
    this.inventoryContentLayout = inventoryContentLayout;
    this.inventoryHoneyLoader = inventoryHoneyLoader;
    this.inventoryMainLayout = inventoryMainLayout;
    this.inventoryProcessingOverlay = inventoryProcessingOverlay;
    this.inventoryRoot = inventoryRoot;
    this.inventoryStartOverlay = inventoryStartOverlay;
    this.inventoryStatusCard = inventoryStatusCard;
    this.inventoryTopBar = inventoryTopBar;
    this.processingButtonRow = processingButtonRow;
    this.rvInventoryCart = rvInventoryCart;
    this.rvInventoryCategories = rvInventoryCategories;
    this.rvInventoryItems = rvInventoryItems;
    this.startSessionCard = startSessionCard;
    this.tvInventoryCartEmpty = tvInventoryCartEmpty;
    this.tvInventoryCartSubtitle = tvInventoryCartSubtitle;
    this.tvInventoryCartTitle = tvInventoryCartTitle;
    this.tvInventoryCategoryTitle = tvInventoryCategoryTitle;
    this.tvInventoryEmpty = tvInventoryEmpty;
    this.tvInventoryProcessingMessage = tvInventoryProcessingMessage;
    this.tvInventoryProcessingTitle = tvInventoryProcessingTitle;
    this.tvInventorySelectedCount = tvInventorySelectedCount;
    this.tvInventoryStatusMessage = tvInventoryStatusMessage;
    this.tvInventoryStatusTitle = tvInventoryStatusTitle;
    this.tvInventoryTotalLabels = tvInventoryTotalLabels;
  }

  /**
   * Returns the FrameLayout root, the view a host such as a fragment's onCreateView hands back to
   * the framework. Calling it repeatedly yields the same instance.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. Layout attributes on the root that depend on a parent's LayoutParams
   * are therefore not resolved, and the returned tree is not attached anywhere.
   */
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly. With a null parent and true, the call fails before any binding is built.
   */
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is wanted, so inflate returns the layout's own root rather
    // than the parent. bind needs that root, and the parent is still used to generate matching
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_inventory, parent, false);
    // Attachment happens as a separate step after inflation, giving the same end state as
    // inflating with true while keeping root pointed at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding after addView means the views are already in the parent's hierarchy when lookup
    // runs. Lookup only searches below root, so the result is the same either way.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, since it is cast to one for inventoryRoot and for the
   * constructor. Any other root type ends in ClassCastException once every child lookup has
   * succeeded.
   */
  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported after the block.
    int id;
    // A labeled block used as an early exit. Every successful path returns from inside the block,
    // so the statements after it run only after some break, with id holding the ID whose lookup
    // failed.
    missingId: {
      // id is updated before each lookup, not after, so at a break it names the view just searched
      // for. Lookups run in this fixed order and stop at the first miss. For example, if both
      // btnInventoryStop and tvInventoryEmpty are absent, only btnInventoryStop is reported.
      id = R.id.btnInventoryCancel;
      // findChildViewById is generic, so the cast to AppCompatButton happens at this assignment. A
      // view that exists under this ID but has another widget type throws ClassCastException here
      // rather than taking the missing-view path.
      AppCompatButton btnInventoryCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryCancel == null) {
        break missingId;
      }

      id = R.id.btnInventoryClearQueue;
      AppCompatButton btnInventoryClearQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryClearQueue == null) {
        break missingId;
      }

      id = R.id.btnInventoryPause;
      AppCompatButton btnInventoryPause = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryPause == null) {
        break missingId;
      }

      id = R.id.btnInventoryPreview;
      AppCompatButton btnInventoryPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryPreview == null) {
        break missingId;
      }

      id = R.id.btnInventoryPrintSelected;
      AppCompatButton btnInventoryPrintSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryPrintSelected == null) {
        break missingId;
      }

      id = R.id.btnInventoryReset;
      AppCompatButton btnInventoryReset = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryReset == null) {
        break missingId;
      }

      id = R.id.btnInventoryRetryIssues;
      AppCompatButton btnInventoryRetryIssues = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryRetryIssues == null) {
        break missingId;
      }

      id = R.id.btnInventorySelectMode;
      AppCompatButton btnInventorySelectMode = ViewBindings.findChildViewById(rootView, id);
      if (btnInventorySelectMode == null) {
        break missingId;
      }

      id = R.id.btnInventorySettings;
      AppCompatButton btnInventorySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnInventorySettings == null) {
        break missingId;
      }

      id = R.id.btnInventoryStart;
      AppCompatButton btnInventoryStart = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryStart == null) {
        break missingId;
      }

      id = R.id.btnInventoryStop;
      AppCompatButton btnInventoryStop = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryStop == null) {
        break missingId;
      }

      id = R.id.btnResetSessionOverlay;
      AppCompatButton btnResetSessionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnResetSessionOverlay == null) {
        break missingId;
      }

      id = R.id.btnStartSessionOverlay;
      AppCompatButton btnStartSessionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSessionOverlay == null) {
        break missingId;
      }

      // From here the lookups fetch containers and other widget types, using the same pattern of
      // setting id, looking up, and breaking on null.
      id = R.id.cartFooter;
      LinearLayout cartFooter = ViewBindings.findChildViewById(rootView, id);
      if (cartFooter == null) {
        break missingId;
      }

      id = R.id.etInventorySearch;
      EditText etInventorySearch = ViewBindings.findChildViewById(rootView, id);
      if (etInventorySearch == null) {
        break missingId;
      }

      id = R.id.inventoryCartLayout;
      ConstraintLayout inventoryCartLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoryCartLayout == null) {
        break missingId;
      }

      id = R.id.inventoryContentLayout;
      ConstraintLayout inventoryContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoryContentLayout == null) {
        break missingId;
      }

      // Typed as LottieAnimationView, so the layout must declare that class, or a subclass of it,
      // under this ID, for the reason given at the first lookup.
      id = R.id.inventoryHoneyLoader;
      LottieAnimationView inventoryHoneyLoader = ViewBindings.findChildViewById(rootView, id);
      if (inventoryHoneyLoader == null) {
        break missingId;
      }

      id = R.id.inventoryMainLayout;
      LinearLayout inventoryMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoryMainLayout == null) {
        break missingId;
      }

      id = R.id.inventoryProcessingOverlay;
      FrameLayout inventoryProcessingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (inventoryProcessingOverlay == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // below the root and would not match the root's own ID. id is left unchanged here, since a
      // cast never yields null.
      FrameLayout inventoryRoot = (FrameLayout) rootView;

      // The lookups after the root cast still search from rootView, so nested overlays and cards
      // are found at any depth below it.
      id = R.id.inventoryStartOverlay;
      FrameLayout inventoryStartOverlay = ViewBindings.findChildViewById(rootView, id);
      if (inventoryStartOverlay == null) {
        break missingId;
      }

      id = R.id.inventoryStatusCard;
      MaterialCardView inventoryStatusCard = ViewBindings.findChildViewById(rootView, id);
      if (inventoryStatusCard == null) {
        break missingId;
      }

      id = R.id.inventoryTopBar;
      LinearLayout inventoryTopBar = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTopBar == null) {
        break missingId;
      }

      id = R.id.processingButtonRow;
      LinearLayout processingButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (processingButtonRow == null) {
        break missingId;
      }

      id = R.id.rvInventoryCart;
      RecyclerView rvInventoryCart = ViewBindings.findChildViewById(rootView, id);
      if (rvInventoryCart == null) {
        break missingId;
      }

      id = R.id.rvInventoryCategories;
      RecyclerView rvInventoryCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvInventoryCategories == null) {
        break missingId;
      }

      // The three RecyclerViews are looked up separately; a layout providing only some of them
      // still fails at the first absent one.
      id = R.id.rvInventoryItems;
      RecyclerView rvInventoryItems = ViewBindings.findChildViewById(rootView, id);
      if (rvInventoryItems == null) {
        break missingId;
      }

      id = R.id.startSessionCard;
      MaterialCardView startSessionCard = ViewBindings.findChildViewById(rootView, id);
      if (startSessionCard == null) {
        break missingId;
      }

      id = R.id.tvInventoryCartEmpty;
      TextView tvInventoryCartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryCartEmpty == null) {
        break missingId;
      }

      id = R.id.tvInventoryCartSubtitle;
      TextView tvInventoryCartSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryCartSubtitle == null) {
        break missingId;
      }

      id = R.id.tvInventoryCartTitle;
      TextView tvInventoryCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryCartTitle == null) {
        break missingId;
      }

      id = R.id.tvInventoryCategoryTitle;
      TextView tvInventoryCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tvInventoryEmpty;
      TextView tvInventoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryEmpty == null) {
        break missingId;
      }

      id = R.id.tvInventoryProcessingMessage;
      TextView tvInventoryProcessingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProcessingMessage == null) {
        break missingId;
      }

      id = R.id.tvInventoryProcessingTitle;
      TextView tvInventoryProcessingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProcessingTitle == null) {
        break missingId;
      }

      id = R.id.tvInventorySelectedCount;
      TextView tvInventorySelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInventorySelectedCount == null) {
        break missingId;
      }

      id = R.id.tvInventoryStatusMessage;
      TextView tvInventoryStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryStatusMessage == null) {
        break missingId;
      }

      id = R.id.tvInventoryStatusTitle;
      TextView tvInventoryStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryStatusTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all thirty-nine children were found and only
      // the root cast remains unchecked.
      id = R.id.tvInventoryTotalLabels;
      TextView tvInventoryTotalLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryTotalLabels == null) {
        break missingId;
      }

      // rootView is cast again here for the rootView field. The argument list must follow the
      // constructor's parameter order one for one.
      return new FragmentInventoryBinding((FrameLayout) rootView, btnInventoryCancel,
          btnInventoryClearQueue, btnInventoryPause, btnInventoryPreview,
          btnInventoryPrintSelected, btnInventoryReset, btnInventoryRetryIssues,
          btnInventorySelectMode, btnInventorySettings, btnInventoryStart, btnInventoryStop,
          btnResetSessionOverlay, btnStartSessionOverlay, cartFooter, etInventorySearch,
          inventoryCartLayout, inventoryContentLayout, inventoryHoneyLoader, inventoryMainLayout,
          inventoryProcessingOverlay, inventoryRoot, inventoryStartOverlay, inventoryStatusCard,
          inventoryTopBar, processingButtonRow, rvInventoryCart, rvInventoryCategories,
          rvInventoryItems, startSessionCard, tvInventoryCartEmpty, tvInventoryCartSubtitle,
          tvInventoryCartTitle, tvInventoryCategoryTitle, tvInventoryEmpty,
          tvInventoryProcessingMessage, tvInventoryProcessingTitle, tvInventorySelectedCount,
          tvInventoryStatusMessage, tvInventoryStatusTitle, tvInventoryTotalLabels);
    }
    // Example: if the btnInventoryPause lookup fails, getResourceName gives a string like
    // "com.torvolio.restopos:id/btnInventoryPause". That name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break, so id always holds a real lookup's ID. The thrown type is
    // NullPointerException, so callers catching other exception types will not intercept a layout
    // mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
