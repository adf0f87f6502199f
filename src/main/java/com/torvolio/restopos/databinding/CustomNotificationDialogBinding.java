/*
 * Gives typed access to the notification dialog layout, whose LinearLayout root holds one image
 * view and two text views. Both inflate overloads build the view tree and pass it to bind, which
 * finds each required child by id and only then constructs the instance. A caller that inflated
 * the layout some other way can call bind directly.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class CustomNotificationDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView notificationImage;

    @NonNull
    public final TextView notificationMessage;

    @NonNull
    public final TextView notificationTitle;

    private CustomNotificationDialogBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView notificationImage, @NonNull TextView notificationMessage,
            @NonNull TextView notificationTitle) {
        this.rootView = rootView;
        this.notificationImage = notificationImage;
        this.notificationMessage = notificationMessage;
        this.notificationTitle = notificationTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against any container and
        // the view is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the real parent but with attach false gives the root that parent's
        // layout params, and attachment is left to addView below. A true attachToParent needs a
        // non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.custom_notification_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomNotificationDialogBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of the labeled block and skips the constructor. id is set
        // before each lookup, so on exit it holds the first missing id, checked in the order
        // image, message, title.
        missingId: {
            id = R.id.notification_image;
            ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
            if (notificationImage == null) {
                break missingId;
            }

            id = R.id.notification_message;
            TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
            if (notificationMessage == null) {
                break missingId;
            }

            id = R.id.notification_title;
            TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (notificationTitle == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new CustomNotificationDialogBinding((LinearLayout) rootView, notificationImage,
                    notificationMessage, notificationTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
