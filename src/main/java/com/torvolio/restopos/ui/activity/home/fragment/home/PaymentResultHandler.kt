/*
 * Handles a payment attempt's result, given as a pair of success flag and message. On success it
 * clears the shared mustCallMev flag and records the transaction through CertificationActivity,
 * with or without MEV depending on the business setting. It then saves the order response,
 * generates receipts, shows the order status and closes the retry dialog. A failure is only
 * logged. In either case the dialog binding shows the message.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log
import android.view.View
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import kotlin.jvm.internal.Ref

class PaymentResultHandler(
    private val mustCallMev: Ref.BooleanRef,
    private val body: NewOrderResponse?,
    private val bearerToken: String,
    private val fragment: HomeFragment,
    private val orderData: OrderData,
    private val binding: FaildPaymentDialogBinding
) : (Pair<Boolean, String>) -> Unit {

    override fun invoke(data: Pair<Boolean, String>) {
        val (success, message) = data
        if (success) {
            // Clearing the shared flag tells any holder of the same BooleanRef that MEV no longer
            // needs to be called for this order.
            mustCallMev.element = false
            // Read before the MEV branch because generatReceiptLoop uses it after both branches.
            val receiptMode = Utils.getReceiptMode(HomeActivity.finalContext).lowercase()
            if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                val paymentS = CertificationActivity._UserName
                val saveGst = CertificationActivity._noGSTUser
                val saveQst = CertificationActivity._noQSTUser
                try {
                    // A null response skips the MEV request entirely, while the else branch still
                    // sends its request with receipt ID 0.
                    if (body != null) {
                        val reciptID = body.reciptID
                        CertificationActivity().TransactionRequestApi(
                            fragment.requireContext(),
                            paymentS,
                            saveGst,
                            saveQst,
                            null,
                            body.order_Number,
                            reciptID,
                            bearerToken,
                            "9008 Home"
                        )
                    }
                } catch (e: Exception) {
                    // Request exceptions are logged and shown as a toast, and the flow still goes
                    // on to the save and receipt steps.
                    Log.d("Problem", "10  $e")
                    Utils.showToast(HomeActivity.finalContext, "$e")
                }
            } else {
                // MEV is off: record the transaction without it
                CertificationActivity().TransactionNoMev(
                    HomeActivity.finalContext,
                    CertificationActivity._UserName,
                    CertificationActivity._noGSTUser,
                    CertificationActivity._noQSTUser,
                    null,
                    body?.order_Number,
                    body?.reciptID ?: 0,
                    bearerToken,
                    "9008 Home"
                )
            }
            body?.let { Utils.saveOrderResponse(it) }
            fragment.generatReceiptLoop(body, orderData, receiptMode)
            // Without this guard the cast would fail when the fragment is detached and activity is
            // null.
            if (fragment.isAdded) {
                (fragment.activity as HomeActivity).orderStatusDialog(1)
            }
            DialogUtils.dismissProgress()
            fragment.againTryDialog.dismiss()
            Log.d("Payment s====", "Success: $message")
        } else {
            Log.e("Payment f==", "Failed: $message")
        }
        // set UI result
        binding.tvStatus.visibility = View.VISIBLE
        binding.tvStatus.text = message
        // Also reached on failure, so the progress indicator is hidden in every case.
        DialogUtils.dismissProgress()
    }
}
