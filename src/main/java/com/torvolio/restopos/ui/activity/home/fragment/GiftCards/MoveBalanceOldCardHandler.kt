/*
 * Second step of a balance move. Once the old card is known, it opens a scan popup for the new
 * card. The old card string goes into MoveBalanceScanHandler, which needs both cards.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import unnamed.GiftCardScanPopup

internal class MoveBalanceOldCardHandler(
    private val fragment: GiftCardFragment,
) : (String) -> Unit {
    override fun invoke(oldCard: String) {
        GiftCardScanPopup.show(
            context = fragment.requireContext(),
            title = "Scan New Card",
            subtitle = "Scan the new card to receive balance",
            buttonText = "Move Balance",
            onResult =
                MoveBalanceScanHandler(
                    fragment,
                    oldCard,
                ),
        )
    }
}
