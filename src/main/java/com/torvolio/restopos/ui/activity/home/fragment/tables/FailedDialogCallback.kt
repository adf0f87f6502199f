/*
 * Closes the tables fragment's failure dialog when an order-processing callback reports back. The
 * success flag is checked, but both outcomes dismiss the dialog, and the item, combo, order and
 * tax arguments are not read.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

internal class FailedDialogCallback(
    private val fragment: TablesFragment
) : Function5<Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>, Unit> {
    override fun invoke(
        isSuccess: Boolean,
        orderData1: List<ITemsCompo2>,
        orderData: List<ItemOrderData>,
        orderData_: OrderData,
        taxe: List<Taxe>
    ) {
        // Either value of isSuccess ends with failedDialogClass being dismissed.
        if (isSuccess) {
            fragment.failedDialogClass.dismiss()
        } else {
            fragment.failedDialogClass.dismiss()
        }
    }
}
