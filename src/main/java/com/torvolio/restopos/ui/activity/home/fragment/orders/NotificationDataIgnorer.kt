/*
 * Accepts order Data and does nothing, for callers that require a callback.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

object NotificationDataIgnorer : (Data) -> Unit {
    override fun invoke(data: Data) = Unit
}
