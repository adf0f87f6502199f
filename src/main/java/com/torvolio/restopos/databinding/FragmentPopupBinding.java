/*
 * Gives typed access to the views of the fragment_popup layout under a FrameLayout root. inflate
 * inflates the layout, optionally adds it to a parent, and passes the root to bind. bind looks up
 * each child by id in a fixed order and builds the binding only if all are present; otherwise it
 * throws with the missing id's resource name. Fields are final and set once, so a binding stays
 * tied to the view tree it was built from.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class FragmentPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton MM58Ticket;

  @NonNull
  public final RadioButton MM80Ticket;

  @NonNull
  public final AppCompatButton btPos58;

  @NonNull
  public final AppCompatButton btPos80;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final AppCompatButton connect;

  /**
   * etAddress is typed Spinner, so its value comes from the selected item rather than from text,
   * just like spPort.
   */
  @NonNull
  public final Spinner etAddress;

  @NonNull
  public final ImageView imgprinter;

  @NonNull
  public final LinearLayout llPort;

  @NonNull
  public final FrameLayout printerContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner spPort;

  @NonNull
  public final RadioGroup ticketGroup;

  @NonNull
  public final TextView tvAddress;

  /**
   * Private, and bind is its only caller. bind passes only views that its null checks have
   * confirmed, so every field holds a real view.
   */
  private FragmentPopupBinding(@NonNull FrameLayout rootView, @NonNull RadioButton MM58Ticket,
      @NonNull RadioButton MM80Ticket, @NonNull AppCompatButton btPos58,
      @NonNull AppCompatButton btPos80, @NonNull ImageButton btnClose,
      @NonNull AppCompatButton connect, @NonNull Spinner etAddress, @NonNull ImageView imgprinter,
      @NonNull LinearLayout llPort, @NonNull FrameLayout printerContainer,
      @NonNull ProgressBar progressBar, @NonNull Spinner spPort, @NonNull RadioGroup ticketGroup,
      @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.MM58Ticket = MM58Ticket;
    this.MM80Ticket = MM80Ticket;
    this.btPos58 = btPos58;
    this.btPos80 = btPos80;
    this.btnClose = btnClose;
    this.connect = connect;
    this.etAddress = etAddress;
    this.imgprinter = imgprinter;
    this.llPort = llPort;
    this.printerContainer = printerContainer;
    this.progressBar = progressBar;
    this.spPort = spPort;
    this.ticketGroup = ticketGroup;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the same root is bound in both branches.
   * attachToParent true requires a non-null parent because addView is called on it directly.
   */
  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Only the first missing id is reported, even when several are absent, because the first null
    // lookup breaks out with id naming that view. For example, a layout lacking both sp_port and
    // tv_address reports only sp_port.
    missingId: {
      id = R.id.MM58_ticket;
      RadioButton MM58Ticket = ViewBindings.findChildViewById(rootView, id);
      if (MM58Ticket == null) {
        break missingId;
      }

      id = R.id.MM80_ticket;
      RadioButton MM80Ticket = ViewBindings.findChildViewById(rootView, id);
      if (MM80Ticket == null) {
        break missingId;
      }

      id = R.id.bt_pos58;
      AppCompatButton btPos58 = ViewBindings.findChildViewById(rootView, id);
      if (btPos58 == null) {
        break missingId;
      }

      id = R.id.bt_pos80;
      AppCompatButton btPos80 = ViewBindings.findChildViewById(rootView, id);
      if (btPos80 == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.connect;
      AppCompatButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.et_address;
      Spinner etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.imgprinter;
      ImageView imgprinter = ViewBindings.findChildViewById(rootView, id);
      if (imgprinter == null) {
        break missingId;
      }

      id = R.id.ll_Port;
      LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
      if (llPort == null) {
        break missingId;
      }

      id = R.id.printer_container;
      FrameLayout printerContainer = ViewBindings.findChildViewById(rootView, id);
      if (printerContainer == null) {
        break missingId;
      }

      // This is the same R.id.progressBar constant that the personal-info binding looks up. The
      // search is limited to views under this rootView, so each binding gets the bar from its own
      // layout.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sp_port;
      Spinner spPort = ViewBindings.findChildViewById(rootView, id);
      if (spPort == null) {
        break missingId;
      }

      id = R.id.ticketGroup;
      RadioGroup ticketGroup = ViewBindings.findChildViewById(rootView, id);
      if (ticketGroup == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout. Arguments must match the
      // constructor's order; btPos58, btPos80 and connect share the AppCompatButton type, so
      // swapping them would compile and bind the wrong buttons.
      return new FragmentPopupBinding((FrameLayout) rootView, MM58Ticket, MM80Ticket, btPos58,
          btPos80, btnClose, connect, etAddress, imgprinter, llPort, printerContainer, progressBar,
          spPort, ticketGroup, tvAddress);
    }
    // Reached only through a break. The message carries the resource name of the id that failed,
    // for example one ending in id/sp_port.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
