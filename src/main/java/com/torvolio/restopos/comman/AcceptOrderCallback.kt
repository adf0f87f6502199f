/*
 * Handles the server reply to an accept-kitchen-order request. On success it shows a toast,
 * silences the notification sound and pushes true into the shared statusUpdate LiveData that a
 * caller observes. Any other outcome is logged under the name AcceptKitchenOrder and reported to
 * the user in a toast.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.widget.Toast
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptOrderCallback(
    private val context: Context,
    private val statusUpdate: androidx.lifecycle.MutableLiveData<Boolean>
) : Callback<CancelOrderResponce> {
    override fun onResponse(call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>) {
        val responce = response.body()
        // Success needs all three: a 2xx code, a parsed body and status true. For example, HTTP
        // 200 with status false still falls to the error branch.
        if (response.isSuccessful && responce != null && responce.status) {
            Toast.makeText(context, "Order accepted successfully", Toast.LENGTH_SHORT).show()
            Utils.stopNotificationSound()
            statusUpdate.value = true
        } else {
            com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
                context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
                apiName = "AcceptKitchenOrder",
                request = call.request().body.toString(),
                responseBody = response.body()?.toString(),
                errorBody = response.errorBody()?.string().toString(),
                exception = null
            )
            // The server's message wins. An unsuccessful reply such as a 500 has no parsed body,
            // so the fallback text shows.
            Toast.makeText(
                context,
                responce?.message ?: "Error accepting order",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    /**
     * Runs when no HTTP response arrived, so only the throwable and its message are logged and
     * shown.
     */
    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger.logApiError(
            context = com.torvolio.restopos.ui.activity.home.HomeActivity.finalContext,
            apiName = "AcceptKitchenOrder",
            request = call.request().body.toString(),
            responseBody = null,
            errorBody = t.message.toString(),
            exception = t
        )
        Toast.makeText(context, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
    }
}
