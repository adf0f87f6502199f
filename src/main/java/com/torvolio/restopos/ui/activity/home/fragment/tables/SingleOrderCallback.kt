package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches one order again and patches it into the fragment's lists in place. The first order in
 * the response goes to onResult and replaces the entry with the same order_ID in ordersList and
 * ordersListCopy, and only the changed ordersList row is redrawn. All of onResponse is skipped
 * unless the fragment is added, not detached and still has a view, so a late reply never touches
 * old bindings. Errors are only logged, under the GetAllPOSOrders path.
 */
class SingleOrderCallback(
    private val fragment: TablesFragment,
    private val onResult: (Data?) -> Unit,
    private val index: Int
) :
    Callback<OrdersListResponce> {

    override fun onResponse(
        call: Call<OrdersListResponce>,
        response: Response<OrdersListResponce>
    ) {
        if (fragment.isAdded && !fragment.isDetached && fragment.view != null) {
            val responce = response.body()
            if (response.isSuccessful && responce != null) {
                if (responce.status) {
                    if (responce.data != null) {
                        // onResult is called before the lists are updated, and it gets null when
                        // data is an empty list.
                        onResult(responce.data?.firstOrNull())

                        // A match needs order_ID to be an Int. With no first order, the fallback
                        // "0" is a String, so neither list changes.
                        val order_ID = responce.data?.firstOrNull()?.order_ID ?: "0"
                        val index =
                            fragment.ordersList.indexOfFirst { it.order_ID == order_ID && order_ID is Int }
                        // The copy is searched on its own, because an order's position in the two
                        // lists need not be the same.
                        val originalIndex =
                            fragment.ordersListCopy.indexOfFirst { it.order_ID == order_ID && order_ID is Int }

                        if (index != -1) {
                            // The !! holds here because index can only be found when a first order
                            // with an Int order_ID exists.
                            fragment.ordersList[index] = responce.data?.firstOrNull()!!
                        }

                        if (originalIndex != -1) {
                            fragment.ordersListCopy[originalIndex] =
                                responce.data?.firstOrNull()!!
                        }
                        // This notifies the row found in ordersList above, if any.
                        if (index != -1) {
                            // Only the changed row is redrawn, not the whole list.
                            fragment.orderListAdapter.notifyItemChanged(index)
                        }
                    }
                } else {
                    // With status false, the call is only logged: onResult is not called and the
                    // lists stay unchanged.
                    ApiErrorLogger.logApiError(
                        HomeActivity.finalContext,
                        "GetAllPOSOrders/{Business_ID}",
                        call.request().body.toString(),
                        response.body()?.toString(),
                        response.errorBody()?.toString().toString(),
                        null
                    )
                }
            } else {
                // string() reads the error body, which uses it up.
                ApiErrorLogger.logApiError(
                    HomeActivity.finalContext,
                    "GetAllPOSOrders/{Business_ID}",
                    call.request().body.toString(),
                    response.body()?.toString(),
                    response.errorBody()?.string().toString(),
                    null
                )
            }
            // While the fragment is attached, every response stops the refresh spinner.
            fragment.binding.srLayout.isRefreshing = false
        }
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // onResult is never called on a network failure, so the caller gets no result in that
        // case.
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "GetAllPOSOrders/{Business_ID}",
            null,
            null,
            t.message.toString(),
            t
        )
        // The failure is logged even when detached, but the binding is only touched while the
        // fragment is still added.
        if (!fragment.isAdded) return
        fragment.binding.srLayout.isRefreshing = false
    }
}
