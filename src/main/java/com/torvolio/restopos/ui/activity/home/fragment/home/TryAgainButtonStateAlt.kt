/*
 * Sets whether the retry button is clickable from the Boolean and swaps its background to match:
 * boader_radios7 when enabled, button_shap19 when disabled.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding

class TryAgainButtonStateAlt(private val dialogBinding: FaildPaymentDialogBinding) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        dialogBinding.mbTryAgain.isClickable = enabled
        if (enabled) dialogBinding.mbTryAgain.setBackgroundResource(R.drawable.boader_radios7) else dialogBinding.mbTryAgain.setBackgroundResource(R.drawable.button_shap19)
    }
}
