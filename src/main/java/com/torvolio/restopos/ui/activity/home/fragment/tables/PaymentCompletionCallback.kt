/*
 * Finishes payment processing for a swiped order. When the caller signals navigation, it reloads
 * that single order through the fragment at the same list index.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal class PaymentCompletionCallback(
    private val fragment: TablesFragment,
    private val swipedItem: Data,
    private val index: Int
) : (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>) -> Unit {
    override fun invoke(
        isNav: Boolean,
        comboList: List<ITemsCompo2>,
        normalList: List<ItemOrderData>,
        orderData: OrderData,
        taxeList: List<Taxe>
    ) {
        // When isNav is false, nothing happens. The reload passes PaymentReloadCallback, which
        // does nothing with the returned order.
        if (isNav){
            fragment.getSingleOrdersData(swipedItem.order_ID.toString(), false, index, PaymentReloadCallback)
        }
    }
}
