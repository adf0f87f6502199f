package com.torvolio.restopos.comman

import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Replaces one order inside the cached "order_list" JSON in preferences with the version just
 * fetched.
 */
class GetSingleEditedDataCallback(private val orderNumber: String) : Callback<OrdersListResponce> {

    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        val responce = response.body()

        if (response.isSuccessful && responce != null) {
            if (responce.status) {
                val combinedList = mutableListOf<Data>()

                val savedOrdersJson = HomeActivity.appPreferences.getString("order_list")
                // Without a cached list there is nothing to patch, so the fetched order is dropped
                // and nothing is saved.
                if (savedOrdersJson.isEmpty()) return

                val savedOrdersResponse = Gson().fromJson(savedOrdersJson, OrdersListResponce::class.java)
                if (savedOrdersResponse.data.isNotEmpty()) {
                    combinedList.addAll(savedOrdersResponse.data)
                }

                // Replace the cached order with the freshly fetched one
                val index = combinedList.indexOfFirst { it.kitchenOrder_OrderNumber == orderNumber }
                // If the order number is not in the cache, the list is saved back unchanged and
                // the fetched order is not added.
                val fetchedOrder = responce.data?.firstOrNull()
                if (index != -1 && fetchedOrder != null) {
                    // An empty or null order list in the response leaves the cached order as it was.
                    combinedList[index] = fetchedOrder
                }

                // Saved with an empty message and status true, whatever the cache held before.
                val updatedResponse = OrdersListResponce(combinedList, "", true)
                HomeActivity.appPreferences.saveString("order_list", Gson().toJson(updatedResponse))
                Log.d("singleEdit -=--","good")
                Log.d("singleEdit -=--",Gson().toJson(responce.data))
            } else {
                // A false status leaves the cache untouched.
                ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "GetAllPOSOrders/{Business_ID}",
                        request = "${call.request().body}",
                        responseBody = response.body()?.toString(),
                        errorBody = "${response.errorBody()?.toString()}",
                        exception = null)
                Log.d("singleEdit -=--",responce.message)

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
            Log.d("singleEdit -=--",response.toString())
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
        Log.d("singleEdit -=--",t.message.toString())

    }
}
