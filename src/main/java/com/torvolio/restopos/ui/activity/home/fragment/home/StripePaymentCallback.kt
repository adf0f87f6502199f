/*
 * Handles the reply to the CollectPaymentStripe request for a new order. On a successful response
 * with a body, it records the transaction through CertificationActivity: the MEV variant when
 * Quebec MEV is on, and the non-MEV variant otherwise. It then saves the order response, generates
 * receipts in the configured receipt mode, updates the order status dialog and closes the progress
 * and retry dialogs. Unsuccessful responses and transport failures are both logged through
 * ApiErrorLogger and reported in a toast, and the progress dialog is dismissed on every path.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StripePaymentCallback(
    private val body: NewOrderResponse?,
    private val bearerTokens: String,
    private val fragment: HomeFragment,
    private val orderData: OrderData
) : Callback<CollectStripeResponse> {

    override fun onResponse(
        call: Call<CollectStripeResponse>,
        response: Response<CollectStripeResponse>
    ) {
        val responce1 = response.body()
        // Success needs both a successful status and a parsed body; a successful status with an
        // empty body takes the error branch.
        if (response.isSuccessful && responce1 != null) {
            // The receipt mode is read once, lowercased, and passed to generatReceiptLoop below.
            val receiptMode = Utils.getReceiptMode(HomeActivity.finalContext).lowercase()

            if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                val userNamea = CertificationActivity._UserName
                val _noGstUsera = CertificationActivity._noGSTUser
                val _noQstUsera = CertificationActivity._noQSTUser

                // Exceptions from the MEV call become a toast, so saving, receipts and dialog
                // updates below still run.
                try {
                    // When the order response is null, the MEV call is skipped, yet
                    // generatReceiptLoop still runs with a null body.
                    body?.let { responseData ->
                        val posReciptID = responseData.reciptID
                        val mc = CertificationActivity()

                        fragment.let {
                            mc.TransactionRequestApi(
                                it.requireContext(),
                                userNamea,
                                _noGstUsera,
                                _noQstUsera,
                                null,

                                body.order_Number,
                                posReciptID,
                                bearerTokens,
                                "9008 Home"
                            )
                        }

                    }

                } catch (e: Exception) {
                    Log.d("Problem", "10  ${e}")
                    Utils.showToast(HomeActivity.finalContext, e.toString())
                }

            } else {
                // The non-MEV call runs even when body is null, passing a null order number and 0
                // as the receipt ID.
                val mc = CertificationActivity()
                mc.TransactionNoMev(
                    HomeActivity.finalContext,
                    CertificationActivity._UserName,
                    CertificationActivity._noGSTUser,
                    CertificationActivity._noQSTUser,
                    null,
                    body?.order_Number,
                    body?.reciptID ?: 0,
                    bearerTokens,
                    "9008 Home"
                )
            }
            body?.let { Utils.saveOrderResponse(it) }

            fragment.generatReceiptLoop(body, orderData, receiptMode)

            // Update the OrderStatus dialog
            if (fragment.isAdded) {
                (fragment.activity as HomeActivity).orderStatusDialog(1)
            }
            DialogUtils.dismissProgress()
            // The retry dialog is closed only on success.
            fragment.againTryDialog.dismiss()
        } else {
            // The request body and the error body are logged as strings, together with any parsed
            // body.
            ApiErrorLogger.logApiError(
                HomeActivity.finalContext,
                "CollectPaymentStripe",
                call.request().body.toString(),
                response.body()?.toString(),
                response.errorBody()?.string().toString(),
                null

            )
            fragment.showToast(response.message().toString())
        }

        // This runs on both branches, so the error path also closes the progress dialog; on
        // success it is a second call.
        DialogUtils.dismissProgress()
    }

    /**
     * Network or conversion failures are logged, the progress dialog is dismissed and a toast is shown.
     */
    override fun onFailure(call: Call<CollectStripeResponse>, t: Throwable) {
        // A null t.message becomes the text "null" through toString in both the log and the toast.
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "CollectPaymentStripe",
            call.request().body.toString(),
            null,
            t.message.toString(),
            t

        )
        Log.d("OrderApi", "Failure: ${t.message}")
        DialogUtils.dismissProgress()
        fragment.showToast(t.message.toString())
    }
}
