/*
 * Serializes receipt printing. handleImage writes the caller's Bitmap to a PNG in the cache
 * directory, wraps its path in a PrintJob and adds it, with its callback, to a concurrent queue.
 * processQueue runs at most one worker coroutine on the IO dispatcher, guarded by an atomic flag.
 * The worker polls jobs, prints each through printBitmapInternal, deletes the temp file and posts
 * the outcome to the main thread. Printing checks the bound printer service and its status flags,
 * may open the cash drawer, then scales and slices the image into raster command bytes and sends
 * them; on failure the image is stored as unprinted when the job allows it, and a network
 * reconnect is scheduled. The volatile pause and stop flags are read only between jobs.
 */
package com.torvolio.restopos.ui.activity.home.fragment.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.ui.activity.home.HomeActivity

import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import net.posprinter.posprinterface.IMyBinder
import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

/**
 * Singleton, so the queue, the worker flag and the pause and stop flags are shared by every caller
 * in the process.
 */
object PrinterQueueManager {

    // ✅ BACKGROUND WORK -> IO
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ✅ UI WORK -> MAIN
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The id defaults to a random UUID, which handleImage returns. imagePath points to the cache
     * PNG, which processQueue deletes after the job's outcome is known.
     */
    data class PrintJob(
        val id: String = UUID.randomUUID().toString(),
        val imagePath: String,
        val orderInfo: String,
        val isOfflineSaveAllowed: Boolean,
        val paymentType: String
    )

    /**
     * Every field defaults to false, so a parsed status that lacks a key counts as not set.
     * isReadyToPrint checks only the first five fields; receiptPaperNearEmptyInner and
     * cashdrawerOpen never stop a job.
     */
    data class PrinterFlags(
        val offline: Boolean = false,
        val error: Boolean = false,
        val coverOpen: Boolean = false,
        val cutterError: Boolean = false,
        val receiptPaperEmpty: Boolean = false,
        val receiptPaperNearEmptyInner: Boolean = false,
        val cashdrawerOpen: Boolean = false
    )

    /**
     * Every method has an empty default, so callers override only what they need. The shown code
     * invokes them only through mainHandler, on the main thread.
     */
    interface PrinterQueueCallback {
        fun onQueued(job: PrintJob) {}
        fun onPrinted(job: PrintJob) {}
        // job is null when the failure happens before a PrintJob exists, as with a null context, a
        // null bitmap or a failed cache save; onFailed follows the same rule.
        fun onSavedOffline(job: PrintJob?, reason: String) {}
        fun onFailed(job: PrintJob?, reason: String) {}
        fun onQueueFinished() {}
    }

    /**
     * Written from caller threads and read by the IO worker. While it is true, the worker waits in
     * 250 ms steps instead of exiting, so isProcessing stays true.
     */
    @Volatile
    private var isPaused: Boolean = false

    /**
     * Checked before each poll, so the job in progress finishes, the worker exits and the
     * remaining jobs stay queued. resumeQueue, cancelPendingQueue or an empty queue at worker exit
     * resets it.
     */
    @Volatile
    private var stopAfterCurrent: Boolean = false

    /**
     * FIFO of jobs paired with their callbacks. The lock-free queue lets handleImage add while the
     * worker polls.
     */
    private val printQueue = ConcurrentLinkedQueue<Pair<PrintJob, PrinterQueueCallback?>>()
    /**
     * True while a worker coroutine exists. The compareAndSet in processQueue means at most one
     * worker runs, so jobs print strictly one at a time.
     */
    private val isProcessing = AtomicBoolean(false)

    /**
     * Returns the job id once a PrintJob is created, even if it is then saved offline or failed
     * because isPrintable is false. Returns null when no job was created. Outcomes arrive through
     * the callback.
     */
    fun handleImage(
        context: Context?,
        bitmap: Bitmap?,
        orderInfo: String,
        isOfflineSaveAllowed: Boolean = true,
        isPrintable: Boolean = true,
        paymentType: String = "",
        callback: PrinterQueueCallback? = null
    ): String? {
        // Only the application context is passed on, since the worker coroutine outlives the call.
        val ctx = context?.applicationContext ?: run {
            postFailed(callback, null, "Context is null")
            return null
        }

        if (bitmap == null) {
            postFailed(callback, null, "Bitmap is null")
            return null
        }

        // Covers a null result from saveBitmapToCache and also a file that exists but holds no
        // bytes.
        val tempFile = saveBitmapToCache(ctx, bitmap)
        if (tempFile == null || !tempFile.exists() || tempFile.length() == 0L) {
            if (isOfflineSaveAllowed) {
                // With no usable file, the offline copy is made from the in-memory bitmap instead
                // of a path.
                queueFromBitmapSafe(ctx, bitmap, orderInfo, reason = "handleImage: save failed")
                postSavedOffline(callback, null, "Bitmap save failed, saved offline")
            } else {
                postFailed(callback, null, "Bitmap save failed")
            }
            return null
        }

        // Clears the stored PAYMENT_INTENT value before the job is built; any exception is
        // ignored.
        runCatching {
            AppPreferences.getInstance(ctx).saveString("PAYMENT_INTENT", "")
        }

        val job = PrintJob(
            imagePath = tempFile.absolutePath,
            orderInfo = orderInfo,
            isOfflineSaveAllowed = isOfflineSaveAllowed,
            paymentType = paymentType
        )

        // A non-printable job is never queued. Its image is saved offline from the file just
        // written, the file is deleted, and the id is still returned.
        if (!isPrintable) {
            if (isOfflineSaveAllowed) {
                queueFromPathSafe(ctx, job.imagePath, orderInfo, reason = "handleImage: printing disabled")
                postSavedOffline(callback, job, "Printing disabled, saved offline")
            } else {
                postFailed(callback, job, "Printing disabled")
            }
            runCatching { File(job.imagePath).delete() }
            return job.id
        }

        // The add happens before processQueue, so either a new worker starts or a running worker
        // finds the job on its next poll or at its exit check.
        printQueue.add(job to callback)
        // All posts go through one main-thread Handler in order, so onQueued reaches the caller
        // before any outcome for this job.
        postQueued(callback, job)
        processQueue(ctx)

        return job.id
    }

    /**
     * Takes effect only between jobs; a job already inside printBitmapInternal completes and
     * reports normally.
     */
    fun pauseQueue() {
        isPaused = true
    }

    /**
     * Clears both flags, then starts a worker if none runs. With a null context, the flags are
     * still cleared but processQueue returns without launching.
     */
    fun resumeQueue(context: Context?) {
        val ctx = context?.applicationContext
        isPaused = false
        stopAfterCurrent = false
        processQueue(ctx)
    }

    /**
     * With no worker running, nothing is set. Clearing isPaused lets a paused worker leave its
     * wait loop, reach the stop check and exit.
     */
    fun stopAfterCurrentLabel() {
        if (isProcessing.get()) {
            stopAfterCurrent = true
        }
        isPaused = false
    }

    /**
     * Removes only waiting jobs, and their callbacks are never invoked. The job being printed
     * continues.
     */
    fun cancelPendingQueue() {
        printQueue.clear()
        isPaused = false
        stopAfterCurrent = false
    }

    /**
     * Counts waiting jobs only, not the one in progress.
     */
    fun pendingCount(): Int = printQueue.size

    fun isQueueRunning(): Boolean = isProcessing.get()

    /**
     * Does nothing when the context is null or a worker already holds isProcessing.
     */
    private fun processQueue(context: Context?) {
        val ctx = context?.applicationContext ?: return
        if (!isProcessing.compareAndSet(false, true)) return

        scope.launch {
            try {
                while (true) {
                    if (isPaused) {
                        delay(250L)
                        continue
                    }

                    if (stopAfterCurrent) {
                        break
                    }

                    // An empty queue ends the loop; the finally block then decides whether to
                    // relaunch.
                    val item = printQueue.poll() ?: break
                    val (job, callback) = item

                    val result = printBitmapInternal(ctx, job)
                    // The temp file is deleted whatever the result. Any offline copy was already
                    // written from it inside printBitmapInternal.
                    runCatching { File(job.imagePath).delete() }

                    when (result.status) {
                        PrintResultStatus.PRINTED -> {
                            postPrinted(callback, job)
                        }
                        PrintResultStatus.SAVED_OFFLINE -> {
                            postSavedOffline(callback, job, result.message)
                        }
                        PrintResultStatus.FAILED -> {
                            postFailed(callback, job, result.message)
                        }
                    }

                    delay(150L)
                }
            } finally {
                // Clearing the flag before the emptiness check closes a gap. A job added after the
                // empty poll is either started by its own processQueue call, which now wins the
                // compareAndSet, or seen here and relaunched.
                isProcessing.set(false)

                // An empty queue consumes a pending stop request. A non-empty queue with
                // stopAfterCurrent or isPaused set waits for resumeQueue.
                if (printQueue.isEmpty()) {
                    stopAfterCurrent = false
                    postQueueFinished()
                } else {
                    if (!isPaused && !stopAfterCurrent) {
                        processQueue(ctx)
                    }
                }
            }
        }
    }

    /**
     * Carries the status and message that processQueue passes to the matching callback.
     */
    private data class PrintResult(
        val status: PrintResultStatus,
        val message: String = ""
    )

    private enum class PrintResultStatus {
        PRINTED,
        SAVED_OFFLINE,
        FAILED
    }

    /**
     * Runs a chain of checks. Each failure returns SAVED_OFFLINE, after writing an offline copy,
     * when the job allows it, or FAILED otherwise. Printer-side failures also schedule a
     * reconnect; decode, scaling and byte-building failures do not.
     */
    private suspend fun printBitmapInternal(ctx: Context, job: PrintJob): PrintResult {
        val binder = binderOrNull()

        if (binder == null || !PrinterServiceHolder.isPrinterReady) {
            if (job.isOfflineSaveAllowed) {
                queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: printer not ready")
                reconnectToPrinter()
                return PrintResult(PrintResultStatus.SAVED_OFFLINE, "Printer not ready")
            } else {
                reconnectToPrinter()
                return PrintResult(PrintResultStatus.FAILED, "Printer not ready")
            }
        }

        // The drawer command is sent before the receipt is decoded, and it is not awaited, so the
        // drawer can open even when this print then fails.
        if (shouldOpenCashDrawer(job.paymentType)) {
            openCashdrawerInternal(ctx)
        }

        val originalBitmap = BitmapFactory.decodeFile(job.imagePath)
        if (originalBitmap == null) {
            return if (job.isOfflineSaveAllowed) {
                queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: decodeFile null")
                PrintResult(PrintResultStatus.SAVED_OFFLINE, "Bitmap decode failed")
            } else {
                PrintResult(PrintResultStatus.FAILED, "Bitmap decode failed")
            }
        }

        // Scales to 800 px width; any exception becomes null.
        val bitmap = runCatching {
            BitmapProcess.compressBmpByYourWidth(originalBitmap, 800)
        }.getOrNull()

        // Identity check: the original is recycled only when scaling returned a new bitmap, so the
        // bitmap to be printed is never recycled here.
        if (bitmap !== originalBitmap) {
            originalBitmap.recycleSafely()
        }

        if (bitmap == null) {
            return if (job.isOfflineSaveAllowed) {
                queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: compress failed")
                PrintResult(PrintResultStatus.SAVED_OFFLINE, "Bitmap compress failed")
            } else {
                PrintResult(PrintResultStatus.FAILED, "Bitmap compress failed")
            }
        }

        return try {
            // Everything from here sits inside try, so the finally recycles the scaled bitmap on
            // every path, early returns included.
            val flags = readPrinterFlagsSafe(binder)

            if (!isReadyToPrint(flags)) {
                // Marking the service not ready sends later jobs down the not-ready branch at the
                // top while that flag stays false.
                PrinterServiceHolder.markReady(false)

                return if (job.isOfflineSaveAllowed) {
                    queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: blocked flags=$flags")
                    reconnectToPrinter()
                    PrintResult(PrintResultStatus.SAVED_OFFLINE, "Printer blocked: $flags")
                } else {
                    reconnectToPrinter()
                    PrintResult(PrintResultStatus.FAILED, "Printer blocked: $flags")
                }
            }

            // The key defaults to "80MM"; any other stored value selects the narrower settings in
            // buildPrintBytesSafe.
            val printType = AppPreferences.getInstance(ctx).getString("80MM", "80MM")
            val bytesList = buildPrintBytesSafe(printType, bitmap)

            if (bytesList.isEmpty()) {
                return if (job.isOfflineSaveAllowed) {
                    queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: bytesList empty")
                    PrintResult(PrintResultStatus.SAVED_OFFLINE, "Print bytes empty")
                } else {
                    PrintResult(PrintResultStatus.FAILED, "Print bytes empty")
                }
            }

            // Suspends the worker until the SDK reports success or failure, so the next job is not
            // sent before this one is acknowledged.
            val sent = sendBytesToPrinter(binder, bytesList)

            if (sent) {
                PrintResult(PrintResultStatus.PRINTED, "Printed")
            } else {
                PrinterServiceHolder.markReady(false)

                if (job.isOfflineSaveAllowed) {
                    queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: send failed")
                    reconnectToPrinter()
                    PrintResult(PrintResultStatus.SAVED_OFFLINE, "Send failed, saved offline")
                } else {
                    reconnectToPrinter()
                    PrintResult(PrintResultStatus.FAILED, "Send failed")
                }
            }
        } catch (e: Exception) {
            // Reached by exceptions from reading flags, building bytes or sending.
            PrinterServiceHolder.markReady(false)

            if (job.isOfflineSaveAllowed) {
                queueFromPathSafe(ctx, job.imagePath, job.orderInfo, reason = "printBitmap: exception ${e.message}")
                reconnectToPrinter()
                PrintResult(PrintResultStatus.SAVED_OFFLINE, "Exception: ${e.message}")
            } else {
                reconnectToPrinter()
                PrintResult(PrintResultStatus.FAILED, "Exception: ${e.message}")
            }
        } finally {
            bitmap.recycleSafely()
        }
    }

    /**
     * Turns the SDK callback into a suspend result. The isActive checks prevent a second resume if
     * both a callback and the failure path fire, or after cancellation.
     */
    private suspend fun sendBytesToPrinter(
        binder: IMyBinder,
        bytesList: List<ByteArray>
    ): Boolean = suspendCancellableCoroutine { cont ->

        val sendResult = runCatching {
            binder.WriteSendData(object : TaskCallback {
                override fun OnSucceed() {
                    if (cont.isActive) cont.resume(true)
                }

                override fun OnFailed() {
                    if (cont.isActive) cont.resume(false)
                }
            }, object : ProcessData {
                override fun processDataBeforeSend(): List<ByteArray> {
                    return bytesList
                }
            })
        }

        // If WriteSendData itself throws, the result is false.
        if (sendResult.isFailure) {
            if (cont.isActive) cont.resume(false)
        }
    }

    /**
     * Combining a timestamp with a UUID keeps names unique across concurrent calls. Returns null
     * when compress reports false or any I/O step throws.
     */
    private fun saveBitmapToCache(ctx: Context, bitmap: Bitmap): File? {
        val out = File(ctx.cacheDir, "print_bitmap_${System.currentTimeMillis()}_${UUID.randomUUID()}.png")

        out.parentFile?.mkdirs()

        return runCatching {
            val ok = FileOutputStream(out).use { fos ->
                val ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                // Syncs the file to storage before the worker decodes it; a sync failure is
                // ignored.
                runCatching { fos.fd.sync() }
                ok
            }

            if (ok) out else null
        }.getOrNull()
    }

    /**
     * Stores a 700 px-wide copy as unprinted, with the reason prefixed "QUEUE: ". Errors are only
     * logged, so callers report SAVED_OFFLINE whether or not the copy was written.
     */
    private fun queueFromPathSafe(
        ctx: Context,
        imagePath: String,
        orderInfo: String,
        reason: String
    ) {
        runCatching {
            val original = BitmapFactory.decodeFile(imagePath)

            if (original == null) {
                Log.e("PRINT_QUEUE", "decodeFile returned null. path=$imagePath reason=$reason")
                // runCatching is inline, so this return leaves queueFromPathSafe entirely.
                return
            }

            val compressed = BitmapProcess.compressBmpByYourWidth(original, 700)

            // The same identity rule as in printBitmapInternal: recycle the source only when a new
            // bitmap came back.
            if (compressed !== original) {
                original.recycleSafely()
            }

            Utils.savedUnPrintedBitmapToLocalStorage(ctx.applicationContext, compressed, orderInfo, "QUEUE: $reason")

            compressed.recycleSafely()

            Log.d("PRINT_QUEUE", "Queued OK. reason=$reason path=$imagePath")
        }.onFailure { t ->
            Log.e("PRINT_QUEUE", "Queue failed: ${t.message} reason=$reason", t)
        }
    }

    /**
     * Used when no cache file exists; scales the caller's in-memory bitmap to 700 px and stores it
     * as unprinted, logging any error.
     */
    private fun queueFromBitmapSafe(
        ctx: Context,
        bitmap: Bitmap,
        orderInfo: String,
        reason: String
    ) {
        runCatching {
            val compressed = BitmapProcess.compressBmpByYourWidth(bitmap, 700)

            Utils.savedUnPrintedBitmapToLocalStorage(ctx.applicationContext, compressed, orderInfo, "QUEUE: $reason")

            compressed.recycleSafely()

            Log.d("PRINT_QUEUE", "Queued from bitmap OK. reason=$reason")
        }.onFailure { t ->
            Log.e("PRINT_QUEUE", "Queue from bitmap failed: ${t.message} reason=$reason", t)
        }
    }

    /**
     * Builds the commands in this order: initialize, one raster block per slice, feed a line, cut.
     * Any exception yields an empty list, which the caller treats as a failure.
     */
    private fun buildPrintBytesSafe(
        printType: String,
        bitmap: Bitmap
    ): List<ByteArray> {
        return runCatching {
            val bytesList = mutableListOf<ByteArray>()

            bytesList.add(DataForSendToPrinterPos80.initializePrinter())

            // "80MM" (case-insensitive) selects 520 and 150; any other type selects 320 and 50.
            // These go to printRasterBmp and cutBitmap respectively.
            val printAlgorithm = when {
                printType.equals("80MM", true) -> 520
                else -> 320
            }

            val heightMM = when {
                printType.equals("80MM", true) -> 150
                else -> 50
            }

            // If slicing throws or returns nothing, the whole bitmap is sent as one raster.
            val slices = runCatching {
                BitmapProcess.cutBitmap(heightMM, bitmap)
            }.getOrNull().orEmpty()

            val sourceList = slices.ifEmpty { listOf(bitmap) }

            sourceList.forEach { sliceBitmap ->
                if (!sliceBitmap.isRecycled) {
                    bytesList.add(
                        DataForSendToPrinterPos80.printRasterBmp(
                            0,
                            sliceBitmap,
                            BitmapToByteData.BmpType.Threshold,
                            BitmapToByteData.AlignType.Center,
                            printAlgorithm
                        )
                    )
                }
            }

            // Slices are recycled once converted. The identity guard spares the source bitmap,
            // which the caller recycles in its finally.
            slices.forEach { sliceBitmap ->
                if (sliceBitmap !== bitmap) {
                    sliceBitmap.recycleSafely()
                }
            }

            bytesList.add(DataForSendToPrinterPos80.printAndFeedLine())

            bytesList.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 102))

            bytesList
        }.getOrElse { t ->
            Log.e("PRINT", "buildPrintBytesSafe failed: ${t.message}", t)
            emptyList()
        }
    }


    private fun binderOrNull(): IMyBinder? {
        return PrinterServiceHolder.binder
    }

    /**
     * Tries JSON first, then a key=value fallback. A null or blank status, or any throw, yields
     * offline=true, which isReadyToPrint rejects. Example: when JSON gives nothing,
     * "offline=false;coverOpen=true" splits into two pairs, giving coverOpen true and every other
     * flag false.
     */
    private fun readPrinterFlagsSafe(binder: IMyBinder): PrinterFlags {
        return try {
            val statusRaw: Any = binder.GetPrinterStatus() ?: return PrinterFlags(offline = true)
            val statusText = statusRaw.toString().trim()

            if (statusText.isBlank()) return PrinterFlags(offline = true)

            runCatching {
                Gson().fromJson(statusText, PrinterFlags::class.java)
            }.getOrNull()?.let { return it }

            val map = statusText
                .removePrefix("{")
                .removeSuffix("}")
                .split(",", ";")
                .mapNotNull { token ->
                    val idx = token.indexOf("=")
                    // Tokens without '=', or with '=' first, have no key and are dropped.
                    if (idx <= 0) null
                    else token.substring(0, idx).trim() to token.substring(idx + 1).trim()
                }
                .toMap()

            PrinterFlags(
                offline = readFlag(map, "offline"),
                error = readFlag(map, "error"),
                coverOpen = readFlag(map, "coverOpen"),
                cutterError = readFlag(map, "cutterError"),
                receiptPaperEmpty = readFlag(map, "receiptPaperEmpty"),
                receiptPaperNearEmptyInner = readFlag(map, "receiptPaperNearEmptyInner"),
                cashdrawerOpen = readFlag(map, "cashdrawerOpen")
            )
        } catch (_: Throwable) {
            PrinterFlags(offline = true)
        }
    }

    private fun readFlag(map: Map<String, String>, key: String): Boolean {
        // Only "true", in any case, counts; a missing key, "1" or "yes" reads as false.
        return map[key]?.equals("true", ignoreCase = true) == true
    }

    private fun isReadyToPrint(s: PrinterFlags): Boolean {
        return !s.offline &&
                !s.error &&
                !s.coverOpen &&
                !s.cutterError &&
                !s.receiptPaperEmpty
    }

    /**
     * Does nothing when no network address is set. Otherwise the connect runs on the main thread
     * after 1200 ms; each failing job posts its own attempt.
     */
    private fun reconnectToPrinter() {
        val address = HomeActivity.printerManager.printerNetAddress

        if (!address.isNullOrBlank()) {
            mainHandler.postDelayed({
                HomeActivity.printerManager.connectNetworkPrinter(address)
            }, 1200L)
        }
    }

    /**
     * After trimming, an empty type or one of the six listed types (case-insensitive) keeps the
     * drawer shut; anything else opens it. Example: " cash " opens it, "CARD" and "" do not.
     */
    private fun shouldOpenCashDrawer(paymentType: String): Boolean {
        val type = paymentType.trim()

        if (type.isEmpty()) return false

        return !(
                type.equals("Hold", true) ||
                        type.equals("Stripe", true) ||
                        type.equals("Points", true) ||
                        type.equals("Card", true) ||
                        type.equals("Table", true) ||
                        type.equals("Canceled", true)
                )
    }

    /**
     * Opens the drawer directly, bypassing the queue and the payment-type check.
     */
    fun openCashDrawer(context: Context?) {
        val ctx = context?.applicationContext ?: return
        openCashdrawerInternal(ctx)
    }

    /**
     * Fire-and-forget: success is only logged, while a failed or throwing send marks the printer
     * not ready and schedules a reconnect. A missing binder or not-ready state reconnects without
     * sending.
     */
    private fun openCashdrawerInternal(ctx: Context) {
        val binder = PrinterServiceHolder.binder

        if (binder == null || !PrinterServiceHolder.isPrinterReady) {
            reconnectToPrinter()
            return
        }

        runCatching {
            binder.WriteSendData(object : TaskCallback {
                override fun OnSucceed() {
                    Log.d("PrinterQueueManager", "Cash drawer opened")
                }

                override fun OnFailed() {
                    PrinterServiceHolder.markReady(false)
                    reconnectToPrinter()
                }
            }, object : ProcessData {
                override fun processDataBeforeSend(): MutableList<ByteArray> {
                    return mutableListOf(
                        DataForSendToPrinterPos80.initializePrinter(),
                        DataForSendToPrinterPos80.openCashdrawer()
                    )
                }
            })
        }.onFailure {
            PrinterServiceHolder.markReady(false)
            reconnectToPrinter()
        }
    }

    /**
     * Does nothing for null or already recycled bitmaps, and swallows any error from recycle.
     */
    private fun Bitmap?.recycleSafely() {
        if (this == null || isRecycled) return
        runCatching { recycle() }
    }

    // =========================================================
    // CALLBACKS ON MAIN THREAD
    // =========================================================

    private fun postQueued(callback: PrinterQueueCallback?, job: PrintJob) {
        // Posting to the main looper lets UI code in callbacks run safely, whichever thread
        // produced the result.
        mainHandler.post {
            callback?.onQueued(job)
        }
    }

    private fun postPrinted(callback: PrinterQueueCallback?, job: PrintJob) {
        mainHandler.post {
            callback?.onPrinted(job)
        }
    }

    private fun postSavedOffline(
        callback: PrinterQueueCallback?,
        job: PrintJob?,
        reason: String
    ) {
        mainHandler.post {
            callback?.onSavedOffline(job, reason)
        }
    }

    private fun postFailed(
        callback: PrinterQueueCallback?,
        job: PrintJob?,
        reason: String
    ) {
        mainHandler.post {
            callback?.onFailed(job, reason)
        }
    }

    private fun postQueueFinished() {
        mainHandler.post {
        }
    }
}
