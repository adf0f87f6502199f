/*
 * Calls the fragment's moveBalance with the old card captured at construction first and the newly
 * scanned card second.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class MoveBalanceScanHandler(
    private val fragment: GiftCardFragment,
    private val oldCard: String,
) : (String) -> Unit {
    override fun invoke(newCard: String) {
        fragment.moveBalance(
            oldCard,
            newCard,
        )
    }
}
