/*
 * Gives typed access to the views of the table_item layout. An inflate overload builds it, then
 * bind finds a ConstraintLayout and a table number TextView inside the LinearLayout root, throwing
 * with the resource name of the first one absent.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.table_item that the code uses.
 */
public final class TableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child held as a ConstraintLayout. Its id is cl_contener, and the field keeps that
   * spelling.
   */
  @NonNull
  public final ConstraintLayout clContener;

  @NonNull
  public final TextView tvTableNo;

  private TableItemBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clContener,
      @NonNull TextView tvTableNo) {
    this.rootView = rootView;
    this.clContener = clContener;
    this.tvTableNo = tvTableNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout rather than the parent. Attaching
    // happens by addView only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.table_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableItemBinding bind(@NonNull View rootView) {
    int id;
    // cl_contener is looked up before tv_tableNo. If both are absent, the break happens with id
    // still equal to R.id.cl_contener, and that is the one reported.
    missingId: {
      id = R.id.cl_contener;
      ConstraintLayout clContener = ViewBindings.findChildViewById(rootView, id);
      if (clContener == null) {
        break missingId;
      }

      id = R.id.tv_tableNo;
      TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new TableItemBinding((LinearLayout) rootView, clContener, tvTableNo);
    }
    // Turns the failing id into its full resource name, so a layout without tv_tableNo gives a
    // message ending in id/tv_tableNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
