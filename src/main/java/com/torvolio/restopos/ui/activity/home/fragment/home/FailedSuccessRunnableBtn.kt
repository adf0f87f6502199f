/*
 * Shows a progress dialog, then picks the retry path from the intent id. A non-empty id means a
 * card payment is pending. Its collection is requested again with the stored bearer token and the
 * POS id, and StripePaymentCallback handles the reply with the original response and order data.
 * An empty id disables the retry button, closes the retry dialog and resends the order through
 * newOrderRetry.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import kotlin.jvm.internal.Ref

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The retry of a failed payment: a card payment waiting on its intent is collected again, any
 * other failure sends the order again.
 */
class FailedSuccessRunnableBtn(
    private val fragment: HomeFragment,
    private val response: NewOrderResponse,
    private val orderData: OrderData,
    private val intentId: String
) : Runnable {
    override fun run() {
        DialogUtils.showProgress(HomeActivity.finalContext)
        if (intentId.isNotEmpty()) {
            val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
            val request = CollectStripeResponse(collect_payment_id = intentId, pos_id = HomeActivity.userData.poS_ID)
            APIclient.getClient().create(ApiService::class.java)
                .collectStripePaymentApi(
                    "Bearer $bearerTokens",
                    Gson().toJson(request).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                ).enqueue(StripePaymentCallback(response, bearerTokens, fragment, orderData))
        } else {
            // Turned off before resending, so the button cannot start a second retry while this
            // one runs.
            fragment.isTryAgainBtnClickable.value = false
            fragment.againTryDialog.dismiss()
            newOrderRetry(fragment, Ref.BooleanRef())
        }
    }
}
