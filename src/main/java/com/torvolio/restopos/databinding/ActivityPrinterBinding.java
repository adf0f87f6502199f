/*
 * Binds the activity_printer layout, whose root is itself the printer container, so the binding
 * holds a single FrameLayout exposed twice: as getRoot() and as printerContainer.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torvolio.restopos.R;

public final class ActivityPrinterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout printerContainer;

  private ActivityPrinterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout printerContainer) {
    this.rootView = rootView;
    this.printerContainer = printerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout root itself; attaching happens by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so this explicit check is the only thing that rejects a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // printerContainer and rootView are the same object; a root that is not a FrameLayout fails
    // with ClassCastException at this cast.
    FrameLayout printerContainer = (FrameLayout) rootView;

    return new ActivityPrinterBinding((FrameLayout) rootView, printerContainer);
  }
}
