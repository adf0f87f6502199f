/*
 * Gives typed access to the views of the select_table_item2 layout. An inflate overload builds the
 * tree, then bind finds the card container, the table image and the table number text by id and
 * keeps them, with the LinearLayout root, in final fields.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.select_table_item2 that the code uses.
 */
public final class SelectTableItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final ImageView ivTableImg;

  @NonNull
  public final TextView tableNo;

  private SelectTableItem2Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView container, @NonNull ImageView ivTableImg,
      @NonNull TextView tableNo) {
    this.rootView = rootView;
    this.container = container;
    this.ivTableImg = ivTableImg;
    this.tableNo = tableNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTableItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTableItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated layout, not the parent. Attaching is
    // done by addView only when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.select_table_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTableItem2Binding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in order container, iv_tableImg, table_no. A break at the first null
    // skips the return, and the throw reports the id that id still holds.
    missingId: {
      id = R.id.container;
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The layout id iv_tableImg becomes the field ivTableImg by dropping the underscore and
      // capitalising the next letter.
      id = R.id.iv_tableImg;
      ImageView ivTableImg = ViewBindings.findChildViewById(rootView, id);
      if (ivTableImg == null) {
        break missingId;
      }

      id = R.id.table_no;
      TextView tableNo = ViewBindings.findChildViewById(rootView, id);
      if (tableNo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, even when all three children
      // were found.
      return new SelectTableItem2Binding((LinearLayout) rootView, container, ivTableImg, tableNo);
    }
    // getResourceName turns the missing id into its package:type/entry name, so a layout without
    // table_no gives a message ending in id/table_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
