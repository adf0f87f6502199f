package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding

// Enables or disables the retry button and switches its background to match
class TryAgainButtonState(private val binding: FaildPaymentDialogBinding) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Only isClickable is toggled, so the view stays enabled and the background alone shows
        // the state.
        binding.mbTryAgain.isClickable = p1
        if (p1) binding.mbTryAgain.setBackgroundResource(R.drawable.boader_radios7) else binding.mbTryAgain.setBackgroundResource(R.drawable.boader_radios_back10)
    }
}
