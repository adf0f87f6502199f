/*
 * Receives the outcome of a retried refund payment and closes the orders fragment's failure
 * dialog. The same dismiss runs for full and partial refunds, and the item lists, payload and tax
 * list passed in are not read.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

internal class FailedDialogPaymentCallback(private val ordersFragment: OrdersFragment) : (
    Boolean,
    List<ITemsCompo2>,
    List<ItemOrderData>,
    OrderData,
    List<Taxe>
) -> Unit {
    override fun invoke(
        fullRefund: Boolean,
        combo: List<ITemsCompo2>,
        normal: List<ItemOrderData>,
        item: OrderData,
        moosTaxList: List<Taxe>
    ) {
        if (fullRefund) {
            ordersFragment.failedDialogClass.dismiss()
        } else {
            ordersFragment.failedDialogClass.dismiss()
        }
    }

}
