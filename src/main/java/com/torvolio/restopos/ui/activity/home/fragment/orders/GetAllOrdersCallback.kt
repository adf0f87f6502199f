/*
 * Retrofit callback for one page of the orders-list request made by OrdersFragment. A successful
 * page appends its orders to both the displayed and original lists, refreshes the adapter, caches
 * the response and shows the first order's bill. An empty page marks that no more pages exist.
 * Failed statuses, HTTP errors and transport failures are logged through ApiErrorLogger and
 * reported by toast or the fragment's error handler. A late response is ignored once the
 * fragment's view is gone, while a late failure is still logged.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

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

class GetAllOrdersCallback(private val ordersFragment: OrdersFragment) : Callback<OrdersListResponce> {
       override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
           // Responses that arrive after the fragment is detached or its view is destroyed are
           // dropped entirely, including the error logging below.
           if (ordersFragment.isAdded && !ordersFragment.isDetached && ordersFragment.view != null) {
               // Cleared first so the next page can be requested; prograssBarHideShow(true) runs
               // for every outcome inside this guard.
               ordersFragment.isLoading = false
               ordersFragment.prograssBarHideShow(status = true)
               val ordersResponse = response.body()
               if (response.isSuccessful && ordersResponse != null) {
                   if (ordersResponse.status) {
                       if (ordersResponse.data.isNotEmpty()) {
                           // Appends rather than replaces, so pages accumulate in both lists, and
                           // notifyDataSetChanged redraws the whole list.
                           ordersFragment.ordersList.addAll(ordersResponse.data)
                           ordersFragment.originalOrdersList.addAll(ordersResponse.data)
                           ordersFragment.orderListAdapter.notifyDataSetChanged()
                           // The "order_list" cache is overwritten with this page's response only,
                           // not the accumulated list.
                           ordersFragment.appPreferences.saveString(
                               "order_list",
                               Gson().toJson(ordersResponse)
                           )
                           // Uses the first order of this page, so loading page 2 replaces the
                           // bill with that page's first order.
                           ordersFragment.setBill(ordersResponse.data.firstOrNull())
                       } else {
                           ordersFragment.hasMoreItems = false
                       }
                       // Only the first page sets the empty-state label and shows the server
                       // message; on later pages an empty result just stops paging quietly.
                       if (ordersFragment.currentPage == 1) {
                           ordersFragment.isOrdersPresent = ordersFragment.ordersList.isNotEmpty()
                           if (!ordersFragment.isOrdersPresent) {
                               ordersFragment.tvNoOrdersFound.visibility = View.VISIBLE
                           } else {
                               ordersFragment.tvNoOrdersFound.visibility = View.GONE
                           }
                           Utils.showToast(ordersFragment.requireContext(), ordersResponse.message)
                       }
                   } else {
                       // A body with status false logs the request body text and the error body's
                       // toString, then shows the server message.
                       ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", call.request().body.toString(), response.body()?.toString(), response.errorBody()?.toString().toString(), null)
                       Utils.showToast(ordersFragment.requireContext(), ordersResponse.message)
                       Log.d("GetAllPOSOrders api error1 ", ordersResponse.message.toString())
                   }
               } else {
                   // Covers an HTTP error or an empty body. The error body is read through peek,
                   // which does not consume its bytes, so handleErrorResponse can still read it
                   // after logging.
                   ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", call.request().body.toString(), response.body()?.toString(), response.errorBody()?.source()?.peek()?.readUtf8().toString(), null)
                   ordersFragment.handleErrorResponse(response)
                   Log.d("GetAllPOSOrders api error2 ", response.errorBody().toString())
               }
           }
       }
       /**
        * Logged before the guard, so the failure is recorded even when the fragment is gone. The
        * toast shows t.message, which prints as "null" when the throwable has no message.
        */
       override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
           ApiErrorLogger.logApiError(HomeActivity.finalContext, "GetAllPOSOrders/{Business_ID}", null, null, t.message.toString(), t)
           if (ordersFragment.isAdded && !ordersFragment.isDetached && ordersFragment.view != null) {
               ordersFragment.isLoading = false
               ordersFragment.prograssBarHideShow(status = true)
               Utils.showToast(ordersFragment.requireContext(), t.message.toString())
           }
       }
   }
