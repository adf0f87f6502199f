package com.torvolio.restopos.comman

import android.content.Context

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

/**
 * Returns once the call is enqueued, and the order arrives through onResult.
 */
suspend fun getSingleOrdersData(newOrderId:String , onResult: (Data?) -> Unit , context: Context) {

    try {

        val token = HomeActivity.appPreferences.getString("bearerTokens", "")
        val apiService = APIclient.getClient().create(ApiService::class.java)
        // A non-numeric newOrderId makes parseInt throw. The empty catch swallows it, so nothing
        // is logged and onResult is never called.
        apiService.getSingleOrdersApi(
            businessId = HomeActivity.businessB1.id,
            orderId = Integer.parseInt(newOrderId),
            token =  "Bearer $token"
        ).enqueue(GetSingleOrdersDataCallback(onResult,context))
    } catch (e: Exception) {

    }
}
