/*
 * Starts cancelling a swiped order by having Utils.GenerateCancelPayLoad build the payload, then
 * hands the result to a CancelReceiptPrinter.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal class CancelPayloadGenerator(
    private val swipedItem: Data,
    private val fragment: TablesFragment,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // The printer gets the same order and list index so it can reload that order once the
        // receipt is handled.
        Utils.GenerateCancelPayLoad(swipedItem,fragment.requireContext(),CancelReceiptPrinter(fragment = fragment,  swipedItem = swipedItem, index = index))
    }
}
