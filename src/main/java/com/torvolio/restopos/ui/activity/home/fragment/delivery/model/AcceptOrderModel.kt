/*
 * Immutable value that pairs a kitchen order ID with order and business IDs.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery.model

data class AcceptOrderModel(
    val kitchenOrder_ID: Int,
    val order_ID: Int,
    val business_ID: Int
)
