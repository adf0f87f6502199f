/*
 * Forwards the scanned or typed card text, unchanged, to the fragment's activateNewEmptyCard.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class ActivateEmptyCardHandler(
    private val fragment: GiftCardFragment,
) : (String) -> Unit {
    override fun invoke(scannedText: String) {
        fragment.activateNewEmptyCard(
            scannedText,
        )
    }
}
