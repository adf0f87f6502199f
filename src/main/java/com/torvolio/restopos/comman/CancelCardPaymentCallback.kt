/*
 * Handles the reply to a cancel-payment request without giving the user any feedback or changing
 * any state. It only logs failures under the name CancelPayment.
 */
package com.torvolio.restopos.comman

import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelCardPaymentCallback : Callback<CancelOrderResponce> {

    override fun onResponse(call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>) {
        // A missing body or a null status counts the same as false, so any reply other than 2xx
        // with status true is logged.
        if (!response.isSuccessful || response.body()?.status != true) {
            com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
                context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
                apiName = "CancelPayment",
                request = call.request().body.toString(),
                responseBody = response.body()?.toString(),
                errorBody = response.errorBody()?.string().toString(),
                exception = null
            )
        }
    }

    /**
     * Runs when no HTTP response arrived, so the throwable and its message are the only details
     * logged.
     */
    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
            context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
            apiName = "CancelPayment",
            request = call.request().body.toString(),
            responseBody = null,
            errorBody = t.message.toString(),
            exception = t
        )
    }

}
