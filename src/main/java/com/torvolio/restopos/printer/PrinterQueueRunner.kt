/*
 * Prints a stored queue of receipt images on a background coroutine, one job at a time, and lets
 * only one run go at once. tryPrintQueue loads the queue from local storage and passes each job to
 * printOne. printOne decodes the stored image (a file path, an embedded PNG path or Base64),
 * scales it, checks the printer flags, builds raster bytes and waits for the binder's write
 * callback. Jobs with unusable image data are logged to a separate preferences file and treated as
 * done, so they leave the queue. A lost connection or failed send stops the run and keeps that job
 * and the ones after it; the stored queue is then rewritten and the result is reported on the main
 * thread.
 */
package com.torvolio.restopos.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.comman.PrinterQueueModel
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

object PrinterQueueRunner {

    /**
     * Set by getAndSet in tryPrintQueue and cleared in that run's finally block, so it stays true
     * for the whole coroutine, including on error.
     */
    private val isQueuePrinting = AtomicBoolean(false)

    private const val TAG = "PrinterQueueRunner"

    /**
     * Keeps a log entry in SharedPreferences for a queue item that is dropped as unprintable,
     * so support can see what was removed.
     */
    private fun saveBadQueueJobLog(ctx: Context, job: PrinterQueueModel, reason: String) {
        val logPrefs = ctx.getSharedPreferences("PrinterLogs", Context.MODE_PRIVATE)
        // The key is built from the current time in milliseconds, so two drops in the same
        // millisecond share one key and the later entry replaces the earlier one.
        val key = "BAD_QUEUE_${System.currentTimeMillis()}"
        val logJson = "Removed bad print queue item. Reason=$reason | orderInfo=${job.orderInfo}"
        logPrefs.edit().putString(key, logJson).apply()
    }

    var finalMessage : String = ""
    var printedCount : Int = 0
    fun isQueueRunning(): Boolean = isQueuePrinting.get()

    /**
     * Set by printOne just before it hard-resets the service after a failed send; Volatile so a
     * read on another thread sees the latest write.
     */
    @Volatile private var retryAfterHardReset: Boolean = false

    fun requestRetryAfterHardReset() {
        retryAfterHardReset = true
    }

    /**
     * Returns the flag and clears it, so one request is reported as true only once.
     */
    fun consumeRetryAfterHardReset(): Boolean {
        val v = retryAfterHardReset
        retryAfterHardReset = false
        return v
    }

    fun getQueueCount(context: Context): Int {
        // If reading storage throws, this returns 0, so callbacks still receive a count.
        return try {
            Utils.getUnPrintedDataFromLocalStorage(context.applicationContext).size
        } catch (_: Throwable) {
            0
        }
    }

    fun tryPrintQueue(
        appContext: Context,
        onFinished: ((printedCount: Int, remainingCount: Int, message: String) -> Unit)? = null
    ) {
        val app = appContext.applicationContext

        // getAndSet returns the previous value; a call made while a run is active returns here
        // without invoking onFinished.
        if (isQueuePrinting.getAndSet(true)) {
            Log.d(TAG, "QUEUE already running -> skip")
            return
        }

        // Each run gets its own IO scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            var printed = 0
            var finalMessage = ""

            try {
                // Exits before the queue is loaded; the remaining count passed to the callback is
                // whatever storage holds.
                if (PrinterServiceHolder.binder == null || !PrinterServiceHolder.isPrinterReady) {
                    finalMessage = "Printer is not ready."
                    withContext(Dispatchers.Main) {
                        onFinished?.invoke(0, getQueueCount(app), finalMessage)
                    }
                    return@launch
                }

                val queue = loadUnprintedQueue(app)
                if (queue.isEmpty()) {
                    finalMessage = "Printer queue is empty."
                    withContext(Dispatchers.Main) {
                        onFinished?.invoke(0, 0, finalMessage)
                    }
                    return@launch
                }

                // Reads the preference named "80MM" with "80MM" as its default; any other stored
                // value selects the narrow settings in buildPrintBytes.
                val printerType =
                    AppPreferences.getInstance(app).getString("80MM", "80MM")

                var stoppedAtIndex = -1
                var stopReason = ""

                for ((index, job) in queue.withIndex()) {
                    // Checked again before every job because printOne can mark the printer not
                    // ready or reset the service part-way through.
                    val binder = PrinterServiceHolder.binder
                    if (binder == null || !PrinterServiceHolder.isPrinterReady) {
                        stoppedAtIndex = index
                        stopReason = "Printer queue stopped. Printer lost connection."
                        break
                    }

                    // printOne also returns true for dropped bad jobs, so printed counts those
                    // too.
                    val ok = printOne(app, binder, printerType, job)
                    if (ok) {
                        printed++
                    } else {
                        stoppedAtIndex = index
                        stopReason = "Printer queue stopped. Print failed."
                        break
                    }
                }

                // Example: with 5 queued jobs and a failure at index 2, jobs 0 and 1 are done and
                // remaining holds jobs 2, 3 and 4.
                val remaining = if (stoppedAtIndex == -1) {
                    emptyList()
                } else {
                    queue.drop(stoppedAtIndex)
                }

                // This overwrites the whole stored queue with the remaining list followed by any
                // jobs queued while this run was printing.
                val addedDuringRun = loadUnprintedQueue(app).drop(queue.size)
                // Example: 5 jobs were loaded and 2 were added during the run, so the reload holds
                // 7 and drop(5) keeps the 2 new ones after remaining. This relies on new jobs
                // being appended after the ones loaded earlier.
                saveUnprintedQueue(app, remaining + addedDuringRun)

                finalMessage = when {
                    stopReason.isNotBlank() -> stopReason
                    remaining.isEmpty() -> "Printer queue printed successfully."
                    else -> "Printer queue partially printed."
                }

                withContext(Dispatchers.Main) {
                    onFinished?.invoke(printed, remaining.size, finalMessage)
                }

            } catch (t: Throwable) {
                // An exception skips the save above, so every stored job stays, including any
                // printed in this run, and the count is read again from storage.
                Log.e(TAG, "QUEUE CRASH ${t.message}", t)
                withContext(Dispatchers.Main) {
                    onFinished?.invoke(
                        printed,
                        getQueueCount(app),
                        "Printer queue failed: ${t.message ?: "Unknown error"}"
                    )
                }
            } finally {
                isQueuePrinting.set(false)
            }
        }
    }

     /**
      * Returns true when the job was sent or dropped as unprintable, and false when it must stay
      * queued for a later run.
      */
     private suspend fun printOne(ctx: Context, binder: IMyBinder, type: String, job: PrinterQueueModel): Boolean {
        val bitmapValue = job.bitmap.trim()
        Log.d(TAG, "printOne: start orderInfo=${job.orderInfo}")

        // For bad queue data, remove from queue and save it in PrinterLogs.
        if (bitmapValue.isBlank() || bitmapValue.contains("recycled bitmap", true) || bitmapValue.contains("Can't compress", true)) {
            saveBadQueueJobLog(ctx, job, "Invalid queued bitmap string: ${bitmapValue.take(80)}")
            // Returning true lets the loop count the job as consumed, so it is left out of the
            // saved remainder.
            return true
        }

        val bmpOriginal: Bitmap
        Log.d(TAG, "printOne: decoding bitmap...")
        var bmp: Bitmap? = decodeQueuedBitmap(ctx, bitmapValue)
            ?: run {
                // Bad base64/path. This record would keep retrying forever unless removed.
                saveBadQueueJobLog(ctx, job, "Bitmap decode failed. Value may be invalid base64 or missing file path: ${bitmapValue.take(120)}")
                return true
            }

        Log.d(TAG, "printOne: bitmap decoded ${bmp?.width}x${bmp?.height}")
        // bmp cannot be null here because the null case returned above.
        bmpOriginal = bmp!!

        bmp = try {
            // Scales the image to width 700; the library may return the same object it was given.
            BitmapProcess.compressBmpByYourWidth(bmpOriginal, 700)
        } catch (_: Throwable) {
            null
        }

        // The identity check stops the bitmap about to be printed from being recycled when no new
        // one was made.
        if (bmp !== bmpOriginal) recycleSafely(bmpOriginal)

        if (bmp == null) {
            saveBadQueueJobLog(ctx, job, "Bitmap compression failed")
            return true
        }

        return try {
            // Status is read before any bytes are sent; if it is not ready, the job stays queued
            // and a reconnect is requested.
            val flags = PrinterStatusUtils.readPrinterFlagsSafe(binder)
            Log.d(TAG, "printOne: printer flags=$flags")
            if (!PrinterStatusUtils.isReadyToPrint(flags)) {
                Log.w(TAG, "printOne: printer not ready flags=$flags")
                PrinterServiceHolder.setReadySilently(false)
                PrinterServiceHolder.requestReconnect("PrinterQueueRunner printer not ready")
                return false
            }

            val bytes = buildPrintBytes(type, bmp!!)
            Log.d(TAG, "printOne: bytes size=${bytes.size}")
            if (bytes.isEmpty()) {
                saveBadQueueJobLog(ctx, job, "Print bytes empty")
                return true
            }

            // Suspends until the binder reports success or failure through its callback.
            val writeOk = sendBytesAwait(binder, bytes)
            Log.d(TAG, "printOne: send ok=$writeOk")
            if (!writeOk) {
                PrinterServiceHolder.setReadySilently(false)

                // Reset service and retry the same local queue item once printer is connected again.
                Log.e(TAG, "printOne: send failed. Hard resetting printer service and keeping job in queue.")
                // The retry flag is set before the reset so code reacting to the reset can already
                // see it.
                requestRetryAfterHardReset()
                PrinterServiceHolder.hardResetService(ctx, "PrinterQueueRunner send failed")
                return false
            }

            true
        } catch (e: Exception) {
            Log.e(TAG, "printOne: exception ${e.message}", e)
            PrinterServiceHolder.setReadySilently(false)
            PrinterServiceHolder.requestReconnect("PrinterQueueRunner exception")
            false
        } finally {
            // Runs after every path through this try, early returns included, so the scaled bitmap
            // is always released here.
            recycleSafely(bmp)
        }
    }

    private fun decodeQueuedBitmap(ctx: Context, bitmapValue: String?): Bitmap? {
        val value = bitmapValue?.trim().orEmpty()
        if (value.isBlank()) return null

        // If this is a local file path, decode directly instead of trying Base64.
        if (value.startsWith("/") || value.startsWith("file://") || value.contains("/cache/") || value.contains("/files/")) {
            val path = value.removePrefix("file://")
            BitmapFactory.decodeFile(path)?.let { return it }
            Log.e(TAG, "decodeQueuedBitmap: file path failed path=$path")
        }

        // Otherwise try to extract a saved PNG path from the value.
        val extractedPath = Regex("(/data/[^\\\"\\s]+\\.png|/storage/[^\\\"\\s]+\\.png)").find(value)?.value
        // The pattern finds the first /data/ or /storage/ path ending in .png with no quotes or
        // whitespace, so a path wrapped in other text still decodes.
        if (!extractedPath.isNullOrBlank()) {
            BitmapFactory.decodeFile(extractedPath)?.let { return it }
            Log.e(TAG, "decodeQueuedBitmap: extracted path failed path=$extractedPath")
        }

        return try {
            // Drops data-URI prefixes and removes both escaped "\n" sequences and real line
            // breaks, carriage returns and spaces before decoding.
            val clean = value
                .removePrefix("data:image/png;base64,")
                .removePrefix("data:image/jpeg;base64,")
                .replace("\\n", "")
                .replace("\n", "")
                .replace("\r", "")
                .replace(" ", "")
            // Malformed Base64 throws and is caught below; bytes that are not an image make
            // decodeByteArray return null.
            val imageBytes = Base64.decode(clean, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            Log.e(TAG, "decodeQueuedBitmap base64 failed: ${e.message}")
            null
        }
    }

    private suspend fun sendBytesAwait(binder: IMyBinder, bytes: List<ByteArray>): Boolean =
        suspendCancellableCoroutine { cont ->
            try {
                binder.WriteSendData(
                    object : TaskCallback {
                        override fun OnSucceed() {
                            Log.d(TAG, "WriteSendData OnSucceed")
                            if (!cont.isCompleted) cont.resume(true)
                        }
                        override fun OnFailed() {
                            Log.e(TAG, "WriteSendData OnFailed")
                            if (!cont.isCompleted) cont.resume(false)
                        }
                    },
                    object : ProcessData {
                        // The library gets the prepared byte chunks through this callback instead
                        // of as a direct argument.
                        override fun processDataBeforeSend(): List<ByteArray> = bytes
                    }
                )
            } catch (t: Throwable) {
                Log.e(TAG, "WriteSendData exception: ${t.message}", t)
                if (!cont.isCompleted) cont.resume(false)
            }
        }

    private fun buildPrintBytes(type: String, bmp: Bitmap): List<ByteArray> {
        return try {
            val list = mutableListOf<ByteArray>()
            list.add(DataForSendToPrinterPos80.initializePrinter())

            // 80MM uses width 576 and slices 150 rows high; any other type uses 384 and 50.
            val maxWidth = if (type.equals("80MM", true)) 576 else 384
            val heightLimit = if (type.equals("80MM", true)) 150 else 50

            // If cutBitmap throws or returns nothing, the whole bitmap is printed as a single
            // part.
            val parts = try { BitmapProcess.cutBitmap(heightLimit, bmp) } catch (_: Throwable) { null }
                .orEmpty()
                .ifEmpty { listOf(bmp) }

            for (part in parts) {
                if (!part.isRecycled) {
                    list.add(
                        DataForSendToPrinterPos80.printRasterBmp(
                            0,
                            part,
                            BitmapToByteData.BmpType.Dithering,
                            BitmapToByteData.AlignType.Center,
                            maxWidth
                        )
                    )
                }
            }

            // bmp itself is skipped because printOne's finally block recycles it.
            parts.forEach { if (it !== bmp) recycleSafely(it) }

            list.add(DataForSendToPrinterPos80.printAndFeedLine())
            // Each job ends with a line feed followed by the cut command.
            list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 0x66))
            list
        } catch (t: Throwable) {
            Log.e(TAG, "buildPrintBytes failed: ${t.message}", t)
            // An empty list makes printOne log the job as bad and drop it.
            emptyList()
        }
    }

    internal fun loadUnprintedQueue(ctx: Context): List<PrinterQueueModel> {
        return Utils.getUnPrintedDataFromLocalStorage(ctx.applicationContext)
    }

    internal fun saveUnprintedQueue(ctx: Context, list: List<PrinterQueueModel?>) {
        val appPref = AppPreferences(ctx.applicationContext)
        // The whole list is serialized with Gson and replaces the previous value stored under
        // UN_PRINTED_BITMAP.
        val json = Gson().toJson(list)
        appPref.saveString("UN_PRINTED_BITMAP", json)
    }

    private fun recycleSafely(bmp: Bitmap?) {
        if (bmp != null && !bmp.isRecycled) {
            // Any exception thrown by recycle is ignored.
            try { bmp.recycle() } catch (_: Throwable) {}
        }
    }
}
