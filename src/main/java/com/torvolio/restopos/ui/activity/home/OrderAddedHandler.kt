/*
 * Its invoke body is empty, so every argument passed to this callback goes unused.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

/**
 * No-op callback for a new order response.
 */
internal object OrderAddedHandler : (NewOrderResponse, OrderData, Double) -> Unit {
    override fun invoke(response: NewOrderResponse, order: OrderData, value: Double) {
    }
}
