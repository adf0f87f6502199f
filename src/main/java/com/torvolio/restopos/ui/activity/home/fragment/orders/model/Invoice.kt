package com.torvolio.restopos.ui.activity.home.fragment.orders.model

/**
 * An invoice of an order.
 */
data class Invoice(
    val invoice_ID: Int
)
