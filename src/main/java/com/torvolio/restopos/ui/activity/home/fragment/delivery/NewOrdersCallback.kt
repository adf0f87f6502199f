/*
 * Handles a refresh request by putting newly returned orders at the top of both fragment lists and
 * re-caching the first page of the combined list. Every handled outcome stops the swipe-refresh
 * spinner, but only while the fragment is added. Non-success replies are logged and passed to the
 * fragment's handleErrorResponse; a status-false reply shows the server message instead.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

import android.view.View
import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewOrdersCallback(private val fragment: DeliveryFragment) : Callback<OrdersListResponce> {
    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        // Returning early leaves the views alone, including the refresh spinner's state.
        if (!fragment.isAdded) return
        if (response.isSuccessful && response.body() != null) {
            val responce = response.body()
            if (responce!!.status) {
                if (responce.data.isNotEmpty()) {
                    // addAll at index 0 keeps the batch's own order: with [A, B] loaded and [X, Y]
                    // returned, the list becomes [X, Y, A, B].
                    fragment.ordersList.addAll(0, responce.data)
                    fragment.originalOrdersList.addAll(0, responce.data)
                    fragment.orderListAdapter.notifyDataSetChanged()
                    // The cache keeps the first page of the whole list, new orders on top. For
                    // example, with pageSize 20 and 25 orders, the screen keeps all 25 and the
                    // cache stores the first 20.
                    responce.data = fragment.originalOrdersList.take(fragment.pageSize)
                    fragment.appPreferences.saveString("deliveryOrder_list", Gson().toJson(responce))
                    // At least one order was just added, so this branch always hides the empty
                    // label.
                    if (fragment.originalOrdersList.isEmpty()) {
                        fragment.binding.tvNoOrder.visibility = View.VISIBLE
                    } else {
                        fragment.binding.tvNoOrder.visibility = View.GONE
                    }
                }
                // The spinner stops on any status-true reply, including one with no new orders.
                fragment.binding.srLayout.isRefreshing = false
            } else {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}",
                    call.request().body.toString(), response.body()?.toString(), response.errorBody()?.toString().toString(), null)
                fragment.binding.srLayout.isRefreshing = false
                Utils.showToast(fragment.requireContext(), responce.message)
            }
        } else {
            ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}",
                call.request().body.toString(), response.body()?.toString(), response.errorBody()?.source()?.peek()?.readUtf8().toString(), null)
            fragment.binding.srLayout.isRefreshing = false
            fragment.handleErrorResponse(response)
        }
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // The failure is logged before the isAdded check, so it is recorded even when no toast can
        // be shown.
        ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", null, null, t.message.toString(), t)
        if (!fragment.isAdded) return
        Utils.showToast(fragment.requireContext(), t.message.toString())
        fragment.binding.srLayout.isRefreshing = false
    }
}
