/*
 * When invoked, asks Utils.GenerateCancelPayLoad to build the cancel payload for the swiped order.
 * It passes a SwipeCancelReceiptCallback, which outputs the cancellation receipt and reloads the
 * order at its index.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

class SwipeCancelPayloadAction(
    private val swipedItem: Data,
    private val fragment: OrdersFragment,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        Utils.GenerateCancelPayLoad(
            swipedItem,
            fragment.requireContext(),
            SwipeCancelReceiptCallback(fragment, swipedItem, index)
        )
    }
}
