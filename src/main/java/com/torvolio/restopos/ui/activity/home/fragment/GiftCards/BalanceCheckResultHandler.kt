/*
 * Shows the result of a gift card balance lookup on the fragment's views. It clears the loading
 * state first, whatever the outcome. On success it shows the formatted balance; on failure it sets
 * the status label and shows the message.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

internal class BalanceCheckResultHandler(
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
                "Balance checked"
            fragment.tvGiftCardBalance.text =
                fragment.currencySymbol +
                fragment.formatMoney(
                    balance,
                )
        } else {
            // A failure flagged as declined reads "Declined", and any other failure reads
            // "Failed". The balance text is left as it was.
            fragment.tvGiftCardStatus.text =
                if (declined) {
                    "Declined"
                } else {
                    "Failed"
                }
            fragment.showError(
                message,
            )
        }
    }
}
