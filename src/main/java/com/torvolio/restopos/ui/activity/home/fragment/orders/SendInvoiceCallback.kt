/*
 * Handles the result of a send-invoice request by showing a toast: success when the HTTP status is
 * successful, failure otherwise. Transport failures are also logged through ApiErrorLogger, with
 * the request body text and the exception, before the failure toast is shown.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.content.Context
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SendanInvoiceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendInvoiceCallback(
    private val context: Context
) : Callback<SendanInvoiceResponse> {

    /**
     * A successful HTTP response shows success; error status codes show failure. Only transport failures
     * reach onFailure.
     */
    override fun onResponse(
        call: Call<SendanInvoiceResponse>,
        response: Response<SendanInvoiceResponse>
    ) {
        if (response.isSuccessful) {
            Utils.showToast(context, "Email sent successfully.")
        } else {
            Utils.showToast(context, "Failed to send email.")
        }
    }

    override fun onFailure(
        call: Call<SendanInvoiceResponse>,
        t: Throwable
    ) {
        // Logs against HomeActivity.finalContext instead of the callback's own context. The
        // request body is recorded through its toString, and null stands in the response slot
        // because onFailure receives no response.
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "SendanInvoice",
            call.request().body.toString(),
            null,
            t.message.toString(),
            t
        )
        Utils.showToast(context, "Failed to send email.")
    }
}
