/*
 * Passes the scanned card text, unchanged, to the fragment's destroyCard and keeps no state of its
 * own.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class DestroyCardHandler(
    private val fragment: GiftCardFragment,
) : (String) -> Unit {
    override fun invoke(scannedText: String) {
        fragment.destroyCard(
            scannedText,
        )
    }
}
