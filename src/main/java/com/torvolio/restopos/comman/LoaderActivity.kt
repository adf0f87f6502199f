/*
 * Shows a loader screen that cannot be dismissed by touching outside and closes itself when a
 * broadcast with ACTION_CLOSE arrives; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.torvolio.restopos.comman

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torvolio.restopos.R

class LoaderActivity : AppCompatActivity() {

    companion object {
        const val ACTION_CLOSE = "com.torvolio.restomenu.CLOSE_LOADER"
    }

    private val closer = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ACTION_CLOSE) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loader)

        // Register the close receiver
        registerReceiver(
            closer,
            IntentFilter(ACTION_CLOSE),
            Context.RECEIVER_EXPORTED
        )

        // Don’t allow touch-outside dismiss
        setFinishOnTouchOutside(false)
    }

    override fun onDestroy() {
        // runCatching swallows the exception thrown if the receiver is no longer registered, so
        // destruction always reaches super.onDestroy.
        runCatching { unregisterReceiver(closer) }
        super.onDestroy()
    }
}
