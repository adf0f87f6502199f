/*
 * Retrofit callback that turns the reply to an AddRemovePointResponse request into UI actions on
 * the given HomeFragment. Transport failures, HTTP errors and null bodies are logged through
 * ApiErrorLogger under the "NewOrder" tag and shown as an error toast. A true status with
 * notShowSuccess set reloads the order saved in preferences. It then opens the fragment's result
 * dialog with the NewOrderResponse passed in at construction and empties the cart.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.AddRemovePointResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddRemovePointCallback(val  notShowSuccess: Boolean, val  homeFragment: HomeFragment, val  newOrderRespone: NewOrderResponse): Callback<AddRemovePointResponse>
{
     override fun onResponse(call: Call<AddRemovePointResponse>, response: Response<AddRemovePointResponse>)
    {
        val  response2 = response.body()

        // An HTTP error and a missing body share one exit: the error body is read as a string for
        // the log, and the toast shows the HTTP status message.
        if (!response.isSuccessful || response2 == null)
        {
            ApiErrorLogger.logApiError(HomeActivity.finalContext, "NewOrder", "${call.request().body}", response.body()?.toString(), "${response.errorBody()?.string()}", null)
            homeFragment.showToast("Error: "+response.message())
            return
        }

        // When status is true but notShowSuccess is false (the first part of a split payment), the
        // order goes on, so only the message is shown.
        if (response2.status && notShowSuccess)
        {
            // The dialog needs the full OrderData, so it is rebuilt with Gson from the JSON stored
            // under NEW_ORDER_PAYLOAD.
            val  payload = HomeActivity.appPreferences.getString("NEW_ORDER_PAYLOAD", "")
            val  orderData = Gson().fromJson(payload, OrderData::class.java)
            homeFragment.failedSuccessDialog( HomeActivity.finalContext, 2, "", "", 0, data = orderData!!, response = newOrderRespone)

            homeFragment.emptyCart( showDialog = true, IsloyPointSystem = true)
        }
        else
        {
            // Only a false status is logged here; in both branches the toast shows the server's
            // own message.
            if (!response2.status) ApiErrorLogger.logApiError(HomeActivity.finalContext, "NewOrder", "${call.request().body}", response.body()?.toString(), "${response.errorBody()?.toString()}", null)
            homeFragment.showToast(response2.message)
        }
    }

     override fun onFailure(call: Call<AddRemovePointResponse>, t: Throwable)
    {
        ApiErrorLogger.logApiError(HomeActivity.finalContext, "NewOrder", "${call.request().body}", null, "${t.message}", t)
        homeFragment.showToast("Error: "+t.message)
    }
}
