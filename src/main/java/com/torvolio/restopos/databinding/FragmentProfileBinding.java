/*
 * Holds the root LinearLayout of the fragment_profile layout plus four child views: a FrameLayout,
 * a CircleImageView from the hdodenhof library, a RecyclerView and a TextView. Either inflate
 * overload inflates the layout and passes its root to bind. bind finds the four ids in turn and
 * only then builds the object through the private constructor, so every field is non-null once a
 * binding exists.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container2;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final RecyclerView rvNavigationBtn;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, with all four views already checked.
   */
  private FragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container2,
      @NonNull CircleImageView profileImage, @NonNull RecyclerView rvNavigationBtn,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.container2 = container2;
    this.profileImage = profileImage;
    this.rvNavigationBtn = rvNavigationBtn;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; parent only
    // supplies layout params here, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // A null at any of the four lookups skips the rest; if, say, both profile_image and
    // tv_userName are absent, only profile_image is reported because it is checked first.
    missingId: {
      id = R.id.container2;
      FrameLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.rv_navigationBtn;
      RecyclerView rvNavigationBtn = ViewBindings.findChildViewById(rootView, id);
      if (rvNavigationBtn == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new FragmentProfileBinding((LinearLayout) rootView, container2, profileImage,
          rvNavigationBtn, tvUserName);
    }
    // The name comes back as package:id/entry, such as com.torvolio.restopos:id/rv_navigationBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
