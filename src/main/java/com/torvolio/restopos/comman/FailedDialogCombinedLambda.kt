package com.torvolio.restopos.comman

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

/**
 * Singleton callback for Utils.processPointOrderData. Both outcomes only dismiss
 * Utils.failedDialogClass, and the passed lists and order data are ignored.
 */
object FailedDialogCombinedLambda : (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>) -> Unit {
    override fun invoke(
            status: Boolean,
            comboItemData: List<ITemsCompo2>,
            orderItemData: List<ItemOrderData>,
            orderData: OrderData,
            taxesData: List<Taxe>
    ) {
        if (status) {
            Utils.failedDialogClass.dismiss()
        }
        else {
            Utils.failedDialogClass.dismiss()
        }
    }}
