/*
 * Adds an older page of orders to the end of the fragment's lists, skipping any whose
 * kitchenOrder_OrderNumber is already in ordersListCopy. A non-empty page is cached through
 * Utils.addOrderLocal and followed by startFilter, while an empty page sets hasMoreItems to false.
 * Errors are logged with HomeActivity.finalContext rather than the fragment's context. Every
 * onResponse path ends by calling prograssBarHideShow(true) and clearing isLoading, so the next
 * page can be requested.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Old3OrdersCallback(private val fragment: TablesFragment) : Callback<OrdersListResponce> {

    override fun onResponse(
        call: Call<OrdersListResponce>,
        response: Response<OrdersListResponce>
    ) {
        val responce = response.body()
        if (response.isSuccessful && responce != null) {
            if (responce.status) {
                // An empty page ends paging.
                if (responce.data.isEmpty()) fragment.hasMoreItems = false else {
                    Utils.addOrderLocal(responce)
                    if (responce.data.isNotEmpty()) {
                        // Keep only orders whose number is not already listed
                        val newUniqueOrders = responce.data.filter { newOrder ->
                            fragment.ordersListCopy.none { existingOrder ->
                                existingOrder.kitchenOrder_OrderNumber == newOrder.kitchenOrder_OrderNumber
                            }
                        }
                        // Appending puts new rows after the existing ones in server order. With
                        // [A,B] and a page of [B,C], only C is added, giving [A,B,C]. An
                        // all-duplicate page adds nothing but does not stop paging.
                        if (newUniqueOrders.isNotEmpty()) {
                            fragment.ordersList.addAll(newUniqueOrders)
                            fragment.ordersListCopy.addAll(newUniqueOrders)
                            fragment.orderListAdapter.notifyDataSetChanged()

                        }
                        fragment.startFilter()
                    } else {
                        fragment.hasMoreItems = false
                    }
                }
            } else {
                // Logging uses HomeActivity.finalContext, which does not depend on the fragment
                // being attached. The toast below still calls requireContext.
                ApiErrorLogger.logApiError(
                    HomeActivity.finalContext,
                    "GetTableOrders/{Table_ID}",
                    call.request().body.toString(),
                    response.body()?.toString(),
                    response.errorBody()?.toString().toString(),
                    null
                )
                Utils.showToast(fragment.requireContext(), responce.message)
            }
        } else {
            // peek() reads the error body's buffered bytes without consuming them, before the
            // response goes to handleErrorResponse.
            ApiErrorLogger.logApiError(
                HomeActivity.finalContext,
                "GetTableOrders/{Table_ID}",
                call.request().body.toString(),
                response.body()?.toString(),
                response.errorBody()?.source()?.peek()?.readUtf8().toString(),
                null
            )
            fragment.handleErrorResponse(response)
        }
        // These run after every branch, including errors, so a failed page never leaves isLoading
        // stuck at true.
        fragment.prograssBarHideShow(true)
        fragment.isLoading = false
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // The failure is logged before the isAdded check, so it is recorded even when the fragment
        // is gone. Only the UI steps below are skipped then.
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "GetTableOrders/{Table_ID}",
            null,
            null,
            t.message.toString(),
            t
        )
        if (!fragment.isAdded) return
        Utils.showToast(fragment.requireContext(), t.message.toString())
        fragment.prograssBarHideShow(true)
        fragment.isLoading = false
    }
}
