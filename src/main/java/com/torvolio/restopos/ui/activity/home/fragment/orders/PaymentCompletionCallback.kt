/*
 * Runs after a payment is processed. When its first argument is true, it reloads the swiped order
 * by order_ID at the same list index. The item, order and tax arguments are ignored.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

class PaymentCompletionCallback(
    private val fragment: OrdersFragment,
    private val swipedItem: Data,
    private val index: Int
) : (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>) -> Unit {

    override fun invoke(
        shouldRefresh: Boolean,
        unused2: List<ITemsCompo2>,
        unused3: List<ItemOrderData>,
        unused4: OrderData,
        unused5: List<Taxe>
    ) {
        // With false, the row is not reloaded. The reload passes false as its flag, and its
        // returned Data is dropped through PaymentDataIgnorer.
        if (shouldRefresh) {
            fragment.getSingleOrdersData(
                swipedItem.order_ID.toString(),
                false,
                index,
                PaymentDataIgnorer
            )
        }
    }
}
