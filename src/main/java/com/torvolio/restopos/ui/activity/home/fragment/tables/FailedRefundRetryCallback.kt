/*
 * A function object holding one order's refund details: item, index, amount, currency text,
 * payment mode and the full and cash refund flags. When it is invoked, it passes all of them to
 * Utils.processPointOrderData with an empty string argument. When that call reports back, it calls
 * the fragment's prograssBarHideShow(false).
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal class FailedRefundRetryCallback(
    val swipedItem: Data,
    val index: Int,
    val amount: String,
    private val fragment: TablesFragment,
    val languageCurrency: String,
    val paymentMode: String,
    val fullRefund: Boolean,
    val cashRefund: Boolean
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        Utils.processPointOrderData(
            swipedItem,
            index,
            amount,
            fragment.requireContext(),
            languageCurrency,
            paymentMode, fullRefund, cashRefund, "",
            { _, _, _, _, _ ->
                fragment.prograssBarHideShow(false)
            })
    }
}
