/*
 * Hands the scanned card text, unchanged, to the fragment's rechargeCard; no check is made here.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class RechargeCardHandler(
    private val fragment: GiftCardFragment,
) : (String) -> Unit {
    override fun invoke(scannedText: String) {
        fragment.rechargeCard(
            scannedText,
        )
    }
}
