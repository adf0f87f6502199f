/*
 * Handles the reply to a complete-order request. Success shows a confirmation toast and sets the
 * shared statusUpdate LiveData to true, while any other outcome is logged as CompleteOrder and
 * shown as an error toast.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteOrderCallback(
    private val context: Context,
    private val statusUpdate : MutableLiveData<Boolean>
) : Callback<CancelOrderResponce> {
    override fun onResponse(
        call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>
    ) {
        val responce = response.body()
        // All three must hold: a 2xx code, a non-null body and status true. A 200 reply with
        // status false counts as an error.
        if (response.isSuccessful && responce != null && responce.status) {
            Toast.makeText(context, "Order completed successfully", Toast.LENGTH_SHORT).show()
            // Unlike accepting or cancelling, completing does not stop the notification sound.
            statusUpdate.value = true
        } else {
            com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
                context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
                apiName = "CompleteOrder",
                request = call.request().body.toString(),
                responseBody = response.body()?.toString(),
                errorBody = response.errorBody()?.string().toString(),
                exception = null
            )
            // Prefers the server's message; when no body was parsed, as on a 4xx or 5xx reply, the
            // fixed fallback text shows.
            Toast.makeText(
                context, responce?.message ?: "Error completing order", Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
            context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
            apiName = "CompleteOrder",
            request = call.request().body.toString(),
            responseBody = null,
            errorBody = t.message.toString(),
            exception = t
        )
        Toast.makeText(context, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
    }
}
