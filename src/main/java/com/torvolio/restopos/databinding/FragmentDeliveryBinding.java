/*
 * Gives typed references to the root and eleven child views of the fragment_delivery layout, so
 * callers can use the check box, button, progress bars, list, refresh layout and text views
 * without looking them up again. Both inflate methods build the view tree from that layout and
 * pass its root to bind. bind finds each child by id and either returns a binding with every field
 * set or throws a NullPointerException naming the first id it could not find. Nothing is
 * reassigned after construction, so one binding always refers to one view tree.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class FragmentDeliveryBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed only through getRoot; its type is LinearLayout because
   * bind casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and assigned once by the private constructor, so to refer to
   * a freshly inflated tree a caller needs a new binding from bind or inflate.
   */
  @NonNull
  public final CheckBox autoAccept;

  @NonNull
  public final AppCompatButton bStartBusyBtn;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbLoading2;

  @NonNull
  public final RecyclerView rvOrderList;

  @NonNull
  public final SwipeRefreshLayout srLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView tvDateText;

  @NonNull
  public final TextView tvDeliveryLable;

  @NonNull
  public final TextView tvNoOrder;

  @NonNull
  public final TextView tvTimeText;

  /**
   * Private so that bind is the only caller, which means every argument has already passed a null
   * check before it gets here.
   */
  private FragmentDeliveryBinding(@NonNull LinearLayout rootView, @NonNull CheckBox autoAccept,
      @NonNull AppCompatButton bStartBusyBtn, @NonNull ProgressBar pbLoading,
      @NonNull ProgressBar pbLoading2, @NonNull RecyclerView rvOrderList,
      @NonNull SwipeRefreshLayout srLayout, @NonNull LinearLayout statusLayout,
      @NonNull TextView tvDateText, @NonNull TextView tvDeliveryLable, @NonNull TextView tvNoOrder,
      @NonNull TextView tvTimeText) {
    this.rootView = rootView;
    this.autoAccept = autoAccept;
    this.bStartBusyBtn = bStartBusyBtn;
    this.pbLoading = pbLoading;
    this.pbLoading2 = pbLoading2;
    this.rvOrderList = rvOrderList;
    this.srLayout = srLayout;
    this.statusLayout = statusLayout;
    this.tvDateText = tvDateText;
    this.tvDeliveryLable = tvDeliveryLable;
    this.tvNoOrder = tvNoOrder;
    this.tvTimeText = tvTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no layout params from any container
    // and the caller decides where to add getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the inflater returns the layout's own root
    // rather than parent, while a non-null parent still supplies layout params; attachment then
    // happens by hand below, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // error path. Because id is set before each lookup, it still holds the id that failed, and
    // since lookups run in the order written, only the first missing view is reported.
    missingId: {
      id = R.id.auto_accept;
      // findChildViewById searches the descendants of rootView rather than rootView itself; its
      // result is cast to the variable's type on assignment, so a view with this id but another
      // class throws ClassCastException instead of reaching the null check.
      CheckBox autoAccept = ViewBindings.findChildViewById(rootView, id);
      if (autoAccept == null) {
        break missingId;
      }

      id = R.id.b_startBusyBtn;
      AppCompatButton bStartBusyBtn = ViewBindings.findChildViewById(rootView, id);
      if (bStartBusyBtn == null) {
        break missingId;
      }

      id = R.id.pb_Loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pb_Loading2;
      ProgressBar pbLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading2 == null) {
        break missingId;
      }

      id = R.id.rv_orderList;
      RecyclerView rvOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderList == null) {
        break missingId;
      }

      id = R.id.sr_layout;
      SwipeRefreshLayout srLayout = ViewBindings.findChildViewById(rootView, id);
      if (srLayout == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.tv_dateText;
      TextView tvDateText = ViewBindings.findChildViewById(rootView, id);
      if (tvDateText == null) {
        break missingId;
      }

      id = R.id.tv_deliveryLable;
      TextView tvDeliveryLable = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryLable == null) {
        break missingId;
      }

      id = R.id.tv_noOrder;
      TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOrder == null) {
        break missingId;
      }

      id = R.id.tv_timeText;
      TextView tvTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout's root to be
      // a LinearLayout and throws ClassCastException otherwise.
      return new FragmentDeliveryBinding((LinearLayout) rootView, autoAccept, bStartBusyBtn,
          pbLoading, pbLoading2, rvOrderList, srLayout, statusLayout, tvDateText, tvDeliveryLable,
          tvNoOrder, tvTimeText);
    }
    // Example: if tv_dateText is absent, the seven earlier lookups succeed, id is left at
    // R.id.tv_dateText, the break lands here, and getResourceName turns the number into a readable
    // name of the form package:id/tv_dateText for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
