/*
 * Reads the single crash log file from app storage, Base64-encodes it, wraps it as an attachment
 * in an invoice-shaped request and posts it with Retrofit to the invoice-sending endpoint. Control
 * enters through uploadCrashReportToServer, which starts a main-dispatcher coroutine that calls
 * uploadAllLogs. That function leaves the main thread only to read and encode the file, then
 * builds the InvoiceResponse and hands it to sendCrashReportApi. The request is queued from a
 * main-looper post, and its callback either deletes the log on a true status or records the
 * failure through ApiErrorLogger. Toasts and the logger use HomeActivity.finalContext, and the
 * business id comes from HomeActivity.businessB1, so both must be set before an upload starts.
 */
package com.torvolio.restopos.crashReport.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendanInvoiceResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CrashUploader {

    /**
     * Handles only the one file named crash_logs under filesDir; when it is absent a toast says so
     * and nothing is sent.
     */
    suspend fun uploadAllLogs(context: Context,appPreferences:AppPreferences) {

        // Everything below runs on the main thread except the file read and encoding, so the
        // toasts can be shown directly.
        withContext(Dispatchers.Main) {

            val crashLogFile = File(context.filesDir, "crash_logs")

            if(!crashLogFile.exists()){
                Utils.showToast(HomeActivity.finalContext, "No Crash report found")
                return@withContext
            }

            val file = crashLogFile

            try {
                Log.d("CrashUploader", "Preparing file: ${file.name}")

                // The whole file is read into memory and encoded on the IO dispatcher. NO_WRAP
                // keeps the Base64 text on one line, so it sits inside the JSON string without
                // embedded line breaks.
                val invoicefile = withContext(Dispatchers.IO) {
                    Base64.encodeToString(convertPdfFileToByteArray(crashLogFile.absolutePath), Base64.NO_WRAP)
                }


                val deviceCountryCode = Utils.getDeviceCountryCode(context)
                val deviceCountryCode1: String = deviceCountryCode ?: ""
                // Falls back to Canada when the device reports no country
                val countryCodeName = if (deviceCountryCode1.isEmpty()) "CA" else deviceCountryCode1


                val numericCountryCode = Utils.getNumericCountryCode(countryCodeName)

                // A country with no numeric code is sent as an empty countryId.
                val numericCountryCode1: String = numericCountryCode ?: ""


                // The crash log is carried by the invoice model: FName marks the record as a crash
                // log, Business_Transaction_ID ties it to the current business, and the personal
                // fields are left empty.
                val invoice = InvoiceResponse(
                    Business_Transaction_ID = HomeActivity.businessB1.id,
                    language = "en",
                    country = countryCodeName,
                    address = "",
                    countryId = numericCountryCode1,
                    LName = "",
                    FName = "CrashLog",
                    email = "dev@mail.example",
                    Phone = "",
                    attachment = listOf(
                        Attachment(
                            attachment_content = invoicefile.toString(),
                            attachment_file_name = crashLogFile.name
                        )
                    )
                )

                // A missing stored token becomes an empty string, which still yields a "Bearer "
                // header. The file is passed along so it can be deleted once the upload succeeds.
                sendCrashReportApi(appPreferences.getString("bearerTokens", ""),invoice,file)

            } catch (e: Exception) {
                // Read or encoding errors, including FileNotFoundException from the read, are only
                // logged, and no toast is shown for them.
                Log.e("CrashUploader", "Error preparing ${file.name}", e)
            }

        }

    }

    /**
     * Copies the file into a byte array in 1024-byte chunks until read returns -1; a 2500-byte
     * file, for example, takes reads of 1024, 1024 and 452 bytes. The use block closes the stream
     * even if a read throws.
     */
    @Throws(FileNotFoundException::class)
    fun convertPdfFileToByteArray(filePath: String):ByteArray {

        var pdfBytes: ByteArray
        val pdfFile = File(filePath)

        FileInputStream(pdfFile).use { fis ->
            val byteArrayOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var bytesRead: Int

            while ((fis.read(buffer).also { bytesRead = it }) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead)
            }

            pdfBytes = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            fis.close()
        }

        return pdfBytes
    }

    /**
     * Posts the crash report as JSON to the invoice endpoint; the log file is deleted on success.
     */
    fun sendCrashReportApi(
        bearerTokens: String,
        invoiceResponse: InvoiceResponse,
        file: File
    ) {

        // Posting to the main looper lets callers on any thread start the send. The toast and the
        // request setup run there, while enqueue performs the network call asynchronously.
        Handler(Looper.getMainLooper()).post {
            try {

                Utils.showToast(HomeActivity.finalContext, "Sending Crash report...")

                val jsonBody = Gson().toJson(invoiceResponse)
                val body = jsonBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                // A new service instance is created for every send.
                val service = APIclient.getClient().create(ApiService::class.java)
                service.sendanInvoiceApi(
                    body = body,
                    token = "Bearer $bearerTokens"
                ).enqueue(object : Callback<SendanInvoiceResponse> {
                    override fun onResponse(
                        call: Call<SendanInvoiceResponse>,
                        response: Response<SendanInvoiceResponse>
                    ) {
                        val body = response.body()
                        Log.d("CrashUploader", "Upload response for ${file.name}: $body")

                        // Success needs both a parsed body and status true. An HTTP success with
                        // status false, or a missing body, goes to the error branch and leaves the
                        // file in place for a later resend.
                        if (body!=null && body.status) {
                            Log.d("CrashUploader", "Uploaded successfully: ${file.name}")
                            Utils.showToast(HomeActivity.finalContext, "Crash report send")
                            file.delete()
                        } else {
                            // Records the request JSON, the parsed body text and the error body
                            // text. When errorBody is null, the logged text is the literal string
                            // "null".
                            ApiErrorLogger.logApiError(
                                HomeActivity.finalContext,
                                "SendanInvoice",
                                jsonBody,
                                response.body()?.toString(),
                                response.errorBody()?.string().toString(),
                                null
                            )
                            Utils.showToast(HomeActivity.finalContext, "Crash report failed")
                            Log.e("CrashUploader", "Upload failed (${response.code()}): ${file.name}")
                        }
                    }

                    // Network or conversion failures keep the log file and record the throwable
                    // together with the request JSON.
                    override fun onFailure(call: Call<SendanInvoiceResponse>, t: Throwable) {
                        ApiErrorLogger.logApiError(
                            HomeActivity.finalContext,
                            "SendanInvoice",
                            jsonBody,
                            null,
                            t.message.toString(),
                            t
                        )
                        Log.e("CrashUploader", "Upload failed for ${file.name}: ${t.message}")
                        Utils.showToast(HomeActivity.finalContext, "Crash report failed")
                    }
                })

            } catch (e: Exception) {
                Log.e("CrashUploader", "Exception during upload", e)
            }
        }
    }

    /**
     * Each call creates a fresh main-dispatcher scope that is not kept anywhere, so nothing can
     * cancel the upload, and repeated calls can run side by side.
     */
    fun uploadCrashReportToServer(appPreferences: AppPreferences){
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            uploadAllLogs(HomeActivity.finalContext,appPreferences)
        }
    }


}
