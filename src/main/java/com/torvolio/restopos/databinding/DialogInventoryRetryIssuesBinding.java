/*
 * Binds the inventory retry-issues dialog, whose root is a MaterialCardView: five
 * AppCompatButtons, a RecyclerView and three TextViews. Construction goes inflate, then bind, then
 * the private constructor. bind walks the nine required ids in a fixed order and stops at the
 * first one it cannot find. A binding only exists once every reference has been located, so
 * callers can use the public fields without null checks. No list adapter, click handling or text
 * is set here; that is up to the caller after binding.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.torvolio.restopos.R;

public final class DialogInventoryRetryIssuesBinding implements ViewBinding {
  /**
   * Private root card, exposed through getRoot so a dialog can take the whole tree as its content
   * view.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton btnClearIssueSelection;

  @NonNull
  public final AppCompatButton btnCloseRetryDialog;

  @NonNull
  public final AppCompatButton btnRemoveSelectedIssues;

  @NonNull
  public final AppCompatButton btnRetrySelectedIssues;

  @NonNull
  public final AppCompatButton btnSelectAllIssues;

  /**
   * Located as-is; bind gives it no adapter and no layout manager, so it shows nothing until a
   * caller provides them.
   */
  @NonNull
  public final RecyclerView rvRetryIssues;

  @NonNull
  public final TextView tvRetryDialogSubtitle;

  @NonNull
  public final TextView tvRetryDialogTitle;

  @NonNull
  public final TextView tvRetrySummary;

  /**
   * Only bind calls this, so each parameter has already been looked up and found non-null.
   */
  private DialogInventoryRetryIssuesBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton btnClearIssueSelection,
      @NonNull AppCompatButton btnCloseRetryDialog,
      @NonNull AppCompatButton btnRemoveSelectedIssues, @NonNull AppCompatButton btnRetrySelectedIssues,
      @NonNull AppCompatButton btnSelectAllIssues, @NonNull RecyclerView rvRetryIssues,
      @NonNull TextView tvRetryDialogSubtitle, @NonNull TextView tvRetryDialogTitle,
      @NonNull TextView tvRetrySummary) {
    this.rootView = rootView;
    this.btnClearIssueSelection = btnClearIssueSelection;
    this.btnCloseRetryDialog = btnCloseRetryDialog;
    this.btnRemoveSelectedIssues = btnRemoveSelectedIssues;
    this.btnRetrySelectedIssues = btnRetrySelectedIssues;
    this.btnSelectAllIssues = btnSelectAllIssues;
    this.rvRetryIssues = rvRetryIssues;
    this.tvRetryDialogSubtitle = tvRetryDialogSubtitle;
    this.tvRetryDialogTitle = tvRetryDialogTitle;
    this.tvRetrySummary = tvRetrySummary;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInventoryRetryIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the card detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInventoryRetryIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; the parent only informs layout params, so the view
    // handed to bind is the card root, not the container.
    View root = inflater.inflate(R.layout.dialog_inventory_retry_issues, parent, false);
    // Callers asking to attach must supply a parent; a null one throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInventoryRetryIssuesBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step stores the id before the lookup, so a break leaves the failing id in place for the
    // message. With rvRetryIssues absent, the first five buttons bind, the RecyclerView check
    // breaks, and the three text views are never searched.
    missingId: {
      id = R.id.btnClearIssueSelection;
      AppCompatButton btnClearIssueSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnClearIssueSelection == null) {
        break missingId;
      }

      id = R.id.btnCloseRetryDialog;
      AppCompatButton btnCloseRetryDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRetryDialog == null) {
        break missingId;
      }

      id = R.id.btnRemoveSelectedIssues;
      AppCompatButton btnRemoveSelectedIssues = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveSelectedIssues == null) {
        break missingId;
      }

      id = R.id.btnRetrySelectedIssues;
      AppCompatButton btnRetrySelectedIssues = ViewBindings.findChildViewById(rootView, id);
      if (btnRetrySelectedIssues == null) {
        break missingId;
      }

      id = R.id.btnSelectAllIssues;
      AppCompatButton btnSelectAllIssues = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAllIssues == null) {
        break missingId;
      }

      id = R.id.rvRetryIssues;
      RecyclerView rvRetryIssues = ViewBindings.findChildViewById(rootView, id);
      if (rvRetryIssues == null) {
        break missingId;
      }

      id = R.id.tvRetryDialogSubtitle;
      TextView tvRetryDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvRetryDialogTitle;
      TextView tvRetryDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvRetrySummary;
      TextView tvRetrySummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRetrySummary == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the inflated root to be a
      // MaterialCardView.
      return new DialogInventoryRetryIssuesBinding((MaterialCardView) rootView,
          btnClearIssueSelection, btnCloseRetryDialog, btnRemoveSelectedIssues,
          btnRetrySelectedIssues, btnSelectAllIssues, rvRetryIssues, tvRetryDialogSubtitle,
          tvRetryDialogTitle, tvRetrySummary);
    }
    // Resolves the saved id to its full resource name, so the exception names the exact view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers are not expected to catch this; it signals a layout that does not match the fields
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
