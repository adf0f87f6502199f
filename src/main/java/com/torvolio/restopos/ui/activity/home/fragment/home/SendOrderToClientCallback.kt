/*
 * Retrofit callback for sending order information to the client screen. A successful HTTP response
 * whose body has status true is only logged. A body with status false is reported to
 * ApiErrorLogger with the request body and response. A network failure is reported with its
 * throwable. Unsuccessful HTTP codes and empty bodies produce no log entry.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.SendOrderToKitchenResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendOrderToClientCallback : Callback<SendOrderToKitchenResponse> {
    override fun onResponse(call: Call<SendOrderToKitchenResponse>, response: Response<SendOrderToKitchenResponse>) {
        var data: SendOrderToKitchenResponse? = null
        data = response.body()
        if (response.isSuccessful) {
                if (data!=null){
                    if (data.status){
                        Log.d("","All Set")
                    }else{
                        val logger = ApiErrorLogger
                        // Retrofit gives a null errorBody on a successful response, so the error
                        // text logged here is normally the string "null".
                        logger.logApiError(
                            HomeActivity.finalContext,
                            "SendOrderinfoToClientScreen",
                            "${call.request().body}",
                            response.body()?.toString(),
                            "${response.errorBody()?.toString()}",
                            null
                        )
                        Log.d("Status=","Not Set")
                    }

                }
        }
    }

    override fun onFailure(call: Call<SendOrderToKitchenResponse>, t: Throwable) {
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "SendWechatToclientScreen",
            "${call.request().body}",
            null,
            "${t.message}",
            t
        )
        // Handle failure
        Log.d("Error in sending data to client screen","${t.message}")
    }
}
