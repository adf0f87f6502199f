/*
 * Handles one page of a table's order list, writing results straight into the fragment's shared
 * state: ordersList, ordersListCopy, the adapter, the paging flags and the bindings. A successful
 * page is cached through Utils.addOrderLocal. Page 1 replaces both lists, while later pages are
 * appended, and an empty page stops paging. If the server answers with status false, its message
 * is shown in place of the list. HTTP errors and network failures are logged and then passed to
 * the fragment or shown as a toast.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import android.view.View
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllOrdersCallback(private val fragment: TablesFragment) : Callback<OrdersListResponce> {
    override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
        // The spinner is hidden and isLoading is cleared before any branch runs, so every
        // response, good or bad, lets the fragment ask for another page.
        fragment.binding.pbLoading.visibility = View.GONE
        fragment.isLoading = false
        val responce = response.body()
        if (response.isSuccessful && responce != null) {
            if (responce.status) {
                Utils.addOrderLocal(responce)
                // Page 1 means a fresh load, so both lists are emptied first. For example, a
                // refresh that returns 5 orders leaves exactly those 5, not 5 more added after the
                // old ones.
                if (fragment.currentPage == 1) {
                    fragment.ordersList.clear()
                    fragment.ordersListCopy.clear()
                    fragment.orderListAdapter.notifyDataSetChanged()
                }

                // Both lists get the same orders, so ordersListCopy stays a mirror of ordersList.
                // startFilter is called only after the lists have grown.
                if (!responce.data.isEmpty()) {
                    fragment.ordersList.addAll(responce.data)
                    fragment.ordersListCopy.addAll(responce.data)
                    fragment.orderListAdapter.notifyDataSetChanged()
                    fragment.startFilter()
                } else {
                    // An empty page sets hasMoreItems to false. On page 1 the lists were already
                    // cleared above, so they stay empty, yet the list view is still made visible.
                    fragment.hasMoreItems = false
                }
                fragment.binding.rvOrderList.visibility = View.VISIBLE
                fragment.binding.tvNoOrder.visibility = View.GONE
                // The count label is built from originalOrdersList, not from the two lists filled
                // here.
                Utils.tablesCountLable(fragment.originalOrdersList, fragment.binding)

            } else {
                // The server answered but set status false, so the call is logged and the server's
                // message replaces the list.
                ApiErrorLogger.logApiError(
                    fragment.requireContext(),
                    "GetTableOrders/{Table_ID}",
                    call.request().body.toString(),
                    response.body()?.toString(),
                    response.errorBody()?.toString().toString(),
                    null
                )
                fragment.binding.rvOrderList.visibility = View.GONE
                fragment.binding.tvNoOrder.visibility = View.VISIBLE
                fragment.binding.tvNoOrder.text = responce.message
            }
        } else {
            // This covers a non-2xx reply or an empty body. peek() reads the error body's buffered
            // bytes without consuming them.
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
        fragment.isLoading = false
        fragment.binding.pbLoading.visibility = View.GONE
        Utils.showToast(fragment.requireContext(), t.message.toString())
    }
}
