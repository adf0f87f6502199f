package com.torvolio.restopos.crashReport.apiLogs

import android.content.Context
import android.util.Log
import java.io.File
import java.util.Date

/**
 * Appends failed API calls to the "crash_logs" file in the app's files directory, the file that
 * CrashUploader sends and then deletes.
 */
object ApiErrorLogger {

    @Synchronized
    fun logApiError(
        context: Context,
        apiName: String,
        request: String? = null,
        responseBody: String? = null,
        errorBody: String? = null,
        exception: Throwable? = null
    ) {
        try {
            val entry = StringBuilder()
                .append("${Date()} API error: $apiName\n")
                .append("Request: $request\n")
                .append("Response: $responseBody\n")
                .append("Error: $errorBody\n")
            if (exception != null) entry.append(Log.getStackTraceString(exception)).append("\n")
            File(context.filesDir, "crash_logs").appendText(entry.append("\n").toString())
        } catch (e: Exception) {
            Log.e("ApiErrorLogger", "Could not write the API log: ${e.message}")
        }
    }
}
