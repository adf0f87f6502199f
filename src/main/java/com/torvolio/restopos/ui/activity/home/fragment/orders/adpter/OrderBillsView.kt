/*
 * Wraps either a combo or a single order item, so one bill list can hold both; every when over
 * them must handle both cases.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.adpter

import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

sealed class OrderBillsView{
    data class ItemCompo2(val itemCompo:ITemsCompo2):OrderBillsView()
    data class ItemOrderData2(val item: ItemOrderData):OrderBillsView()
}
