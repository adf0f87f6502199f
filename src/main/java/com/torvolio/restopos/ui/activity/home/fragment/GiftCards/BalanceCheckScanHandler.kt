/*
 * Starts a balance check for a scanned card. It puts the buttons into the loading state, then
 * submits the text with the BALANCE action. BalanceCheckResultHandler handles the reply and clears
 * the loading state.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import com.torvolio.restopos.comman.GiftCardAction

internal class BalanceCheckScanHandler(
    private val fragment: GiftCardFragment,
) : (String) -> Unit {
    override fun invoke(scannedText: String) {
        fragment.setButtonsLoading(
            true,
        )
        // Balance checks leave the amount at its default
        fragment.submitGiftCardInput(
            scannedText,
            GiftCardAction.BALANCE,
            onResult =
                BalanceCheckResultHandler(
                    fragment,
                ),
        )
    }
}
