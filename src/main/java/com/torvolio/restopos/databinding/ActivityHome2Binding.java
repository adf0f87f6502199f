/*
 * Gives typed access to the views of the activity_home2 layout, whose root is a ConstraintLayout.
 * Both inflate overloads build the view tree and pass its root to bind, and bind can also be
 * called on a root that was inflated elsewhere. bind resolves fourteen required child views by ID,
 * passes them with the cast root to the private constructor, and throws if any is absent, so a
 * returned binding never holds a null view. Instances keep only these references and do no further
 * work after construction.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityHome2Binding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, whose override narrows the ViewBinding return type
   * from View to ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CircleImageView ivBusinessImg;

  @NonNull
  public final CircleImageView ivProfileImg;

  @NonNull
  public final LinearLayout llBusinessLayout;

  @NonNull
  public final LinearLayout llProfileLayout;

  @NonNull
  public final VideoView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvNavigationBtn;

  @NonNull
  public final TextView tvBusinessName;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final AppCompatButton viewNoClick;

  @NonNull
  public final AppCompatButton viewNoClick2;

  @NonNull
  public final WebView wevView;

  /**
   * Private so that every instance comes from bind after all fourteen lookups have succeeded; it
   * only stores the references it is given and checks nothing itself.
   */
  private ActivityHome2Binding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView image, @NonNull CircleImageView ivBusinessImg,
      @NonNull CircleImageView ivProfileImg, @NonNull LinearLayout llBusinessLayout,
      @NonNull LinearLayout llProfileLayout, @NonNull VideoView playerView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvNavigationBtn,
      @NonNull TextView tvBusinessName, @NonNull TextView tvUserName,
      @NonNull AppCompatButton viewNoClick, @NonNull AppCompatButton viewNoClick2,
      @NonNull WebView wevView) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
    this.ivBusinessImg = ivBusinessImg;
    this.ivProfileImg = ivProfileImg;
    this.llBusinessLayout = llBusinessLayout;
    this.llProfileLayout = llProfileLayout;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.rvNavigationBtn = rvNavigationBtn;
    this.tvBusinessName = tvBusinessName;
    this.tvUserName = tvUserName;
    this.viewNoClick = viewNoClick;
    this.viewNoClick2 = viewNoClick2;
    this.wevView = wevView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent: the root gets no layout parameters from a parent and stays
   * detached until the caller adds it somewhere, for example with setContentView.
   */
  @NonNull
  public static ActivityHome2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must not be null when attachToParent is true, because parent.addView is
   * then called on it.
   */
  @NonNull
  public static ActivityHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing over parent while passing false lets the inflater build layout parameters from the
    // parent without attaching. Attaching separately below means bind always receives the inflated
    // layout root; with true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails instead of returning a partial binding: a missing ID ends in a NullPointerException, and
   * a root that is not a ConstraintLayout fails the final cast with a ClassCastException.
   */
  @NonNull
  public static ActivityHome2Binding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one leaves the block
    // and is reported by the exception below.
    int id;
    missingId: {
      id = R.id.container;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup, so such a root fails at this first lookup. The result is
      // cast to FrameLayout on assignment, so a view with this ID but of another type throws
      // ClassCastException here rather than being reported as missing.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_businessImg;
      CircleImageView ivBusinessImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBusinessImg == null) {
        break missingId;
      }

      id = R.id.iv_profileImg;
      CircleImageView ivProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileImg == null) {
        break missingId;
      }

      id = R.id.ll_businessLayout;
      LinearLayout llBusinessLayout = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessLayout == null) {
        break missingId;
      }

      id = R.id.ll_profileLayout;
      LinearLayout llProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (llProfileLayout == null) {
        break missingId;
      }

      id = R.id.playerView;
      VideoView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_navigationBtn;
      RecyclerView rvNavigationBtn = ViewBindings.findChildViewById(rootView, id);
      if (rvNavigationBtn == null) {
        break missingId;
      }

      id = R.id.tv_businessName;
      TextView tvBusinessName = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessName == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.viewNoClick;
      AppCompatButton viewNoClick = ViewBindings.findChildViewById(rootView, id);
      if (viewNoClick == null) {
        break missingId;
      }

      id = R.id.viewNoClick2;
      AppCompatButton viewNoClick2 = ViewBindings.findChildViewById(rootView, id);
      if (viewNoClick2 == null) {
        break missingId;
      }

      id = R.id.wevView;
      WebView wevView = ViewBindings.findChildViewById(rootView, id);
      if (wevView == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup, so a root of the wrong type still
      // has all its children searched before the ClassCastException is thrown.
      return new ActivityHome2Binding((ConstraintLayout) rootView, container, image, ivBusinessImg,
          ivProfileImg, llBusinessLayout, llProfileLayout, playerView, progressBar, rvNavigationBtn,
          tvBusinessName, tvUserName, viewNoClick, viewNoClick2, wevView);
    }
    // getResourceName yields the full name, for example "com.torvolio.restopos:id/container" when
    // the container lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // If only the last lookup fails, the message ends in id/wevView, which shows that the thirteen
    // earlier views were all found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
