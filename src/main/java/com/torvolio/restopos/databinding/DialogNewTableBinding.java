/*
 * Binds the new-table dialog, whose root is a ConstraintLayout holding two buttons, three
 * EditTexts, two ImageViews, a Spinner and five TextViews. The inflate overloads hand the inflated
 * root to bind. bind finds all thirteen children before the private constructor stores them, so a
 * binding is either complete or never created. Field values are fixed for the object's life.
 * Reading the entered values, filling the Spinner and handling the buttons are not done here, so
 * callers must add those after binding.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class DialogNewTableBinding implements ViewBinding {
  /**
   * The ConstraintLayout at the top of the layout; getRoot returns this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnCancel;

  /**
   * Plain EditText references; no input type, validation or parsing happens here, so any number
   * checks on seats or table number fall to the caller.
   */
  @NonNull
  public final EditText etSeats;

  @NonNull
  public final EditText etTableName;

  @NonNull
  public final EditText etTableNumber;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Bound without an adapter, so it has no entries until a caller sets one.
   */
  @NonNull
  public final Spinner spinnerStatus;

  @NonNull
  public final TextView tvSeats;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTableName;

  @NonNull
  public final TextView tvTableNumber;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and fed only by bind, which guarantees all fourteen arguments are non-null.
   */
  private DialogNewTableBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnCancel, @NonNull EditText etSeats, @NonNull EditText etTableName,
      @NonNull EditText etTableNumber, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull Spinner spinnerStatus, @NonNull TextView tvSeats, @NonNull TextView tvStatus,
      @NonNull TextView tvTableName, @NonNull TextView tvTableNumber, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.etSeats = etSeats;
    this.etTableName = etTableName;
    this.etTableNumber = etTableNumber;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.spinnerStatus = spinnerStatus;
    this.tvSeats = tvSeats;
    this.tvStatus = tvStatus;
    this.tvTableName = tvTableName;
    this.tvTableNumber = tvTableNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the dialog root gets no parent layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the layout root itself, and the parent is used only
    // to build its layout params; attaching is handled next.
    View root = inflater.inflate(R.layout.dialog_new_table, parent, false);
    // A true flag with a null parent throws on addView, so attaching requires a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewTableBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Thirteen lookups in field order, each assigning id first so a null result can break straight
    // to the error path. For example, if etSeats is missing, btnAdd and btnCancel pass, the third
    // check breaks, and the exception names etSeats.
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.etSeats;
      EditText etSeats = ViewBindings.findChildViewById(rootView, id);
      if (etSeats == null) {
        break missingId;
      }

      id = R.id.etTableName;
      EditText etTableName = ViewBindings.findChildViewById(rootView, id);
      if (etTableName == null) {
        break missingId;
      }

      id = R.id.etTableNumber;
      EditText etTableNumber = ViewBindings.findChildViewById(rootView, id);
      if (etTableNumber == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.spinnerStatus;
      Spinner spinnerStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStatus == null) {
        break missingId;
      }

      id = R.id.tvSeats;
      TextView tvSeats = ViewBindings.findChildViewById(rootView, id);
      if (tvSeats == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTableName;
      TextView tvTableName = ViewBindings.findChildViewById(rootView, id);
      if (tvTableName == null) {
        break missingId;
      }

      id = R.id.tvTableNumber;
      TextView tvTableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNumber == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after every lookup succeeds. The cast fails with a ClassCastException unless the
      // layout's root is a ConstraintLayout.
      return new DialogNewTableBinding((ConstraintLayout) rootView, btnAdd, btnCancel, etSeats,
          etTableName, etTableNumber, ivClose, ivIcon, spinnerStatus, tvSeats, tvStatus,
          tvTableName, tvTableNumber, tvTitle);
    }
    // The id holds the failed lookup, and its name comes out as package:type/entry, for example
    // com.torvolio.restopos:id/etSeats.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends binding with an unchecked exception instead of returning a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
