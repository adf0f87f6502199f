/*
 * Builds and shows a non-cancelable dialog on construction. Grant asks the system for permission
 * on each USB device attached at that moment. The result comes back as a broadcast with a fixed
 * action string, restricted to this app's package. Exit only dismisses.
 */
package com.torvolio.restopos.ui

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Build

class UsbPermission(private val context: Context) {

    init {
        showPermissionDialog()
    }

    private fun showPermissionDialog() {
        AlertDialog.Builder(context)
            .setTitle("USB Permission Required")
            .setMessage("This app requires USB access. Grant permission to continue.")
            .setCancelable(false)
            .setPositiveButton("Grant") { dialog, _ ->
                val usbManager = context.getSystemService(UsbManager::class.java)
                // With no USB service or no attached devices, nothing is requested. On Android 12
                // and later the PendingIntent must be mutable so the system can add the device and
                // the granted flag to the result.
                usbManager?.deviceList?.values?.forEach { device ->
                    usbManager.requestPermission(
                        device,
                        PendingIntent.getBroadcast(
                            context,
                            0,
                            Intent("com.android.example.USB_PERMISSION").setPackage(context.packageName),
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                        )
                    )
                }
                dialog.dismiss()
            }
            .setNegativeButton("Exit") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
