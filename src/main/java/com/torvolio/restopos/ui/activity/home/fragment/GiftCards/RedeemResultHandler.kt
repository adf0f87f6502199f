/*
 * Applies the result of a redeem request. It clears the loading state, then on success shows
 * "Approved", the balance from the reply and a success message. On failure it marks the status
 * "Declined" and shows the error message.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class RedeemResultHandler(
    private val fragment: GiftCardFragment,
) : (
    Boolean,
    Boolean,
    Double,
    String,
) -> Unit {
    override fun invoke(
        success: Boolean,
        declined: Boolean,
        balance: Double,
        message: String,
    ) {
        fragment.setButtonsLoading(false)
        if (success) {
            fragment.tvGiftCardStatus.text =
                "Approved"
            fragment.tvGiftCardBalance.text =
                fragment.currencySymbol +
                fragment.formatMoney(
                    balance,
                )
            fragment.showSuccess("Approved")
        } else {
            // The declined flag is not read here, so every failure shows "Declined".
            fragment.tvGiftCardStatus.text =
                "Declined"
            fragment.showError(
                message,
            )
        }
    }
}
