/*
 * Schedules a delayed, guarded attempt to print the pending printer queue. When the task fires on
 * the main thread, it skips the attempt if a queue run is already active. It asks
 * PrinterServiceHolder to reconnect when there is no binder or the printer flags report not ready.
 * Otherwise it hands the queue to PrinterQueueRunner with a callback that shows a summary toast.
 */
package com.torvolio.restopos.printer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import android.util.Log

object PrinterAutoQueueHelper {
    private const val TAG = "PrinterAutoQueueHelper"

    fun tryPrintQueueSoon(
        context: Context?,
        reason: String,
        delayMs: Long = 2500L
    ) {
        val appContext = context?.applicationContext ?: return

        // Every check runs when the delayed task fires, not at call time, so state that changes
        // during the default 2500 ms wait decides the outcome.
        Handler(Looper.getMainLooper()).postDelayed({
            if (PrinterQueueRunner.isQueueRunning()) {
                Log.d(TAG, "Skip auto queue. Queue already running. reason=$reason")
                return@postDelayed
            }

            val binder = PrinterServiceHolder.binder
            if (binder == null) {
                Log.w(TAG, "Skip auto queue. Binder null. reason=$reason")
                PrinterServiceHolder.requestReconnect("auto queue binder null: $reason")
                return@postDelayed
            }

            val flags = PrinterStatusUtils.readPrinterFlagsSafe(binder)
            val ready = PrinterStatusUtils.isReadyToPrint(flags)

            if (!ready) {
                Log.w(
                    TAG,
                    "Skip auto queue. Printer not ready. reason=$reason flags=$flags"
                )
                // This also clears the holder's active printer role. The reconnect request that
                // follows has its own 2500 ms cooldown, so it may be dropped.
                PrinterServiceHolder.setReadySilently(false)
                PrinterServiceHolder.requestReconnect("auto queue not ready: $reason")
                return@postDelayed
            }

            Log.d(TAG, "Auto print queue. reason=$reason")
            PrinterQueueRunner.tryPrintQueue(appContext) { printed, remaining, msg ->
                Toast.makeText(
                    appContext,
                    "$msg Printed: $printed, Remaining: $remaining",
                    Toast.LENGTH_LONG
                ).show()
            }
        }, delayMs)
    }
}
