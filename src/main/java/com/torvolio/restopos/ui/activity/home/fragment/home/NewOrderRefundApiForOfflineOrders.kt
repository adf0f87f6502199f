/*
 * Sends a cancel/refund request for an order kept offline and returns true only when the reply is
 * successful, has a body and has status true. Before the call it clears the saved NewOrderResponse
 * and marks the stored order data. It then sends that data as JSON to cancelTableOrderApi.
 * execute() waits on the calling thread for the reply. HTTP failures and exceptions are logged and
 * return false instead of propagating.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun newOrderRefundApiForOfflineOrders(refundOrder: OfflineRefundOrderDataClass): Boolean {
    HomeActivity.appPreferences.saveString("NewOrderResponse", "")
    val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
    val orderData = refundOrder.orderData
    // These fields are set on the same object that is serialized below, so they reach the JSON
    // body.
    orderData.modImpr = "AUC"
    // A full refund marks the order canceled; a partial one leaves isCanceled false.
    orderData.isCanceled = refundOrder.fullRefund
    orderData.editingOrder = true
    val orderResponse = refundOrder.responseData
    Log.d("kitchenOrderID === ", orderResponse?.kitchenOrderID.toString())
    val payload = orderData
    val jsonPayload = Gson().toJson(payload)
    val requestBody = jsonPayload.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    return try {
        // A missing response falls back to order ID 0 and refund amount 0.0. The full-refund and
        // refund flags are always opposite.
        val response = APIclient.getClient().create(ApiService::class.java).cancelTableOrderApi(
            orderData = requestBody,
            orderId = orderResponse?.kitchenOrderID ?: 0,
            businessID = HomeActivity.businessB1.id,
            refundAmount = orderResponse?.total_Amount?.toDouble()?: 0.0,
            posId = HomeActivity.userData.poS_ID,
            isFullRefundValue = refundOrder.fullRefund,
            isRefundValue = !refundOrder.fullRefund,
            refundRecNo = if (refundOrder.fullRefund) null else orderResponse?.recipts?.lastOrNull()?.recipt_ID ?: 0,
            isMoneyBackValue = refundOrder.fullRefund,
            isCashRefundValue = (orderResponse?.recipts?.lastOrNull()?.receipt_PaymentMethod ?: "") == "cash",
            empId = (HomeActivity.emp_LoginData?.data?.id ?: 0).toString(),
            "Bearer $bearerTokens"
        ).execute()
        val responce = response.body()
        Log.d("Offline refund response ===", responce.toString())
        if (response.isSuccessful && responce != null && responce.status) {
            true
        } else {
            ApiErrorLogger.logApiError(HomeActivity.finalContext,"CancelTableOrder",requestBody.toString(),null,response.errorBody()?.string(),null)
            false
        }
    } catch (e: Exception) {
        Log.d("Offline refund error ===", e.message.toString())
        ApiErrorLogger.logApiError(HomeActivity.finalContext,"CancelTableOrder",requestBody.toString(),null,e.message,e)
        false
    }
}
