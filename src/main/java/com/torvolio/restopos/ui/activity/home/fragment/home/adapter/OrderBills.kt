/*
 * Wraps either an ITemsCompo or an ItemOrderData in one sealed type, so both can share a list and
 * be matched exhaustively with when.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

sealed class OrderBills {
    data class ItemCompo2(val itemCompo: ITemsCompo) : OrderBills()
    data class ItemOrderData2(val item: ItemOrderData) : OrderBills()
}
