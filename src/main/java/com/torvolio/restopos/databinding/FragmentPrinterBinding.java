/*
 * Holds typed references to the root LinearLayout and twenty-three child views of the
 * fragment_printer layout, so a screen can reach them without repeated id lookups. Either inflate
 * overload builds the view tree and hands its root to bind. Callers that already have an inflated
 * view call bind directly. bind looks up every required id in a fixed order and only then calls
 * the private constructor. A binding is created only when every view is present, because a missing
 * id ends bind with a NullPointerException naming that id; all fields are final and never
 * reassigned.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class FragmentPrinterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that was passed to bind,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinePrinterLogs;

  @NonNull
  public final LinearLayout LinePrinterQueue;

  @NonNull
  public final RadioButton MM58Ticket;

  @NonNull
  public final RadioButton MM80Ticket;

  @NonNull
  public final TextView PrinterLogs;

  @NonNull
  public final AppCompatButton btPos58;

  @NonNull
  public final AppCompatButton btPos80;

  @NonNull
  public final Button btnResetPrinterLogs;

  @NonNull
  public final Button btnResetPrinterQueue;

  @NonNull
  public final AppCompatButton connect;

  @NonNull
  public final AppCompatButton disconnect;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llPort;

  @NonNull
  public final LinearLayout llTablePrinter;

  @NonNull
  public final TextView printerConnectText;

  @NonNull
  public final TextView receiptLable;

  @NonNull
  public final Spinner spPort;

  @NonNull
  public final RadioGroup ticketGroup;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvLabelPrinterQueue;

  @NonNull
  public final TextView tvPrinterLogs;

  @NonNull
  public final TextView tvPrinterQueue;

  /**
   * Private, so bind is the only way to create an instance; it stores its arguments unchanged and
   * does no checks of its own, relying on bind having already rejected every null lookup.
   */
  private FragmentPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinePrinterLogs, @NonNull LinearLayout LinePrinterQueue,
      @NonNull RadioButton MM58Ticket, @NonNull RadioButton MM80Ticket,
      @NonNull TextView PrinterLogs, @NonNull AppCompatButton btPos58,
      @NonNull AppCompatButton btPos80, @NonNull Button btnResetPrinterLogs,
      @NonNull Button btnResetPrinterQueue, @NonNull AppCompatButton connect,
      @NonNull AppCompatButton disconnect, @NonNull EditText etAddress, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llPort, @NonNull LinearLayout llTablePrinter,
      @NonNull TextView printerConnectText, @NonNull TextView receiptLable, @NonNull Spinner spPort,
      @NonNull RadioGroup ticketGroup, @NonNull TextView tvAddress,
      @NonNull TextView tvLabelPrinterQueue, @NonNull TextView tvPrinterLogs,
      @NonNull TextView tvPrinterQueue) {
    this.rootView = rootView;
    this.LinePrinterLogs = LinePrinterLogs;
    this.LinePrinterQueue = LinePrinterQueue;
    this.MM58Ticket = MM58Ticket;
    this.MM80Ticket = MM80Ticket;
    this.PrinterLogs = PrinterLogs;
    this.btPos58 = btPos58;
    this.btPos80 = btPos80;
    this.btnResetPrinterLogs = btnResetPrinterLogs;
    this.btnResetPrinterQueue = btnResetPrinterQueue;
    this.connect = connect;
    this.disconnect = disconnect;
    this.etAddress = etAddress;
    this.ivIcon = ivIcon;
    this.llPort = llPort;
    this.llTablePrinter = llTablePrinter;
    this.printerConnectText = printerConnectText;
    this.receiptLable = receiptLable;
    this.spPort = spPort;
    this.ticketGroup = ticketGroup;
    this.tvAddress = tvAddress;
    this.tvLabelPrinterQueue = tvLabelPrinterQueue;
    this.tvPrinterLogs = tvPrinterLogs;
    this.tvPrinterQueue = tvPrinterQueue;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so layout_*
   * attributes on the root element are dropped; use the three-argument form when a parent is
   * known.
   */
  @NonNull
  public static FragmentPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // the parent, which is what bind needs; the parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_printer, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind propagates from here, so inflate never returns a partially filled
    // binding.
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose root is a LinearLayout and whose tree holds all
   * twenty-three ids; lookups run in the order written, and an absent id throws before anything is
   * constructed.
   */
  @NonNull
  public static FragmentPrinterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The label lets each null check jump past the constructor call straight to the error code,
    // while id still holds the value that failed.
    missingId: {
      // id is reassigned before each lookup, so when a check breaks out it holds the view that was
      // just missing; for example, if only et_address is absent, the eleven lookups before it
      // succeed and the error reports et_address.
      id = R.id.LinePrinterLogs;
      LinearLayout LinePrinterLogs = ViewBindings.findChildViewById(rootView, id);
      if (LinePrinterLogs == null) {
        break missingId;
      }

      // Each later step repeats this pattern; a null at any step skips every step after it, so
      // only the first missing id in this order is reported even when several are absent.
      id = R.id.LinePrinterQueue;
      LinearLayout LinePrinterQueue = ViewBindings.findChildViewById(rootView, id);
      if (LinePrinterQueue == null) {
        break missingId;
      }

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

      id = R.id.PrinterLogs;
      TextView PrinterLogs = ViewBindings.findChildViewById(rootView, id);
      if (PrinterLogs == null) {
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

      id = R.id.btnResetPrinterLogs;
      Button btnResetPrinterLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPrinterLogs == null) {
        break missingId;
      }

      id = R.id.btnResetPrinterQueue;
      Button btnResetPrinterQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPrinterQueue == null) {
        break missingId;
      }

      id = R.id.connect;
      AppCompatButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.disconnect;
      AppCompatButton disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_Port;
      LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
      if (llPort == null) {
        break missingId;
      }

      id = R.id.ll_tablePrinter;
      LinearLayout llTablePrinter = ViewBindings.findChildViewById(rootView, id);
      if (llTablePrinter == null) {
        break missingId;
      }

      id = R.id.printer_connect_text;
      TextView printerConnectText = ViewBindings.findChildViewById(rootView, id);
      if (printerConnectText == null) {
        break missingId;
      }

      id = R.id.receiptLable;
      TextView receiptLable = ViewBindings.findChildViewById(rootView, id);
      if (receiptLable == null) {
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

      id = R.id.tvLabelPrinterQueue;
      TextView tvLabelPrinterQueue = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPrinterQueue == null) {
        break missingId;
      }

      id = R.id.tvPrinterLogs;
      TextView tvPrinterLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterLogs == null) {
        break missingId;
      }

      id = R.id.tvPrinterQueue;
      TextView tvPrinterQueue = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterQueue == null) {
        break missingId;
      }

      // The cast runs only after every child was found, and throws ClassCastException if the root
      // view is not a LinearLayout.
      return new FragmentPrinterBinding((LinearLayout) rootView, LinePrinterLogs, LinePrinterQueue,
          MM58Ticket, MM80Ticket, PrinterLogs, btPos58, btPos80, btnResetPrinterLogs,
          btnResetPrinterQueue, connect, disconnect, etAddress, ivIcon, llPort, llTablePrinter,
          printerConnectText, receiptLable, spPort, ticketGroup, tvAddress, tvLabelPrinterQueue,
          tvPrinterLogs, tvPrinterQueue);
    }
    // getResourceName returns the full package:type/entry form, such as
    // com.torvolio.restopos:id/sp_port, so the message pinpoints which layout id is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException means callers are not forced to catch it; it signals a
    // layout whose views do not match the fields of this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
