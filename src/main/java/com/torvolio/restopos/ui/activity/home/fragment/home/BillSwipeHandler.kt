/*
 * Reacts to a swipe on a bill row. Order lines and combo entries are removed through the fragment,
 * which also updates the client screen. Then the row leaves the shared list, the adapter is
 * notified and setBill runs, while other row types are left in place.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.OrderBills

internal class BillSwipeHandler(
        private val fragment: HomeFragment,
        private val orderBill: MutableList<OrderBills>
    ) : (Int, Int) -> Unit {
        override fun invoke(fromPosition: Int, swipeDir: Int) {
            // Out-of-range positions do nothing at all, not even print a message.
            if (fromPosition >= 0 && fromPosition < orderBill.size) {
                val id = when (val orderBills = orderBill[fromPosition]) {
                    is OrderBills.ItemOrderData2 -> {
                        fragment.removeItem(orderBills.item.id, fromPosition, "normal")
                        fragment.removeItemUpdateClientScreen(orderBills.item.lineNumber, orderBills.item.is_CustomSale)
                        orderBills.item.id
                    }
                    is OrderBills.ItemCompo2 -> {
                        fragment.removeItem(orderBills.itemCompo.id, fromPosition, "")
                        fragment.removeItemUpdateClientScreen(orderBills.itemCompo.lineNumber, iscompo = true)
                        orderBills.itemCompo.id
                    }
                    else -> null
                }
                // Other row types give a null id, so nothing is removed and only the invalid-index
                // message is printed.
                id?.let {
                    orderBill.removeAt(fromPosition)
                    fragment.billAdapter.notifyItemRemoved(fromPosition)
                    fragment.setBill()
                    println("Swiped item ID: $it")
                } ?: println("Invalid index: $fromPosition")
            }
        }
    }
