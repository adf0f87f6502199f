/*
 * Receives Firebase Cloud Messaging pushes and turns each one into stored preferences, broadcasts
 * and, where the push asks for them, a system notification or a restart of the home screen.
 * onMessageReceived first blanks a fixed set of preference keys, then fills preferences again from
 * the data map: a ClientPayloadModel goes in as JSON under notifyData, and every raw pair goes in
 * under its own key. The broadcasts that follow tell listeners to read these fresh values, so the
 * clearing has to come before the copying, and the copying before the broadcasts. showNotification
 * builds the visible alert and fetches an optional picture off the main thread.
 */
package com.torvolio.restopos.comman

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.adapter.ClientPayloadModel
import com.torvolio.restopos.ui.activity.home.adapter.Item
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

class CombinedFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned at the start of each onMessageReceived call, so only code that runs after that
     * point may read it.
     */
    lateinit var appPreferences: AppPreferences

    companion object {
        private const val TAG = "CombinedFirebaseMsgService"
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        appPreferences = AppPreferences.getInstance(this)

        // These keys are blanked so values from an earlier message do not linger; the loop further
        // down writes back only those present in this message, and the rest stay empty.
        appPreferences.saveString("success", "")
        appPreferences.saveString("paymentIntentID", "")
        appPreferences.saveString("notifyData", "")
        appPreferences.saveString("New_order", "")
        appPreferences.saveString("OrderID", "")
        appPreferences.saveString("WechatQrcodeURL", "")
        appPreferences.saveString("WechatIconURL", "")
        appPreferences.saveString("businessId", "")
        appPreferences.saveString("roundingDirectionForDecimal", "")
        appPreferences.saveString("roundingDirectionForDecimal", "")
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Handle data payload - Extract specific fields
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // toBoolean is true only for "true" in any letter case, so "1" or "yes" reads as
            // false; here the value is only logged.
            val isCombo = remoteMessage.data["isCombo"]?.toBoolean() ?: false

            Log.d("combo data = ", isCombo.toString())


            // Process the incoming notification payload
            if (remoteMessage.data.isNotEmpty()) {
                Log.d("CombinedFiMsgService", "Received data payload: " + remoteMessage.data)

                // Extract and process the data payload to create ClientPayloadModel
                val clientPayload = try {
                    // Every field falls back to a default when its key is missing or does not
                    // parse; for example qty "2.5" fails toIntOrNull and becomes 0. A missing list
                    // key makes Gson return null, which the elvis turns into an empty list.
                    val clientPayloadModel = ClientPayloadModel(
                        checkoutCompleted = remoteMessage.data["checkoutCompleted"]?.toBoolean() ?: false,
                        customSaleTitle = remoteMessage.data["customSaleTitle"] ?: "",
                        amount = remoteMessage.data["amount"]?.toDoubleOrNull() ?: 0.0,
                        sizeId = remoteMessage.data["sizeId"]?.toIntOrNull() ?: 0,
                        lineNumber = remoteMessage.data["lineNumber"]?.toIntOrNull() ?: 0,
                        qty = remoteMessage.data["qty"]?.toIntOrNull() ?: 0,
                        isCustomSale = remoteMessage.data["isCustomSale"]?.toBoolean() ?: false,
                        ingredientIdList = Gson().fromJson(
                            remoteMessage.data["ingredientIdList"],
                            object : TypeToken<List<String>>() {}.type
                        ) ?: ArrayList(), // Use ArrayList<String>()
                        comboId = remoteMessage.data["comboId"]?.toIntOrNull() ?: 0,
                        businessId = remoteMessage.data["businessId"]?.toIntOrNull() ?: 0,
                        customSale_Price = remoteMessage.data["customSale_Price"] ?: "",
                        itemIdList = Gson().fromJson(
                            remoteMessage.data["itemIdList"],
                            object : TypeToken<List<Item>>() {}.type
                        ) ?: ArrayList(), // Use ArrayList<Item>()
                        mainCategoryId = remoteMessage.data["mainCategoryId"]?.toIntOrNull() ?: 0,
                        isCombo = remoteMessage.data["isCombo"]?.toBoolean() ?: false,
                        remove = remoteMessage.data["remove"]?.toBoolean() ?: false,
                        roundingDirectionForDecimal = remoteMessage.data["roundingDirectionForDecimal"] ?: "NEAREST",
                        precisionForDecimal = remoteMessage.data["precisionForDecimal"] ?: "0.05",
                        calories = remoteMessage.data["calories"] ?: "OFF",
                        redeemPoints = remoteMessage.data["redeemPoints"] ?: "OFF",
                        earnPoints = remoteMessage.data["earnPoints"] ?: "OFF",
                        scanPoints = remoteMessage.data["scanPoints"] ?: "OFF"
                    )

                    // Convert to JSON string for storage
                    Gson().toJson(clientPayloadModel)
                } catch (e: Exception) {
                    // Malformed list JSON throws from Gson and ends up here, so notifyData keeps
                    // the empty value it was given above.
                    Log.e("CombinedFiMsgService", "Error parsing notification data: ${e.message}")
                    null
                }

                // Save the extracted data if successful
                clientPayload?.let {
                    appPreferences.saveString("notifyData", it)
                    Log.d("CombinedFiMsgService", "Data saved successfully: $it")
                }
            } else {
                // Log when no data is found in the notification
                Log.d("CombinedFiMsgService", "No data found in notification")
            }
            // This runs after notifyData is written, so a data key named notifyData would replace
            // the built JSON. Any other key, such as OrderID, becomes readable directly from
            // preferences.
            for ((key, value) in remoteMessage.data) {
                Log.d(TAG, "Key: $key, Value: $value")
                appPreferences.saveString(key, value)
            }

            // Passes title, body and image_Bytes to NotificationReceiver; any key missing from the
            // data goes as a null extra.
            handleInAppNotification(remoteMessage.data)
        }
        // This runs for every message, including one with no data, so listeners are told to
        // refresh only after preferences have been updated.
        notifyHomeFragment()

        // The title and body come from the notification block, but the sound and image come from
        // the data map.
        val notification = remoteMessage.notification
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: ${notification.title}")
            val soundFileName =
                remoteMessage.data["sound"]?.lowercase(Locale.ROOT) // Get sound from the data
            val imageUrl = remoteMessage.data["image_Bytes"] // Get imageUrl from the data
            Log.d(TAG, "From:Data ${remoteMessage.data}")

            showNotification(notification.title, notification.body, soundFileName, imageUrl)
        }

        // Compared as an exact string, so only "True" triggers the reset; "true" does not.
        if (remoteMessage.data.containsKey("Reload_loginResponse") && remoteMessage.data["Reload_loginResponse"] == "True") {

            // Both stored order lists are reset to empty JSON arrays before the home screen is
            // started again.
            appPreferences.saveString("ORDER_DATA", "[]")
            appPreferences.saveString("ComboDataOrder", "[]")

            val intent = Intent(this@CombinedFirebaseMessagingService, HomeActivity::class.java)
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // removes the existing activity stack so HomeActivity opens fresh with the Relogin
            // extra.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("Relogin", "yes")
            startActivity(intent)
        }
    }

    /**
     * Sends an implicit broadcast with the order id, the type, a timestamp and then every data
     * pair. Because the loop runs last, a data key called order_id or timestamp overwrites the
     * value set first. Any failure is only logged.
     */
    private fun notifyNewOrderReceived(remoteMessage: RemoteMessage) {
        try {
            Log.d(TAG, "notifyNewOrderReceived function is called")
            val intent =
                Intent("com.restopos.time2sync.NEW_ORDER")

            // Add notification data to intent
            intent.putExtra("order_id", remoteMessage.data["order_id"])
            intent.putExtra("notification_type", remoteMessage.data["type"])
            intent.putExtra("timestamp", System.currentTimeMillis())

            // Add all notification data to intent
            for ((key, value) in remoteMessage.data) {
                intent.putExtra(key, value)
            }

            Log.d("notifyNewOrderReceived intent is ==== ", "${intent}")
            sendBroadcast(intent)
            Log.d("After notifyNewOrderReceived intent is ==== ", "All Set")
        } catch (e: Exception) {
            Log.d("Error in notifyNewOrderReceived func ", e.message.toString())
        }
    }

    /**
     * Carries no extras, so receivers have to read what they need from preferences.
     */
    private fun notifyHomeFragment() {
        val intent = Intent("com.restopos.time2sync.NOTIFICATION")
        sendBroadcast(intent)
    }

    private fun handleInAppNotification(data: Map<String, String>) {
        // Extract title, message, and other relevant data from the payload
        val title = data["title"]
        val message = data["body"]
        val imageUrl = data["image_Bytes"]

        // Create an intent addressed to the NotificationReceiver
        val notificationIntent = Intent(this, NotificationReceiver::class.java).apply {
            putExtra("title", title)
            putExtra("message", message)
            putExtra("image_url", imageUrl)
        }

        sendBroadcast(notificationIntent)
    }

    /**
     * The refreshed token is only logged here; nothing stores it or sends it anywhere.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    private fun showNotification(
        title: String?,
        message: String?,
        soundFileName: String?,
        imageUrl: String?
    ) {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be used only once; the
        // immutable flag is required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )
        var soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // If a sound file is provided in the FCM payload, use it
        soundFileName?.let {
            // getIdentifier returns 0 when no raw resource has this name, and in that case the
            // default notification sound is kept.
            val customSoundId = resources.getIdentifier(it, "raw", packageName)
            soundUri = if (customSoundId != 0) {
                Uri.parse("android.resource://$packageName/$customSoundId")
            } else {
                soundUri // Fall back to default if custom sound not found
            }
        }

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; on those versions the sound comes from the
        // channel, while older versions use the builder's setSound and setVibrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            val notificationChannel = NotificationChannel(
                "notification_channel", "web_app", NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setSound(soundUri, audioAttributes)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder =
            NotificationCompat.Builder(this, "notification_channel")
                .setSmallIcon(R.drawable.logo_new)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

        // Load the image from the URL asynchronously and set it to the notification
        imageUrl?.let {
            // The image download runs on its own thread because network access on the main thread
            // throws on Android; notify is then called from that thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                try {
                    val url = URL(imageUrl)
                    val connection = url.openConnection()
                    connection.doInput = true
                    connection.connect()
                    val input = connection.getInputStream()
                    // use closes the stream even if decoding throws.
                    val bitmap = input.use { BitmapFactory.decodeStream(it) }

                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as Bitmap?)

                    notificationBuilder.setStyle(bigPictureStyle)

                    // Show the notification
                    notificationManager.notify(0, notificationBuilder.build())
                } catch (e: Exception) {
                    // A failed download or decode still posts the notification, just without the
                    // picture.
                    Log.e(TAG, "Error loading image: ", e)
                    // Show the notification without image if loading fails
                    notificationManager.notify(0, notificationBuilder.build())
                }
            }
            // shutdown lets the task already queued finish but accepts no new ones, so the thread
            // ends once the notification is posted.
            executor.shutdown()
        } ?: run {
            // If there is no image URL, just show the notification
            notificationManager.notify(0, notificationBuilder.build())
        }

    }
}
