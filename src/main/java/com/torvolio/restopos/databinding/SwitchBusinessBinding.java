/*
 * Binds the switch_business layout, a LinearLayout root containing a switch button row, a
 * RecyclerView and two TextViews. inflate creates the view and calls bind, which searches below
 * the root for four IDs in order and treats the root itself as switchContainer. If any lookup
 * fails, the method throws naming that ID, so a partly bound object is never returned.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class SwitchBusinessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSwitchButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The same object as the root returned by getRoot; bind takes it from the cast root instead of
   * from a lookup.
   */
  @NonNull
  public final LinearLayout switchContainer;

  @NonNull
  public final TextView switchLable;

  @NonNull
  public final TextView switchText;

  private SwitchBusinessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSwitchButton, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout switchContainer, @NonNull TextView switchLable,
      @NonNull TextView switchText) {
    this.rootView = rootView;
    this.llSwitchButton = llSwitchButton;
    this.recyclerView = recyclerView;
    this.switchContainer = switchContainer;
    this.switchLable = switchLable;
    this.switchText = switchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.switch_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchBusinessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_switchButton;
      LinearLayout llSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Placed between lookups but independent of them: the root is reused as switchContainer. A
      // root that is not a LinearLayout throws ClassCastException here even when the first two
      // lookups succeeded.
      LinearLayout switchContainer = (LinearLayout) rootView;

      id = R.id.switchLable;
      TextView switchLable = ViewBindings.findChildViewById(rootView, id);
      if (switchLable == null) {
        break missingId;
      }

      id = R.id.switch_text;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      return new SwitchBusinessBinding((LinearLayout) rootView, llSwitchButton, recyclerView,
          switchContainer, switchLable, switchText);
    }
    // id still holds the last ID tried, for example R.id.switchLable if the first two views were
    // found and it was not, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
