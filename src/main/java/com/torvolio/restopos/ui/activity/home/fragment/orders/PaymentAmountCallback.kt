/*
 * Takes the updated remaining amount from a payment step and passes the swiped order to
 * Utils.processPointOrderData. A PaymentCompletionCallback is chained so the order can be reloaded
 * at its list index afterwards.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

class PaymentAmountCallback(
    private val swipedItem: Data,
    private val index: Int,
    private val fragment: OrdersFragment,
    private val languageCurrency: String,
    private val paymentMode: String
) : (String, Boolean) -> Unit {
    override fun invoke(
        updatedRemaining: String,
        unused: Boolean
    ) {
        // The boolean argument is ignored. The cash flag is true only when paymentMode equals
        // "Cash" exactly and case-sensitively, so "cash" passes false.
        Utils.processPointOrderData(
            swipedItem,
            index,
            updatedRemaining,
            fragment.requireContext(),
            languageCurrency,
            paymentMode,
            false,
            paymentMode == "Cash",
            "",
            PaymentCompletionCallback(fragment, swipedItem, index)
        )
    }
}
