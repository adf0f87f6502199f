package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.printer.PrinterServiceHolder

import net.posprinter.posprinterface.TaskCallback

/**
 * Connects the app-wide printer service to the network printer whose address is stored under
 * NETAddress, on the raw printing port 9100.
 */
class PrinterManager(private val appPreferences: AppPreferences) {

    val printerNetAddress: String
        get() = appPreferences.getString(Constant.NETAddress, "")

    fun connectNetworkPrinter(address: String) {
        val binder = PrinterServiceHolder.binder ?: return PrinterServiceHolder.markConnecting(false)
        PrinterServiceHolder.markConnecting(true)
        binder.ConnectNetPort(address, 9100, object : TaskCallback {
            override fun OnSucceed() {
                PrinterServiceHolder.markReady(true)
            }

            override fun OnFailed() {
                PrinterServiceHolder.markReady(false)
            }
        })
    }
}
