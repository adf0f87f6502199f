/*
 * Adds newly fetched orders to the top of the fragment's lists, dropping any whose
 * kitchenOrder_OrderNumber is already in ordersListCopy. The page is cached with
 * Utils.addOrderLocal before that filtering, and startFilter is called whether or not anything new
 * was added. If the server sets status false, its message is shown as a toast. HTTP errors go to
 * handleErrorResponse. Every onResponse path ends by stopping srLayout's refresh indicator.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class New3OrdersCallback(private val fragment: TablesFragment) : Callback<OrdersListResponce> {


    override fun onResponse(
        call: Call<OrdersListResponce>,
        response: Response<OrdersListResponce>
    ) {
        val responce = response.body()
        if (response.isSuccessful && responce != null) {
            if (responce.status) {
                // A successful but empty page changes neither list and is not cached.
                if (responce.data.isNotEmpty()) {
                    Utils.addOrderLocal(responce)
                    if (responce.data.isNotEmpty()) {
                        // Keep only orders whose number is not already listed
                        val newUniqueOrders = responce.data.filter { newOrder ->
                            fragment.ordersListCopy.none { existingOrder ->

                                existingOrder.kitchenOrder_OrderNumber == newOrder.kitchenOrder_OrderNumber
                            }
                        }
                        // Duplicates are checked only against ordersListCopy, and only against
                        // entries already there, so two equal numbers in one response both get in.
                        // Inserting at index 0 keeps the server's order ahead of the old rows:
                        // [A,B] plus new [C,D] becomes [C,D,A,B].
                        if (newUniqueOrders.isNotEmpty()) {
                            fragment.ordersList.addAll(0, newUniqueOrders)
                            fragment.ordersListCopy.addAll(0, newUniqueOrders)
                            fragment.orderListAdapter.notifyDataSetChanged()

                        }
                        // startFilter runs even when every fetched order was a duplicate.
                        fragment.startFilter()
                    } else {
                        fragment.hasMoreItems = false
                    }
                }
            } else {
                // The server answered but refused, so the call is logged and its message is shown
                // as a toast rather than in the list.
                ApiErrorLogger.logApiError(
                    fragment.requireContext(),
                    "GetTableOrders/{Table_ID}",
                    call.request().body.toString(),
                    response.body()?.toString(),
                    response.errorBody()?.toString().toString(),
                    null
                )

                Utils.showToast(fragment.requireContext(), responce.message)
            }
        } else {
            // peek() reads the error body's buffered bytes without consuming them.
            ApiErrorLogger.logApiError(
                fragment.requireContext(),
                "GetTableOrders/{Table_ID}",
                call.request().body.toString(),
                response.body()?.toString(),
                response.errorBody()?.source()?.peek()?.readUtf8().toString(),
                null
            )
            fragment.handleErrorResponse(response)
        }
        // This line is reached after every branch above, so the pull-to-refresh spinner stops
        // whatever the outcome.
        fragment.binding.srLayout.isRefreshing = false
    }

    override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
        // When the fragment is detached, nothing is logged or shown, because requireContext would
        // throw.
        if (!fragment.isAdded) return
        ApiErrorLogger.logApiError(
            fragment.requireContext(),
            "GetTableOrders/{Table_ID}",
            null,
            null,
            t.message.toString(),
            t
        )
        Utils.showToast(fragment.requireContext(), t.message.toString())
        fragment.binding.srLayout.isRefreshing = false
    }
}
