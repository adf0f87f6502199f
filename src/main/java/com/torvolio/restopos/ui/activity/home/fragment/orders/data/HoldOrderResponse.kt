package com.torvolio.restopos.ui.activity.home.fragment.orders.data

/**
 * Reply of HoldOrder.
 */
data class HoldOrderResponse(
    val status: Boolean,
    val message: String
)
