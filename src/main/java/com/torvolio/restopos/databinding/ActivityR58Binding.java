/*
 * Binds the six buttons of the activity_r58 layout, all AppCompatButtons under a LinearLayout
 * root, to public fields. Callers get a binding through inflate, which creates the layout and
 * forwards its root, or by calling bind on an existing root. bind checks the ids in a fixed order
 * and builds the binding only when all six are present. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityR58Binding implements ViewBinding {
  /**
   * Private root returned by getRoot; bind assumes it is a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button field is non-null on any built binding, since only bind calls the private
   * constructor and does so after every lookup succeeded.
   */
  @NonNull
  public final AppCompatButton bt58barcode;

  @NonNull
  public final AppCompatButton bt58bitmap;

  @NonNull
  public final AppCompatButton bt58qr;

  @NonNull
  public final AppCompatButton bt58text;

  @NonNull
  public final AppCompatButton btBack;

  @NonNull
  public final AppCompatButton btRcp;

  private ActivityR58Binding(@NonNull LinearLayout rootView, @NonNull AppCompatButton bt58barcode,
      @NonNull AppCompatButton bt58bitmap, @NonNull AppCompatButton bt58qr,
      @NonNull AppCompatButton bt58text, @NonNull AppCompatButton btBack,
      @NonNull AppCompatButton btRcp) {
    this.rootView = rootView;
    this.bt58barcode = bt58barcode;
    this.bt58bitmap = bt58bitmap;
    this.bt58qr = bt58qr;
    this.bt58text = bt58text;
    this.btBack = btBack;
    this.btRcp = btRcp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityR58Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityR58Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout root rather than the parent. A
    // requested attach is done next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_r58, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityR58Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Ids are checked from bt_58barcode through bt_rcp. With bt_58qr and bt_back both absent, the
    // block exits at bt_58qr, and that is the one reported.
    missingId: {
      id = R.id.bt_58barcode;
      AppCompatButton bt58barcode = ViewBindings.findChildViewById(rootView, id);
      if (bt58barcode == null) {
        break missingId;
      }

      id = R.id.bt_58bitmap;
      AppCompatButton bt58bitmap = ViewBindings.findChildViewById(rootView, id);
      if (bt58bitmap == null) {
        break missingId;
      }

      id = R.id.bt_58qr;
      AppCompatButton bt58qr = ViewBindings.findChildViewById(rootView, id);
      if (bt58qr == null) {
        break missingId;
      }

      id = R.id.bt_58text;
      AppCompatButton bt58text = ViewBindings.findChildViewById(rootView, id);
      if (bt58text == null) {
        break missingId;
      }

      id = R.id.bt_back;
      AppCompatButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_rcp;
      AppCompatButton btRcp = ViewBindings.findChildViewById(rootView, id);
      if (btRcp == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ActivityR58Binding((LinearLayout) rootView, bt58barcode, bt58bitmap, bt58qr,
          bt58text, btBack, btRcp);
    }
    // id is left at the failing lookup's value, which getResourceName expands into a
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
