package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns once the call is enqueued, and the order arrives through onResult.
 */
suspend fun getSingleOrdersData(newOrderId:String , onResult: (Data?) -> Unit , context: Context) {

    try {

        val token = HomeActivity.appPreferences.getString("bearerTokens", "")
        val apiService = APIclient.getClient().create(ApiService::class.java)
        // A non-numeric newOrderId makes parseInt throw. The catch logs it and passes null
        // to onResult on the main thread, where the Retrofit callback would deliver it.
        apiService.getSingleOrdersApi(
            businessId = HomeActivity.businessB1.id,
            orderId = Integer.parseInt(newOrderId),
            token =  "Bearer $token"
        ).enqueue(GetSingleOrdersDataCallback(onResult,context))
    } catch (e: Exception) {
        Log.e("getSingleOrdersData", "Failed to request order $newOrderId", e)
        withContext(Dispatchers.Main) { onResult(null) }
    }
}
