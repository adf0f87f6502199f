/*
 * Takes the amount entered in a payment step and passes it to Utils.processPointOrderData. It
 * sends the swiped order, its index, the currency and the payment mode along with it, and
 * PaymentCompletionCallback receives the outcome.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal class PaymentAmountCallback(
    private val swipedItem: Data,
    private val index: Int,
    private val fragment: TablesFragment,
    private val languageCurrency: String,
    private val paymentMode: String
) : (String, Boolean) -> Unit {
    override fun invoke(amt: String, isMultiplePayment: Boolean) {
        // cashRefund is true only when the mode is exactly "Cash", with case-sensitive matching.
        Utils.processPointOrderData(swipedItem,index,amt,fragment.requireContext(),languageCurrency,paymentMode,false,cashRefund = paymentMode=="Cash","",onCardSelected = PaymentCompletionCallback(fragment = fragment, swipedItem = swipedItem, index = index))
    }
}
