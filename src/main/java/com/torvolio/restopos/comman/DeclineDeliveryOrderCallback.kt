package com.torvolio.restopos.comman

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * statusUpdate is set to true only on HTTP success with a true body status. Error and failure
 * paths show a toast and never change it.
 */
class DeclineDeliveryOrderCallback(private val context: Context,
                                   private val statusUpdate: MutableLiveData<Boolean>
) : Callback<CancelOrderResponce> {

    override fun onResponse(call: Call<CancelOrderResponce>, response: Response<CancelOrderResponce>) {
        val responce = response.body()
        if (response.isSuccessful && responce != null && responce.status) {
            Toast.makeText(context, "Order declined successfully", Toast.LENGTH_SHORT).show()
            Utils.stopNotificationSound()
            // Retrofit on Android delivers callbacks on the main thread, which setValue requires.
            statusUpdate.value = true
        } else {
            ApiErrorLogger.logApiError(
                context = HomeActivity.finalContext,
                apiName = "DeclineKitchenOrder",
                request = "${call.request().body}",
                responseBody = response.body()?.toString(),
                errorBody = "${response.errorBody()?.string()}",
                exception = null
            )
            // Falls back to fixed text when the body or its message is null.
            val errorMessage = response.body()?.message ?: "Error declining order"
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport or conversion failures are logged and shown as a toast.
     */
    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        ApiErrorLogger.logApiError(
            context = HomeActivity.finalContext,
            apiName = "DeclineKitchenOrder",
            request = "${call.request().body}",
            responseBody = null,
            errorBody = "${t.message}",
            exception = t
        )
        Toast.makeText(context, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
    }
}
