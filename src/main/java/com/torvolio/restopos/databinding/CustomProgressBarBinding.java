/*
 * Gives typed access to the progress layout: a Lottie animation view plus a nested LinearLayout,
 * queueContainer, with the currentQueue and totalQueue text views. Inflation always goes through
 * bind, which resolves all four children by id before constructing the binding. If one is absent,
 * a NullPointerException names its resource. The root and queueContainer are separate
 * LinearLayouts, so hiding or filling one does not touch the other.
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

import com.airbnb.lottie.LottieAnimationView;
import com.torvolio.restopos.R;

public final class CustomProgressBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView currentQueue;

    /**
     * A child container found by its own id, distinct from the root; the two queue text views sit
     * in the same tree but are looked up from the root, not from this view.
     */
    @NonNull
    public final LinearLayout queueContainer;

    @NonNull
    public final TextView totalQueue;

    private CustomProgressBarBinding(@NonNull LinearLayout rootView,
            @NonNull LottieAnimationView animationView, @NonNull TextView currentQueue,
            @NonNull LinearLayout queueContainer, @NonNull TextView totalQueue) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.currentQueue = currentQueue;
        this.queueContainer = queueContainer;
        this.totalQueue = totalQueue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomProgressBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes layout params from parent even when it is not attached. Attaching is then
        // done explicitly, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.custom_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomProgressBarBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order animation, current queue, container, total queue. id is updated
        // before each one, so if two views are missing the message names whichever comes first in
        // that order.
        missingId: {
            id = R.id.animationView;
            // The found view is assigned straight to LottieAnimationView, so the layout must
            // declare animationView with that type or a subclass; otherwise the assignment throws
            // ClassCastException.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.current_queue;
            TextView currentQueue = ViewBindings.findChildViewById(rootView, id);
            if (currentQueue == null) {
                break missingId;
            }

            id = R.id.queue_container;
            LinearLayout queueContainer = ViewBindings.findChildViewById(rootView, id);
            if (queueContainer == null) {
                break missingId;
            }

            id = R.id.total_queue;
            TextView totalQueue = ViewBindings.findChildViewById(rootView, id);
            if (totalQueue == null) {
                break missingId;
            }

            return new CustomProgressBarBinding((LinearLayout) rootView, animationView,
                    currentQueue, queueContainer, totalQueue);
        }
        // Turns the failing id into its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
