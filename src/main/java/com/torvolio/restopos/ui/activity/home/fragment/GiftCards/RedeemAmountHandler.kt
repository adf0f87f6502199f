/*
 * Takes the chosen redeem amount and opens a scan popup for the card to charge. It passes that
 * same amount to RedeemScanHandler, so the deduction uses it once the card is read.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import com.torvolio.restopos.comman.GiftCardInputMode

import unnamed.GiftCardScanPopup

internal class RedeemAmountHandler(
    private val fragment: GiftCardFragment,
) : (Double) -> Unit {
    override fun invoke(amount: Double) {
        GiftCardScanPopup.show(
            context = fragment.requireContext(),
            title = "Scan Gift Card",
            subtitle =
                if (fragment.giftCardInputMode ==
                    GiftCardInputMode.CARD_NUMBER
                ) {
                    "Enter card number to deduct " +
                        fragment.currencySymbol +
                        fragment.formatMoney(
                            amount,
                        )
                } else {
                    "Scan secure token to deduct " +
                        fragment.currencySymbol +
                        fragment.formatMoney(
                            amount,
                        )
                },
            buttonText = "Deduct",
            onResult =
                RedeemScanHandler(
                    fragment,
                    amount,
                ),
        )
    }
}
