/*
 * Handles a swipe on a refund bill row. The swiped item is moved into the matching refund list,
 * either normal or combo. The row is then removed from the bill and the adapter is notified.
 * Finally the refund subtotal and total are recalculated into the shared Ref holders. All lists
 * and holders are changed in place, so the fragment sees the updates.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.RefundBills
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import kotlin.jvm.internal.Ref

internal class RefundSwipeRemoveHandler(

    private val orderBill: MutableList<RefundBills>,
    private val refNormalList: MutableList<ItemOrderData>,
    private val refComboList: MutableList<ITemsCompo2>,
    private val fragment: HomeFragment,
    private val subTotalRe: Ref.DoubleRef,
    private val totalRe: Ref.DoubleRef


) : Function2<Int, Int, Unit> {
    override fun invoke(i: Int, direction: Int) {
        // An out-of-range index skips the removal, but the amounts are still recalculated.
        if (i >= 0 && i < orderBill.size) {
            // Perform any operation with the swiped item here
            val swipedItem = orderBill[i]
            // Other RefundBills kinds add nothing to either refund list. Their row is still
            // removed.
            val swipedItemId = when (swipedItem) {
                is RefundBills.ItemOrderData2 -> {
                    swipedItem.item.id.also {
                        refNormalList.add(swipedItem.item)
                    }
                }

                is RefundBills.ItemCompo2 -> {
                    swipedItem.itemCompo.id.also {
                        refComboList.add(swipedItem.itemCompo)
                    }
                }

                else -> {}
            }

            orderBill.removeAt(i)
            // Notify the adapter
            fragment.reFundBillAdapter.notifyItemRemoved(i)
            println("Swiped item ID: $swipedItemId")
        }

        // Runs after every swipe and recomputes from the full refund lists, not just the swiped
        // item.
        calculateRefundAmount(
            subTotalRe,
            totalRe,
            refNormalList,
            refComboList,
            fragment
        )


    }


}
