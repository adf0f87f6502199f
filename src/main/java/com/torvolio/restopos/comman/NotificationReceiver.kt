package com.torvolio.restopos.comman

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.torvolio.restopos.R

/**
 * Reads the extras "title", "message" and "image_url". Any of them may be absent.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Retrieve data from the intent
        val title = intent.getStringExtra("title")
        val message = intent.getStringExtra("message")
        val imageUrl = intent.getStringExtra("image_url")

        showInAppAlert(context, title, message, imageUrl)
    }

    private fun showInAppAlert(context: Context, title: String?, message: String?, imageUrl: String?) {
        // Inflate the custom layout for in-app notification
        val inAppNotificationView = LayoutInflater.from(context).inflate(R.layout.custom_notification_dialog, null)

        // Set up the in-app notification view (image, title, message)
        val imageView = inAppNotificationView.findViewById<ImageView>(R.id.notification_image)
        val titleTextView = inAppNotificationView.findViewById<TextView>(R.id.notification_title)
        val messageTextView = inAppNotificationView.findViewById<TextView>(R.id.notification_message)

        // Set values dynamically
        titleTextView.text = title ?: "In-App Alert"
        messageTextView.text = message ?: "This is an in-app notification."

        // Load the remote image with Glide when a URL is given
        if (imageUrl != null) {
            // The placeholder shows until the remote image loads.
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.logo_new) // loading placeholder image
                .into(imageView)
        } else {
            // With no URL the image view is removed from the layout.
            imageView.visibility = View.GONE // Hide image if no URL is provided
        }
        // Shown over whichever screen is open, as a toast that holds the view built above.
        Toast(context).apply { view = inAppNotificationView; duration = Toast.LENGTH_LONG }.show()
    }
}
