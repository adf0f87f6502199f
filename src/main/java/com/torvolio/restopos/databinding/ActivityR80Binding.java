/*
 * Binds ten views of the activity_r80 layout under a LinearLayout root: buttons, an EditText and a
 * TextView titled for it. Callers inflate through either inflate method, which forwards the new
 * root to bind, or call bind on a root they already have. bind resolves the ids in a fixed order
 * and either returns a binding holding all ten or throws a NullPointerException naming the first
 * one missing. Some buttons are typed as plain Button and others as AppCompatButton. A found view
 * whose class does not fit its field type fails with ClassCastException in bind.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class ActivityR80Binding implements ViewBinding {
  /**
   * Private root given out by getRoot; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null on a built binding, because the private constructor is reached
   * only after all lookups in bind succeed.
   */
  @NonNull
  public final Button bt80barcode;

  @NonNull
  public final AppCompatButton bt80bitmap;

  @NonNull
  public final Button bt80qr;

  @NonNull
  public final AppCompatButton bt80text;

  @NonNull
  public final AppCompatButton btBack;

  @NonNull
  public final AppCompatButton btCashdrawer;

  @NonNull
  public final AppCompatButton btRcp;

  @NonNull
  public final Button btStatus;

  @NonNull
  public final EditText rep;

  @NonNull
  public final TextView repTitleTxt;

  /**
   * Private, leaving bind as the single way to create an instance.
   */
  private ActivityR80Binding(@NonNull LinearLayout rootView, @NonNull Button bt80barcode,
      @NonNull AppCompatButton bt80bitmap, @NonNull Button bt80qr, @NonNull AppCompatButton bt80text,
      @NonNull AppCompatButton btBack, @NonNull AppCompatButton btCashdrawer,
      @NonNull AppCompatButton btRcp, @NonNull Button btStatus, @NonNull EditText rep,
      @NonNull TextView repTitleTxt) {
    this.rootView = rootView;
    this.bt80barcode = bt80barcode;
    this.bt80bitmap = bt80bitmap;
    this.bt80qr = bt80qr;
    this.bt80text = bt80text;
    this.btBack = btBack;
    this.btCashdrawer = btCashdrawer;
    this.btRcp = btRcp;
    this.btStatus = btStatus;
    this.rep = rep;
    this.repTitleTxt = repTitleTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityR80Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller places getRoot() into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityR80Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the result the layout root that bind expects. An attach request is
    // served by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_r80, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityR80Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Order matters for the report. If rep and bt_status are both absent, bt_status is checked
    // first and named, and rep is never looked up.
    missingId: {
      id = R.id.bt_80barcode;
      Button bt80barcode = ViewBindings.findChildViewById(rootView, id);
      if (bt80barcode == null) {
        break missingId;
      }

      id = R.id.bt_80bitmap;
      AppCompatButton bt80bitmap = ViewBindings.findChildViewById(rootView, id);
      if (bt80bitmap == null) {
        break missingId;
      }

      id = R.id.bt_80qr;
      Button bt80qr = ViewBindings.findChildViewById(rootView, id);
      if (bt80qr == null) {
        break missingId;
      }

      id = R.id.bt_80text;
      AppCompatButton bt80text = ViewBindings.findChildViewById(rootView, id);
      if (bt80text == null) {
        break missingId;
      }

      id = R.id.bt_back;
      AppCompatButton btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_cashdrawer;
      AppCompatButton btCashdrawer = ViewBindings.findChildViewById(rootView, id);
      if (btCashdrawer == null) {
        break missingId;
      }

      id = R.id.bt_rcp;
      AppCompatButton btRcp = ViewBindings.findChildViewById(rootView, id);
      if (btRcp == null) {
        break missingId;
      }

      id = R.id.bt_status;
      Button btStatus = ViewBindings.findChildViewById(rootView, id);
      if (btStatus == null) {
        break missingId;
      }

      id = R.id.rep;
      // Assigning the lookup to an EditText throws ClassCastException if the view with id rep is
      // some other type.
      EditText rep = ViewBindings.findChildViewById(rootView, id);
      if (rep == null) {
        break missingId;
      }

      id = R.id.repTitleTxt;
      TextView repTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (repTitleTxt == null) {
        break missingId;
      }

      // All ten views were found; the cast requires a LinearLayout root.
      return new ActivityR80Binding((LinearLayout) rootView, bt80barcode, bt80bitmap, bt80qr,
          bt80text, btBack, btCashdrawer, btRcp, btStatus, rep, repTitleTxt);
    }
    // id still holds the failing lookup's value, which getResourceName expands into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
