/*
 * Discards the Data delivered after a post-payment order reload.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

object PaymentDataIgnorer : (Data) -> Unit {
    override fun invoke(data: Data) = Unit
}
