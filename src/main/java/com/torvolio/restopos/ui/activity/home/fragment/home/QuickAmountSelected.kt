/*
 * Fills the cash payment field with a quick amount and then presses Pay Now in code. A manual
 * amount below the bill total shows a toast and stops before any text is set or click is sent.
 * Otherwise the manual amount, or finalTotalCopy when not manual, is written with the currency
 * prefix and trailing zero formatting.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.os.SystemClock
import android.text.Editable
import android.view.MotionEvent

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.CashPayPasscodeDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

// Handler for quick amount selection
internal class QuickAmountSelected(
    private val finalTotalCopy: Double,
    private val dialogBinding: CashPayPasscodeDialogBinding
) : Function2<Double, Boolean, Unit> {
    override fun invoke(amount: Double, manual: Boolean) {
        if (manual) {
            // An amount equal to the total passes; for example 20.0 against a total of 20.0 is
            // accepted.
            if (amount >= finalTotalCopy) {
                val formattedAmount = HomeActivity.currency + Utils.addLastZero(amount)
                dialogBinding.etPayment.setText(
                    Editable.Factory().newEditable(formattedAmount)
                )
            } else {
                Utils.showToast(HomeActivity.finalContext, "Value must greater then bill amount")
                return // Exit if amount is below the total
            }
        } else {
            val formattedTotal = HomeActivity.currency + Utils.addLastZero(finalTotalCopy)
            dialogBinding.etPayment.setText(
                Editable.Factory().newEditable(formattedTotal)
            )
        }
        // Click the Pay Now button
        dialogBinding.mbPayNowBtn.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0f, 0f, 0
            )
        )
        // A down event followed by an up event on the button triggers its click handling, as a tap
        // would.
        dialogBinding.mbPayNowBtn.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                0f, 0f, 0
            )
        )
    }
}
