package com.torvolio.restopos.ui.activity.home.fragment.orders.model

/**
 * Reply of GetAllPOSOrders and GetTableOrders: one page of orders, newest first.
 */
data class OrdersListResponce(
    var data: List<Data>,
    val message: String,
    val status: Boolean
)
