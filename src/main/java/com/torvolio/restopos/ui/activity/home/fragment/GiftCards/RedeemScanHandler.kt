/*
 * Submits a redeem for the scanned card, using the amount fixed when the popup opened. It first
 * sets the loading state, which RedeemResultHandler clears when the reply arrives.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import com.torvolio.restopos.comman.GiftCardAction

internal class RedeemScanHandler(
    private val fragment: GiftCardFragment,
    private val amount: Double,
) : (String) -> Unit {
    override fun invoke(scannedText: String) {
        fragment.setButtonsLoading(true)
        fragment.submitGiftCardInput(
            scannedText,
            GiftCardAction.REDEEM,
            amount,
            RedeemResultHandler(
                fragment,
            ),
        )
    }
}
