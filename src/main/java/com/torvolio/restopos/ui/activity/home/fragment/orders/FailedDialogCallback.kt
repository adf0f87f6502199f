/*
 * Retries a failed refund by calling Utils.processPointOrderData again with the order, amount and
 * flags captured when the failure dialog was built. FailedDialogPaymentCallback is wired in so the
 * failure dialog closes once the payment step reports back.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

/**
 * cashRefund is carried in as given rather than derived from paymentMode as the first attempt
 * does.
 */
internal class FailedDialogCallback(private val swipedItem: Data, private val index: Int, private val amount: String, private val ordersFragment: OrdersFragment, private val languageCurrency: String, private val paymentMode: String, private val fullRefund: Boolean, private val cashRefund: Boolean) : (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        // The boolean argument is ignored. The retry sends an empty note, unlike the
        // first attempt from the cancel dialog.
        Utils.processPointOrderData(
            swipedItem = swipedItem,
            index = index,
            amount = amount,
            context = ordersFragment.requireContext(),
            languageCurrency = languageCurrency,
            paymentMode = paymentMode,
            fullRefund = fullRefund,
            cashRefund = cashRefund,
            note = "",
            onCardSelected = FailedDialogPaymentCallback(ordersFragment)
        )
    }
}
