/*
 * Shows a payment result message in the dialog binding and dismisses the alert dialog only on
 * success. The progress indicator is dismissed in every case, and a null dialog is simply skipped.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog
import android.view.View
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding

class PaymentStatusHandler(private val alertDialog: AlertDialog?, private val dialogBinding: FaildPaymentDialogBinding) : (Pair<Boolean, String>) -> Unit {
    override fun invoke(result: Pair<Boolean, String>) {
        val (status, message) = result
        if (status) {
            alertDialog?.dismiss()
        }
        DialogUtils.dismissProgress()
        dialogBinding.tvStatus.visibility = View.VISIBLE
        dialogBinding.tvStatus.text = message
    }
}
