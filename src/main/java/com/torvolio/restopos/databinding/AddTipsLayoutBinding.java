/*
 * Inflates or wraps a LinearLayout root and finds its two buttons, its RecyclerView and its label,
 * failing at once if any is absent. Both inflate overloads hand the new view to bind, which looks
 * up the four ids in a fixed order inside a labelled block. Any null lookup jumps out of the
 * block, and the id stored last names the missing view in the exception. Only bind calls the
 * private constructor, so each field it sets is non-null.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

/**
 * Holds the views of R.layout.add_tips_layout that the code uses.
 */
public final class AddTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton bCustom;

  @NonNull
  public final AppCompatButton bSkip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvLabel2;

  private AddTipsLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton bCustom,
      @NonNull AppCompatButton bSkip, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvLabel2) {
    this.rootView = rootView;
    this.bCustom = bCustom;
    this.bSkip = bSkip;
    this.recyclerView = recyclerView;
    this.tvLabel2 = tvLabel2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTipsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, and a break skips the constructor call. The id
    // therefore stays at the first lookup that failed, and the ids after it are never searched.
    missingId: {
      id = R.id.b_custom;
      AppCompatButton bCustom = ViewBindings.findChildViewById(rootView, id);
      if (bCustom == null) {
        break missingId;
      }

      id = R.id.b_skip;
      AppCompatButton bSkip = ViewBindings.findChildViewById(rootView, id);
      if (bSkip == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      return new AddTipsLayoutBinding((LinearLayout) rootView, bCustom, bSkip, recyclerView,
          tvLabel2);
    }
    // If only tv_label2 is missing, the three earlier lookups succeed, id ends as R.id.tv_label2,
    // and the message ends in "id/tv_label2" rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
