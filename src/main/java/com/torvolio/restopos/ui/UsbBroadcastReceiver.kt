/*
 * Reacts to three USB broadcasts. A granted permission result that names a device opens that
 * device through the file-level mUsbManager and closes it at once. An attach is throttled by the
 * "Datenow" timestamp in AppPrefs: at most one per 60 seconds shows a toast and starts
 * PopupActivity1. A detach always resets "HasOpenedPopup". It then shows a toast and clears
 * MainActivity.isConnected, throttled by "DatenowDet" to one per 40 seconds. Both timestamps are
 * kept in shared preferences, so the throttling carries across receiver instances.
 */
package com.torvolio.restopos.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import android.widget.Toast
import com.torvolio.restopos.ui.activity.PopupActivity1

class UsbBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val action = intent.action

        if (action == MainActivity.ACTION_USB_PERMISSION) {
            synchronized(this) {
                val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                // A missing extra counts as denied. On denial the toast still shows, and usbDevice
                // prints as null when the extra is absent.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        afterGetUsbPermission(usbDevice)
                    }
                } else {
                    Toast.makeText(context, ("Permission denied for device" + usbDevice).toString(), Toast.LENGTH_LONG).show()
                }
            }
        } else if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
            if (usbDevice != null) {
                val sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                val lastAttachedTime = sharedPreferences.getLong("Datenow", 0)
                val currentTime = System.currentTimeMillis()

                // A stored 0 means no attach has been recorded. Example: with 100000 ms stored, an
                // attach at 130000 gives a gap of 30000, which is not over 60000, so it is ignored
                // and the stored time stays. At 161000 the gap is 61000, so it proceeds and stores
                // 161000.
                if (lastAttachedTime == 0L || (currentTime - lastAttachedTime) > 60000) {
                    sharedPreferences.edit().putLong("Datenow", currentTime).apply()

                    Log.d("UsbBroadcastReceiver", "✅ USB Device Attached: ${usbDevice.deviceName}")
                    Toast.makeText(context, "USB Device Attached: ${usbDevice.deviceName}", Toast.LENGTH_SHORT).show()

                    // Open the popup activity
                    openPopupActivity(context)
                }
            }
        } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
            val sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
            // Runs on every detach, before the throttle below and whatever its outcome.
            sharedPreferences.edit().putBoolean("HasOpenedPopup", false).apply()

            val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
            val lastDetachedTime = sharedPreferences.getLong("DatenowDet", 0)
            val currentTime = System.currentTimeMillis()

            if (lastDetachedTime == 0L || (currentTime - lastDetachedTime) > 40000) {
                sharedPreferences.edit().putLong("DatenowDet", currentTime).apply()

                Log.d("UsbBroadcastReceiver", "❌ USB Device Detached: ${usbDevice?.deviceName}")
                Toast.makeText(context, "USB Device Detached", Toast.LENGTH_SHORT).show()


                // Set only when the detach passes the 40-second window, so a second detach inside
                // that window leaves isConnected unchanged.
                MainActivity.isConnected = false
            }
        }
    }

    private fun afterGetUsbPermission(usbDevice: UsbDevice) {
        doYourOpenUsbDevice(usbDevice)
    }

    private fun doYourOpenUsbDevice(usbDevice: UsbDevice) {
        // Nothing happens when mUsbManager is null or openDevice returns null; otherwise the
        // connection is closed immediately.
        mUsbManager?.openDevice(usbDevice)?.close()
    }

    private fun openPopupActivity(context: Context) {
        val intent = Intent(context, PopupActivity1::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}

private const val POPUP_REQUEST_CODE = 1001
var mUsbManager: UsbManager? = null
