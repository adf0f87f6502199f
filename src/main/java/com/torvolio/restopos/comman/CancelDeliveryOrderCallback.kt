/*
 * Handles the reply to a cancel-order request for one delivery order. On success it saves the
 * given order payload through Utils, stops the notification sound and sets statusUpdate to true.
 * Otherwise it logs the call as CancelOrder and shows an error toast.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelDeliveryOrderCallback(
    private val context: Context,
    private val orderPayload: OrderData,
    private val statusUpdate : MutableLiveData<Boolean>
) : Callback<CancelOrderResponce> {
    override fun onResponse(
        call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>
    ) {
        val responce = response.body()
        // Only a 2xx reply whose parsed body has status true counts; HTTP 200 with status false
        // takes the error branch.
        if (response.isSuccessful && responce != null && responce.status) {
            Toast.makeText(context, "Order canceled successfully", Toast.LENGTH_SHORT).show()
            // orderPayload is stored only after the server confirms the cancel, never on the error
            // or failure paths.
            Utils.saveNewOrderApiPayload(context, orderPayload)
            Utils.stopNotificationSound()
            statusUpdate.value = true
        } else {
            com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
                context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
                apiName = "CancelOrder",
                request = call.request().body.toString(),
                responseBody = response.body()?.toString(),
                errorBody = response.errorBody()?.string().toString(),
                exception = null
            )
            // Prefers the server's message; an unsuccessful reply has no parsed body, so the fixed
            // text shows.
            Toast.makeText(
                context, responce?.message ?: "Error canceling order", Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        // Unlike the response branch, this failure log carries no request body, only the throwable
        // and its message.
        com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
            context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
            apiName = "CancelOrder",
            request = null,
            responseBody = null,
            errorBody = t.message.toString(),
            exception = t
        )
        Toast.makeText(context, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
    }
}
