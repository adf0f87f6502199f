/*
 * Gives typed access to the three TextViews of the table_list_dialog layout. An inflate overload
 * builds the tree, then bind finds tv_available, tv_checkedIn and tv_reserved in that order. bind
 * stops at the first one missing and throws with its resource name; otherwise it keeps all three
 * in final fields next to the LinearLayout root.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.table_list_dialog that the code uses.
 */
public final class TableListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAvailable;

  @NonNull
  public final TextView tvCheckedIn;

  @NonNull
  public final TextView tvReserved;

  private TableListDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAvailable,
      @NonNull TextView tvCheckedIn, @NonNull TextView tvReserved) {
    this.rootView = rootView;
    this.tvAvailable = tvAvailable;
    this.tvCheckedIn = tvCheckedIn;
    this.tvReserved = tvReserved;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is this layout, not the parent. The parent, if
    // non-null, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.table_list_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableListDialogBinding bind(@NonNull View rootView) {
    int id;
    // A null from any of the three lookups breaks past the return to the throw, with id still
    // holding the failing id. For example, a missing tv_checkedIn stops the chain before
    // tv_reserved is tried.
    missingId: {
      id = R.id.tv_available;
      TextView tvAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailable == null) {
        break missingId;
      }

      id = R.id.tv_checkedIn;
      TextView tvCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckedIn == null) {
        break missingId;
      }

      id = R.id.tv_reserved;
      TextView tvReserved = ViewBindings.findChildViewById(rootView, id);
      if (tvReserved == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or this cast throws ClassCastException.
      return new TableListDialogBinding((LinearLayout) rootView, tvAvailable, tvCheckedIn,
          tvReserved);
    }
    // The exception message carries the full package:type/entry name of the missing view, such as
    // one ending in id/tv_reserved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
