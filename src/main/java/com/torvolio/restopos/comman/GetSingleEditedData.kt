package com.torvolio.restopos.comman

import android.util.Log

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Returns once the call is enqueued. The cache update happens later in
 * GetSingleEditedDataCallback.
 */
suspend fun getSingleEditedData(orderNumber: String) {

    try {
        val appPreferences = HomeActivity.appPreferences
        val token = appPreferences.getString("bearerTokens", "")
        val apiService = APIclient.getClient().create(ApiService::class.java)

        // orderNumber must parse as an Int. Otherwise toInt() throws, the catch logs it, and no
        // request is sent.
        apiService.getAllOrdersApi2(businessId = HomeActivity.businessB1.id,
                pageNo = orderNumber.toInt(),
                orderBy = "Bearer $token"
        ).enqueue(GetSingleEditedDataCallback(orderNumber))
    } catch (e: Exception) {
        ApiErrorLogger.logApiError(
                context = HomeActivity.finalContext,
                apiName = "GetAllPOSOrders/{Business_ID}",
                request = null,
                responseBody = null,
                errorBody = "${e.message}",
                exception = e
        )
        Log.d("singleEdit -=--","e : $e")

        Log.d("Problem", "13  $e")
    }
}
