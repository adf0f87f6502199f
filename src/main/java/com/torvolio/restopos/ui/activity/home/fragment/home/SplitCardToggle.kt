/*
 * Switches the pay-now dialog between split-card mode and normal checkout, and flips the flag in
 * the shared BooleanRef so the caller sees the new state. Entering split mode highlights the split
 * button, shows the payable, split amount and split rows, hides the cancel/checkout row and opens
 * the keyboard on the payment field. Leaving split mode reverses the views and hides the keyboard.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay

/**
 * This must run in a coroutine, because leaving split mode suspends on delay.
 */
suspend fun HomeFragment.toggleSplitCard(isSplitted: Ref.BooleanRef) {
    if (!isSplitted.element) {
        payNowDialogBinding.llSplitCard.background = ContextCompat.getDrawable(
            binding.root.context,
            R.drawable.button_shap14
        )
        isSplitted.element = true
        payNowDialogBinding.llPaybleAmount.visibility = View.VISIBLE
        payNowDialogBinding.llSplitAmount.visibility = View.VISIBLE
        payNowDialogBinding.llSplitLayout.visibility = View.VISIBLE
        payNowDialogBinding.llCancelCheckOutLayout.visibility = View.GONE
        payNowDialogBinding.etPayment.requestFocus()
        val imm =
            HomeActivity.finalContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(payNowDialogBinding.etPayment, InputMethodManager.SHOW_IMPLICIT)
    } else {
        payNowDialogBinding.llSplitCard.background = ContextCompat.getDrawable(
            binding.root.context,
            R.drawable.boader_radios_back4
        )
        isSplitted.element = false
        payNowDialogBinding.llPaybleAmount.visibility = View.GONE
        payNowDialogBinding.llSplitAmount.visibility = View.GONE
        payNowDialogBinding.llSplitLayout.visibility = View.GONE
        payNowDialogBinding.llCancelCheckOutLayout.visibility = View.VISIBLE
        // The keyboard is hidden 500 ms after the views change, and the caller stays suspended
        // until then.
        delay(500)
        Utils.hideKeyboard(HomeActivity.finalContext, payNowDialogBinding.etPayment)
    }
}
