/*
 * Holds the refund-side bill entries: a sealed type with either an ITemsCompo2 or an
 * ItemOrderData, so both can be matched exhaustively.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

sealed class RefundBills {
    data class ItemCompo2(val itemCompo: ITemsCompo2) : RefundBills()
    data class ItemOrderData2(val item: ItemOrderData) : RefundBills()
}
