/*
 * Handles the reply to a single-order request by putting the returned orders at the top of both
 * fragment lists. It then removes repeated order_ID values, keeping the first (newest) copy of
 * each. The whole deduplicated list is cached under "deliveryOrder_list", and the adapter and
 * empty label are refreshed. Non-success replies are logged and sent to handleErrorResponse2, and
 * failures show a toast. All UI work happens only while the fragment is added.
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

class SingleOrdersCallback(private val fragment: DeliveryFragment) : Callback<OrdersListResponce> {
    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        if (!fragment.isAdded) return
        if (response.isSuccessful && response.body() != null) {
            val responce = response.body()

            if (responce!!.status) {
                // Only a null data list is skipped; an empty list still runs the rebuild and cache
                // steps.
                if (responce.data != null) {
                    fragment.ordersList.addAll(0, responce.data)
                    // Prepending the whole ordersList, then deduplicating, lets a returned order
                    // replace an older copy: with both lists [A, B] and a new A2 that shares A's
                    // order_ID, the list goes from [A2, A, B] to [A2, B], and the original goes
                    // from [A2, A, B, A, B] to [A2, B].
                    fragment.originalOrdersList.addAll(0, fragment.ordersList)

                    val uniqueItems = fragment.ordersList.distinctBy { it.order_ID }.toMutableList()
                    fragment.ordersList.clear()
                    fragment.ordersList.addAll(uniqueItems)

                    val uniqueOriginalItems = fragment.originalOrdersList
                        .distinctBy { it.order_ID }
                        .toMutableList()
                    fragment.originalOrdersList.clear()
                    fragment.originalOrdersList.addAll(uniqueOriginalItems)

                    // The cache stores every loaded order with an empty message and status true.
                    val responce = OrdersListResponce(fragment.originalOrdersList,"",true)
                    fragment.appPreferences.saveString("deliveryOrder_list", Gson().toJson(responce))
                    fragment.orderListAdapter.notifyDataSetChanged()
                    fragment.binding.srLayout.isRefreshing = false
                    if (fragment.originalOrdersList.isEmpty()) {
                        fragment.binding.tvNoOrder.visibility = View.VISIBLE
                    } else {
                        fragment.binding.tvNoOrder.visibility = View.GONE
                    }
                }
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
            // Error replies here go to handleErrorResponse2 rather than the handleErrorResponse
            // used by the paging callbacks.
            fragment.handleErrorResponse2(response)
        }
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // Logged before the isAdded check, so the failure is recorded even when the fragment is
        // gone.
        ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", null, null, t.message.toString(), t)
        if (!fragment.isAdded) return
        Utils.showToast(fragment.requireContext(), t.message.toString())
        fragment.binding.srLayout.isRefreshing = false
    }
}
