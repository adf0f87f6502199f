/*
 * Binds the mev_lock_dialog layout, whose one required child is the text view mev_tax. inflate
 * inflates the layout without attaching it, attaches it by hand when asked, and passes the root to
 * bind. bind throws a NullPointerException naming the id if mev_tax is absent.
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
 * Holds the views of R.layout.mev_lock_dialog that the code uses.
 */
public final class MevLockDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mevTax;

  private MevLockDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView mevTax) {
    this.rootView = rootView;
    this.mevTax = mevTax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MevLockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MevLockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own view; when attachToParent is true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.mev_lock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MevLockDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mev_tax;
      TextView mevTax = ViewBindings.findChildViewById(rootView, id);
      if (mevTax == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MevLockDialogBinding((LinearLayout) rootView, mevTax);
    }
    // The resource name replaces the numeric id so the error message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
