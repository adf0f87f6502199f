/*
 * Binds the eleven child views of the activity_printermain layout, which has a LinearLayout root,
 * to typed public fields. The inflate methods build the layout and pass its root to bind; bind may
 * also be called on a root inflated elsewhere. bind looks up each id in a fixed order. It either
 * builds the binding with all of them or throws a NullPointerException naming the first absent id.
 * Here etAddress is an EditText, and connect and disconnect are plain Buttons.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityPrintermainBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is the view with the matching id under the root. None is null once a binding
   * exists, because bind constructs only after all lookups succeed.
   */
  @NonNull
  public final Button btOther;

  @NonNull
  public final Button btPos58;

  @NonNull
  public final Button btPos80;

  @NonNull
  public final Button btTsc80;

  @NonNull
  public final Button connect;

  @NonNull
  public final Button disconnect;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final LinearLayout llPort;

  @NonNull
  public final Button multiPrinterBtn;

  @NonNull
  public final Spinner spPort;

  @NonNull
  public final TextView tvAddress;

  /**
   * Private, so instances come only from bind, after every view was found.
   */
  private ActivityPrintermainBinding(@NonNull LinearLayout rootView, @NonNull Button btOther,
      @NonNull Button btPos58, @NonNull Button btPos80, @NonNull Button btTsc80,
      @NonNull Button connect, @NonNull Button disconnect, @NonNull EditText etAddress,
      @NonNull LinearLayout llPort, @NonNull Button multiPrinterBtn, @NonNull Spinner spPort,
      @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.btOther = btOther;
    this.btPos58 = btPos58;
    this.btPos80 = btPos80;
    this.btTsc80 = btTsc80;
    this.connect = connect;
    this.disconnect = disconnect;
    this.etAddress = etAddress;
    this.llPort = llPort;
    this.multiPrinterBtn = multiPrinterBtn;
    this.spPort = spPort;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintermainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root gets no parent layout params and the
    // caller must place getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintermainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind needs. A
    // requested attach is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_printermain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintermainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookup order decides which id is reported. With both bt_other and sp_port missing, the error
    // names bt_other because the block exits at the first null.
    missingId: {
      id = R.id.bt_other;
      Button btOther = ViewBindings.findChildViewById(rootView, id);
      if (btOther == null) {
        break missingId;
      }

      id = R.id.bt_pos58;
      Button btPos58 = ViewBindings.findChildViewById(rootView, id);
      if (btPos58 == null) {
        break missingId;
      }

      id = R.id.bt_pos80;
      Button btPos80 = ViewBindings.findChildViewById(rootView, id);
      if (btPos80 == null) {
        break missingId;
      }

      id = R.id.bt_tsc80;
      Button btTsc80 = ViewBindings.findChildViewById(rootView, id);
      if (btTsc80 == null) {
        break missingId;
      }

      id = R.id.connect;
      Button connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.disconnect;
      Button disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.ll_Port;
      LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
      if (llPort == null) {
        break missingId;
      }

      id = R.id.multiPrinter_btn;
      Button multiPrinterBtn = ViewBindings.findChildViewById(rootView, id);
      if (multiPrinterBtn == null) {
        break missingId;
      }

      id = R.id.sp_port;
      Spinner spPort = ViewBindings.findChildViewById(rootView, id);
      if (spPort == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ActivityPrintermainBinding((LinearLayout) rootView, btOther, btPos58, btPos80,
          btTsc80, connect, disconnect, etAddress, llPort, multiPrinterBtn, spPort, tvAddress);
    }
    // id holds the value set just before the failing lookup; getResourceName expands it to
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
