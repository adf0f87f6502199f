package com.torvolio.restopos.crashReport.crash

import android.content.Context
import android.util.Log
import java.io.File
import java.util.Date

/**
 * Writes each uncaught exception to the "crash_logs" file in the app's files directory, which
 * CrashUploader sends, then hands it on to the handler that was there before.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    private lateinit var appContext: Context
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init only takes the new context, so the chain never points at itself.
        if (current !== this) {
            previousHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            File(appContext.filesDir, "crash_logs")
                .appendText("${Date()} crash in thread ${thread.name}\n${Log.getStackTraceString(throwable)}\n\n")
        } catch (e: Exception) {
            Log.e("CrashHandler", "Could not write the crash log: ${e.message}")
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
