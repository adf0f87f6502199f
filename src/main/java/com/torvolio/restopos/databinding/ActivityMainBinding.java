/*
 * Gives typed access to the six required child views of the activity_main layout, whose root is a
 * RelativeLayout. inflate builds the tree and calls bind. bind finds each child by ID, then casts
 * the root and stores everything in a new binding, or throws on the first missing view.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final Button btnSet;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final Button openClose;

  @NonNull
  public final TextView tv;

  /**
   * Holds an EditText even though its name starts with tv, so it accepts user input as well as
   * displaying text.
   */
  @NonNull
  public final EditText tvOrder;

  /**
   * Reached only from bind, after all six lookups succeeded, so no field is ever null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSend,
      @NonNull Button btnSet, @NonNull LinearLayout llBottom, @NonNull Button openClose,
      @NonNull TextView tv, @NonNull EditText tvOrder) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.btnSet = btnSet;
    this.llBottom = llBottom;
    this.openClose = openClose;
    this.tv = tv;
    this.tvOrder = tvOrder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root, not the parent, and still
    // uses parent for layout parameters. That root is what bind expects to search and cast.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one leaves the block
    // and is reported by the exception below.
    int id;
    missingId: {
      id = R.id.btn_send;
      // Searches below rootView, not rootView itself. A Button found under this ID is cast on
      // assignment, so a view of another type with the same ID throws ClassCastException.
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_set;
      Button btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.open_close;
      Button openClose = ViewBindings.findChildViewById(rootView, id);
      if (openClose == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_order;
      EditText tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException, which happens
      // after all six lookups succeed.
      return new ActivityMainBinding((RelativeLayout) rootView, btnSend, btnSet, llBottom,
          openClose, tv, tvOrder);
    }
    // For example "com.torvolio.restopos:id/open_close" when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
