/*
 * Discards the Data delivered when the order is reloaded after the cancel-receipt step.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

object SwipeReceiptDataIgnorer : (Data) -> Unit {
    override fun invoke(data: Data) = Unit
}
