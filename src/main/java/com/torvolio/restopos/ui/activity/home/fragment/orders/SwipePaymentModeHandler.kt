/*
 * Records the payment mode chosen for a swiped order. It then opens the cancel-order dialog with
 * the kitchen order ID, total, index and fully-paid state.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlin.jvm.internal.Ref

class SwipePaymentModeHandler(
    private val paymentMode: Ref.ObjectRef<String>,
    private val fragment: OrdersFragment,
    private val swipedItem: Data,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Writes into the shared ObjectRef, so every holder of the same reference sees the
        // selected mode.
        paymentMode.element = it
        fragment.cancelOrderDialog(
            swipedItem.kitchenOrderID.toString(),
            index,
            swipedItem.total_Amount,
            swipedItem,
            paymentMode.element,
            swipedItem.recipts?.lastOrNull()?.isFullyPaid ?: false
        )
    }
}
