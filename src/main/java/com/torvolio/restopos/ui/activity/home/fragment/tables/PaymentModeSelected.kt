/*
 * Records the chosen payment mode and opens the fragment's cancel-order dialog for the swiped
 * order with that mode.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

import kotlin.jvm.internal.Ref

internal class PaymentModeSelected(
    private val paymentMode: Ref.ObjectRef<String>,
    private val fragment: TablesFragment,
    private val swipedItem: Data,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Writing into the shared reference lets other code that holds it see the chosen mode
        // afterwards.
        paymentMode.element = it
        fragment.cancelOrderDialog(kitchenorderOrdernumber = swipedItem.kitchenOrderID.toString(), index = index, totalAmount = swipedItem.total_Amount, swipedItem = swipedItem, paymentMode = paymentMode.element, swipedItem.recipts?.lastOrNull()?.isFullyPaid ?:false,)
    }
}
