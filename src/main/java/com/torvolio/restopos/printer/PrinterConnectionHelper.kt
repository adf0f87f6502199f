/*
 * Serves UI-facing printer actions. It builds a live ready/message status from the service
 * binder's flags and PrinterServiceHolder's ready flag. It also runs a manual reconnect that
 * either connects to the stored network address or defers to PrinterServiceHolder, then at once
 * tries to print the queue.
 */
package com.torvolio.restopos.printer

import android.content.Context
import android.widget.Toast

import com.torvolio.restopos.ui.activity.home.HomeActivity

object PrinterConnectionHelper {

    data class PrinterLiveStatus(
        val ready: Boolean,
        val message: String
    )

    fun getLiveStatus(): PrinterLiveStatus {
        val binder = PrinterServiceHolder.binder
            ?: return PrinterLiveStatus(false, "Printer service is not ready")

        val flags = PrinterStatusUtils.readPrinterFlagsSafe(binder)
        /**
         * The hardware flags and the holder's flag must both agree, so flags reporting ready still
         * give false while the holder marks the printer not ready.
         */
        val ready = PrinterStatusUtils.isReadyToPrint(flags) && PrinterServiceHolder.isPrinterReady

        val message = when {
            ready -> "Printer ready"
            else -> PrinterStatusUtils.flagsMessage(flags) ?: "Printer not connected"
        }

        return PrinterLiveStatus(ready, message)
    }

    fun requestReconnect(context: Context?) {
        val appContext = context?.applicationContext ?: return
        // Returns early while a connection is in progress, so repeated taps start neither a second
        // attempt nor a queue run.
        if (PrinterServiceHolder.isConnecting) return

        val printer = HomeActivity.printerManager.printerNetAddress.takeIf { it.isNotBlank() }
        if (printer != null) {
            PrinterServiceHolder.markConnecting(true)
            runCatching {
                HomeActivity.printerManager.connectNetworkPrinter(printer)
            }.onFailure {
                // markReady(false) in turn calls PrinterServiceHolder.requestReconnect, subject to
                // its cooldown.
                PrinterServiceHolder.markConnecting(false)
                PrinterServiceHolder.markReady(false)
            }
        } else {
            PrinterServiceHolder.requestReconnect("manual print queue reconnect")
        }

        // The queue attempt follows in the same call, whichever path was taken above. Example:
        // printed 3 and remaining 0 give the success text, while printed 0 and remaining 0 fall
        // through to the generic summary.
        PrinterQueueRunner.tryPrintQueue(appContext) { printed, remaining, msg ->
            val text = if (remaining == 0 && printed > 0) {
                "Printer queue printed successfully."
            } else {
                "$msg Printed: $printed, Remaining: $remaining"
            }

            Toast.makeText(appContext, text, Toast.LENGTH_LONG).show()
        }
    }
}
