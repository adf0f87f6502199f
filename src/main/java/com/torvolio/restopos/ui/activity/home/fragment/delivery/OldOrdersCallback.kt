/*
 * Handles the reply for an older page of delivery orders. It appends the page to the fragment's
 * lists, removes repeated order_ID values from both lists, and caches every loaded order. For an
 * added fragment, every path through onResponse and onFailure ends by calling
 * prograssBarHideShow(true) and clearing isLoading. When the fragment is not added, only isLoading
 * is reset. Failed HTTP replies are logged and passed to handleErrorResponse.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

import android.view.View
import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OldOrdersCallback(private val fragment: DeliveryFragment) : Callback<OrdersListResponce> {
    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        // Clearing isLoading even when detached keeps the loading flag from staying set when the
        // fragment is not added.
        if (!fragment.isAdded) {
            fragment.isLoading = false
            return
        }
        if (response.isSuccessful && response.body() != null) {
            val responce = response.body()
            if (responce!!.status) {
                if (responce.data.isNotEmpty()) {
                    fragment.ordersList.addAll(responce.data)
                    // originalOrdersList receives all of ordersList, not just the new page, and
                    // the distinctBy pass below removes the repeats: with both lists [A, B] and
                    // page [C], the list becomes [A, B, C], the original becomes [A, B, A, B, C],
                    // and then deduplication gives [A, B, C].
                    fragment.originalOrdersList.addAll(fragment.ordersList)
                    fragment.orderListAdapter.notifyDataSetChanged()
                    // distinctBy keeps the first occurrence of each order_ID and preserves order,
                    // so earlier entries win over later copies.
                    val uniqueItems = fragment.ordersList
                        .distinctBy { it.order_ID }
                        .toMutableList()
                    fragment.ordersList.clear()
                    fragment.ordersList.addAll(uniqueItems)

                    val uniqueOriginalItems = fragment.originalOrdersList
                        .distinctBy { it.order_ID }
                        .toMutableList()
                    fragment.originalOrdersList.clear()
                    fragment.originalOrdersList.addAll(uniqueOriginalItems)
                    // This cache holds every loaded order, not just the first page, wrapped in a
                    // new reply with an empty message and status true.
                    val responce=OrdersListResponce(fragment.originalOrdersList,"",true)
                    fragment.appPreferences.saveString("deliveryOrder_list", Gson().toJson(responce))
                    if (fragment.originalOrdersList.isEmpty()) {
                        fragment.binding.tvNoOrder.visibility = View.VISIBLE
                    } else {
                        fragment.binding.tvNoOrder.visibility = View.GONE
                    }
                }
            } else {
                // requireContext is reached only after the isAdded check at the top of the method.
                ApiErrorLogger.logApiError(fragment.requireContext(), "GetAllPOSOrders/{Business_ID}",
                    call.request().body.toString(), response.body()?.toString(), response.errorBody()?.toString().toString(), null)
                Utils.showToast(fragment.requireContext(), responce.message)
            }
        } else {
            ApiErrorLogger.logApiError(fragment.requireContext(), "GetAllPOSOrders/{Business_ID}",
                call.request().body.toString(), response.body()?.toString(), response.errorBody()?.source()?.peek()?.readUtf8().toString(), null)
            fragment.handleErrorResponse(response)
        }
        // Reached on every onResponse outcome once the fragment is added.
        fragment.prograssBarHideShow(true)
        fragment.isLoading = false
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        if (!fragment.isAdded) {
            fragment.isLoading = false
            return
        }
        ApiErrorLogger.logApiError(fragment.requireContext(), "GetAllPOSOrders/{Business_ID}", null, null, t.message.toString(), t)
        Utils.showToast(fragment.requireContext(), t.message.toString())
        fragment.prograssBarHideShow(true)
        fragment.isLoading = false
    }
}
