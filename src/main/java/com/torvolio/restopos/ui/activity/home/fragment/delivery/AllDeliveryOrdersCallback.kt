/*
 * Handles the reply to a paged delivery-orders request by filling the fragment's two order lists
 * and refreshing its adapter. Page 1 replaces both lists and caches the reply as JSON under
 * "deliveryOrder_list". Later pages are appended, and an empty page turns off hasMoreItems. Both
 * the reply and failure paths reset isLoading and the loading views only while the fragment is
 * added and still has a view.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllDeliveryOrdersCallback(private val fragment: DeliveryFragment) : Callback<OrdersListResponce> {
    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        // When this guard fails, nothing is touched, so isLoading keeps its value and the loading
        // indicator is not hidden.
        if (fragment.isAdded && !fragment.isDetached && fragment.view != null) {
            fragment.binding.pbLoading.visibility = View.GONE
            fragment.isLoading = false

            if (response.isSuccessful && response.body() != null) {
                val responce = response.body()
                if (responce!!.status) {
                    // Page 1 starts a new list, so both lists are cleared first, and only this
                    // first page is written to the cache; appended pages do not update it here.
                    if (fragment.currentPage == 1) {
                        fragment.ordersList.clear()
                        fragment.originalOrdersList.clear()
                        fragment.orderListAdapter.notifyDataSetChanged()
                        fragment.appPreferences.saveString("deliveryOrder_list", Gson().toJson(responce))
                    }
                    Log.d("Delivery Order == ", responce.data.toString())
                    // An empty page is treated as the end of paging; a non-empty one is appended
                    // to both lists in the same order.
                    if (responce.data.isNotEmpty()) {
                        fragment.ordersList.addAll(responce.data)
                        fragment.originalOrdersList.addAll(responce.data)
                        fragment.orderListAdapter.notifyDataSetChanged()
                    } else {
                        fragment.hasMoreItems = false
                    }
                } else {
                    // A reply with status false is logged and its server message is shown as a
                    // toast.
                    ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}",
                        call.request().body.toString(), response.body()?.toString(), response.errorBody()?.toString().toString(), null)
                    Utils.showToast(fragment.requireContext(), responce.message)
                }
            } else {
                ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}",
                    call.request().body.toString(), response.body()?.toString(), response.errorBody()?.string().toString(), null)
            }
            fragment.prograssBarHideShow(true)
            // The empty label is driven by originalOrdersList, not ordersList, so it reflects
            // every loaded order.
            fragment.binding.tvNoOrder.visibility = if (fragment.originalOrdersList.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // Logging comes before the attached check, so failures are recorded even after the
        // fragment has left the screen.
        ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", null, null, t.message.toString(), t)
        if (fragment.isAdded && !fragment.isDetached && fragment.view != null) {
            fragment.isLoading = false
            fragment.dismissProgressDialog()
            Utils.showToast(fragment.requireContext(), t.message.toString())
            fragment.prograssBarHideShow(true)
            fragment.binding.tvNoOrder.visibility = if (fragment.originalOrdersList.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }
}
