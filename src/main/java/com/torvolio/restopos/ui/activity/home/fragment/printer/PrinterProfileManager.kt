/*
 * Stores connection settings for two printers, receipt and label, in AppPreferences, each under
 * its own set of keys. Every getter and setter gets the shared AppPreferences instance from the
 * application context. It then picks the key for the given role with an exhaustive when. The type
 * and IP getters trim what is stored and fall back to a default when it is blank. The Bluetooth
 * and USB getters return the stored string unchanged. clearRole blanks every key for one role, so
 * later reads behave as if nothing had been saved.
 */
package com.torvolio.restopos.ui.activity.home.fragment.printer

import android.content.Context
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences

object PrinterProfileManager {

    /**
     * Each role has its own six keys, so saving settings for one printer never overwrites the
     * other's.
     */
    private object Keys {
        const val RECEIPT_TYPE = "PRINTER_RECEIPT_CONNECTION_TYPE"
        const val LABEL_TYPE = "PRINTER_LABEL_CONNECTION_TYPE"

        const val RECEIPT_NET_IP = "PRINTER_RECEIPT_NET_IP"
        const val LABEL_NET_IP = "PRINTER_LABEL_NET_IP"

        const val RECEIPT_BT = "PRINTER_RECEIPT_BT_ADDRESS"
        const val LABEL_BT = "PRINTER_LABEL_BT_ADDRESS"

        const val RECEIPT_USB = "PRINTER_RECEIPT_USB_ADDRESS"
        const val LABEL_USB = "PRINTER_LABEL_USB_ADDRESS"

        const val RECEIPT_USB_VID = "PRINTER_RECEIPT_USB_VID"
        const val RECEIPT_USB_PID = "PRINTER_RECEIPT_USB_PID"
        const val LABEL_USB_VID = "PRINTER_LABEL_USB_VID"
        const val LABEL_USB_PID = "PRINTER_LABEL_USB_PID"
    }

    fun getConnectionType(context: Context, role: PrinterRole): String {
        val pref = AppPreferences.getInstance(context.applicationContext)
        val key = when (role) {
            PrinterRole.RECEIPT -> Keys.RECEIPT_TYPE
            PrinterRole.LABEL -> Keys.LABEL_TYPE
        }
        // Example: a key never written or stored as "  " reads back as "NET", while " BT " reads
        // back as "BT".
        return pref.getString(key, "NET").trim().ifBlank { "NET" }
    }

    /**
     * The type is saved exactly as passed, with no trimming or checking; getConnectionType trims
     * it when reading.
     */
    fun setConnectionType(context: Context, role: PrinterRole, type: String) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> pref.saveString(Keys.RECEIPT_TYPE, type)
            PrinterRole.LABEL -> pref.saveString(Keys.LABEL_TYPE, type)
        }
    }

    fun getNetIp(context: Context, role: PrinterRole): String {
        val pref = AppPreferences.getInstance(context.applicationContext)
        val (key, default) = when (role) {
            PrinterRole.RECEIPT -> Keys.RECEIPT_NET_IP to "192.168.1.100"
            PrinterRole.LABEL -> Keys.LABEL_NET_IP to "192.168.1.101"
        }
        return pref.getString(key, default).trim().ifBlank { default }
    }

    fun setNetIp(context: Context, role: PrinterRole, ip: String) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> pref.saveString(Keys.RECEIPT_NET_IP, ip)
            PrinterRole.LABEL -> pref.saveString(Keys.LABEL_NET_IP, ip)
        }
    }

    /**
     * Has no default and no trimming, so callers get an empty string when the address is unset or
     * cleared.
     */
    fun getBluetoothAddress(context: Context, role: PrinterRole): String {
        val pref = AppPreferences.getInstance(context.applicationContext)
        return when (role) {
            PrinterRole.RECEIPT -> pref.getString(Keys.RECEIPT_BT, "")
            PrinterRole.LABEL -> pref.getString(Keys.LABEL_BT, "")
        }
    }

    fun setBluetoothAddress(context: Context, role: PrinterRole, address: String) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> pref.saveString(Keys.RECEIPT_BT, address)
            PrinterRole.LABEL -> pref.saveString(Keys.LABEL_BT, address)
        }
    }

    /**
     * Like the Bluetooth getter, this returns an empty string when the address is unset or
     * cleared.
     */
    fun getUsbAddress(context: Context, role: PrinterRole): String {
        val pref = AppPreferences.getInstance(context.applicationContext)
        return when (role) {
            PrinterRole.RECEIPT -> pref.getString(Keys.RECEIPT_USB, "")
            PrinterRole.LABEL -> pref.getString(Keys.LABEL_USB, "")
        }
    }

    fun setUsbAddress(context: Context, role: PrinterRole, address: String) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> pref.saveString(Keys.RECEIPT_USB, address)
            PrinterRole.LABEL -> pref.saveString(Keys.LABEL_USB, address)
        }
    }

    /**
     * The ids are saved as decimal strings under separate keys; for example, vendorId 1155 is
     * stored as "1155".
     */
    fun setUsbIds(context: Context, role: PrinterRole, vendorId: Int, productId: Int) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> {
                pref.saveString(Keys.RECEIPT_USB_VID, vendorId.toString())
                pref.saveString(Keys.RECEIPT_USB_PID, productId.toString())
            }
            PrinterRole.LABEL -> {
                pref.saveString(Keys.LABEL_USB_VID, vendorId.toString())
                pref.saveString(Keys.LABEL_USB_PID, productId.toString())
            }
        }
    }

    /**
     * Writes empty strings instead of removing the keys, and leaves the other role untouched.
     * Afterwards the type reads as "NET" and the IP reads as the role's default.
     */
    fun clearRole(context: Context, role: PrinterRole) {
        val pref = AppPreferences.getInstance(context.applicationContext)
        when (role) {
            PrinterRole.RECEIPT -> {
                pref.saveString(Keys.RECEIPT_TYPE, "")
                pref.saveString(Keys.RECEIPT_NET_IP, "")
                pref.saveString(Keys.RECEIPT_BT, "")
                pref.saveString(Keys.RECEIPT_USB, "")
                pref.saveString(Keys.RECEIPT_USB_VID, "")
                pref.saveString(Keys.RECEIPT_USB_PID, "")
            }
            PrinterRole.LABEL -> {
                pref.saveString(Keys.LABEL_TYPE, "")
                pref.saveString(Keys.LABEL_NET_IP, "")
                pref.saveString(Keys.LABEL_BT, "")
                pref.saveString(Keys.LABEL_USB, "")
                pref.saveString(Keys.LABEL_USB_VID, "")
                pref.saveString(Keys.LABEL_USB_PID, "")
            }
        }
    }
}
