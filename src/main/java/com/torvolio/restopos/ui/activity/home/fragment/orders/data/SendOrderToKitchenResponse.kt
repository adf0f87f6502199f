package com.torvolio.restopos.ui.activity.home.fragment.orders.data

/**
 * Reply of SendOrderToKitchen and of the client-screen pushes.
 */
data class SendOrderToKitchenResponse(
    val status: Boolean,
    val message: String
)
