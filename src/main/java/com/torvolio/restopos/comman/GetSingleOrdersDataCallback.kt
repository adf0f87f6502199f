package com.torvolio.restopos.comman

import android.content.Context

import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onResult runs only when the body status is true and data is non-null. On every error path it is
 * never called.
 */
class GetSingleOrdersDataCallback(private val onResult: (Data?) -> Unit , private val context: Context) : Callback<OrdersListResponce> {

    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        val responce = response.body()
        if (response.isSuccessful && responce != null) {
            if (responce.status) {

                // An empty list passes null to onResult, and a null list skips the call entirely.
                responce.data?.let { onResult(it.firstOrNull()) }
            } else {
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "GetAllPOSOrders/{Business_ID}",
                    request = "${call.request().body}",
                    responseBody = response.body()?.toString(),
                    errorBody = "${response.errorBody()?.toString()}",
                    exception = null)
            }
        } else {
            ApiErrorLogger.logApiError(
                context = HomeActivity.finalContext,
                apiName = "GetAllPOSOrders/{Business_ID}",
                request = "${call.request().body}",
                responseBody = response.body()?.toString(),
                errorBody = "${response.errorBody()?.string()}",
                exception = null
            )
        }
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        ApiErrorLogger.logApiError(
            context = HomeActivity.finalContext,
            apiName = "GetAllPOSOrders/{Business_ID}",
            request = null,
            responseBody = null,
            errorBody = "${t.message}",
            exception = t
        )
        // Only transport failures reach the user as a toast. HTTP and status errors are only
        // logged.
        Utils.showToast(context,t.message.toString())
    }
}
