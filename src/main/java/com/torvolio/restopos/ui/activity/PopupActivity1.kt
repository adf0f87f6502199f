/*
 * Shows a dimmed popup that ignores the back key and holds PopupFragment. Its printer labels come
 * from the translation store, with English fallbacks. A receiver registered in onCreate and
 * removed in onDestroy handles USB attach, detach and permission results while the activity
 * exists. Attach and detach use the same AppPrefs timestamps "Datenow" and "DatenowDet" as
 * UsbBroadcastReceiver. Whichever receiver handles an event first therefore holds back the other's
 * handling for the throttle window.
 */
package com.torvolio.restopos.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.torvolio.restopos.R
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity

class PopupActivity1 : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_printer)
        // A USB broadcast can open the popup in a process where the login screen, which sets the
        // translations store, has not run.
        HomeActivity.languageDAO = LanguageDAO(this)
        // Must follow setContentView and the languageDAO assignment, because the views are looked
        // up in the inflated layout and each label is read from that store.
        setLanguage()
        val fragment = PopupFragment()
        // replace removes any fragment already in printer_container. commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.printer_container, fragment)
            .commit()
        // Attach, detach and the USB permission answer reach the popup while it is open.
        val usbFilter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        usbFilter.addAction(MainActivity.ACTION_USB_PERMISSION)
        // Exported so that system-sent USB broadcasts reach it. The matching unregisterReceiver is
        // in onDestroy, so the registration spans the activity's lifetime.
        ContextCompat.registerReceiver(this, usbPermissionActionReceiver, usbFilter, ContextCompat.RECEIVER_EXPORTED)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )

        // Set dim amount (0.0f to 1.0f, 1.0f = completely dark)
        window.attributes.dimAmount = 0.6f

        // Clear touch-modal mode and watch touches outside the window
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // setFlags changes only the bits inside its mask. The call above therefore clears
        // FLAG_NOT_TOUCH_MODAL and does not set FLAG_NOT_TOUCHABLE; this call sets
        // FLAG_WATCH_OUTSIDE_TOUCH.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )


    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(usbPermissionActionReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the popup from finishing; every other key gets the
            // default handling.
            return true // Cancel or ignore back button press
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Initialized during construction, before onCreate runs, so it is ready to register even
     * though it is declared further down.
     */
    private val usbPermissionActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val action = intent.action
            when (action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    if (usbDevice != null) {
                        val sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                        val lastAttachedTime = sharedPreferences.getLong("Datenow", 0)
                        val currentTime = System.currentTimeMillis()

                        // Shares the "Datenow" key with UsbBroadcastReceiver. If that receiver
                        // stored 500000 and this attach arrives at 520000, the gap of 20000 is not
                        // over 60000, so nothing happens here.
                        if (lastAttachedTime == 0L || (currentTime - lastAttachedTime) > 60000) {
                            sharedPreferences.edit().putLong("Datenow", currentTime).apply()

                            Log.d("UsbBroadcastReceiver", "✅ USB Device Attached: ${usbDevice.deviceName}")
                            Toast.makeText(context, "USB Device Attached: ${usbDevice.deviceName}", Toast.LENGTH_SHORT).show()

                            openPopupActivity(context)
                        }
                    }

                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    val sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                    sharedPreferences.edit().putBoolean("HasOpenedPopup", false).apply()

                    // Cleared on every detach, before the throttle. UsbBroadcastReceiver clears it
                    // only once its 40-second window has passed.
                    MainActivity.isConnected = false

                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    val lastDetachedTime = sharedPreferences.getLong("DatenowDet", 0)
                    val currentTime = System.currentTimeMillis()

                    // Checks 60000 against the same "DatenowDet" key that UsbBroadcastReceiver
                    // checks with 40000, so a time written by either receiver throttles both.
                    if (lastDetachedTime == 0L || (currentTime - lastDetachedTime) > 60000) {
                        sharedPreferences.edit().putLong("DatenowDet", currentTime).apply()

                        Log.d("UsbBroadcastReceiver", "❌ USB Device Detached: ${usbDevice?.deviceName}")
                        Toast.makeText(context, "USB Device Detached", Toast.LENGTH_SHORT).show()
                    }
                }
                MainActivity.ACTION_USB_PERMISSION -> {
                    val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                    // A missing extra counts as denied. This branch only reports the result; it
                    // does not open the device.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // Permission granted
                        Log.d("UsbBroadcastReceiver", "✅ USB Permission Granted: ${usbDevice?.deviceName}")
                        Toast.makeText(context, "USB Permission Granted", Toast.LENGTH_SHORT).show()
                    } else {
                        // Permission denied
                        Log.e("UsbBroadcastReceiver", "❌ USB Permission Denied")
                        Toast.makeText(context, "USB Permission Denied!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        private fun openPopupActivity(context: Context) {
            val intent = Intent(context, PopupActivity1::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK // Required when starting an activity from a BroadcastReceiver
            }
            context.startActivity(intent)
        }
    }


    /**
     * Each label looks up its translation by key and falls back to the English literal when the
     * store returns null.
     */
    private fun setLanguage() {
        val tvprinter = findViewById<TextView>(R.id.printConfiLable)
        tvprinter.text = HomeActivity.languageDAO.getStaticTextTranslation("L_67")
            ?: "Printer Configuration"

        val tv58mm = findViewById<RadioButton>(R.id.MM58_ticket)
        tv58mm.text = HomeActivity.languageDAO.getStaticTextTranslation("L_196") ?: "58MM Ticket"

        val tv80mm = findViewById<RadioButton>(R.id.MM80_ticket)
        tv80mm.text = HomeActivity.languageDAO.getStaticTextTranslation("L_197") ?: "80MM Ticket"

        val bt58 = findViewById<AppCompatButton>(R.id.bt_pos58)
        bt58.text = HomeActivity.languageDAO.getStaticTextTranslation("L_68") ?: "Print 58MM"

        val bt80 = findViewById<AppCompatButton>(R.id.bt_pos80)
        bt80.text = HomeActivity.languageDAO.getStaticTextTranslation("L_58") ?: "Print 80MM"

        val tvConnect = findViewById<AppCompatButton>(R.id.connect)
        tvConnect.text = HomeActivity.languageDAO.getStaticTextTranslation("L_168") ?: "Connect"
    }
}
