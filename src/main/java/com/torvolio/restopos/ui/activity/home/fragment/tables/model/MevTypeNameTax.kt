package com.torvolio.restopos.ui.activity.home.fragment.tables.model

/**
 * An MEV tax type of an order line and its amount.
 */
data class MevTypeNameTax(
    val typeName: String = "",
    val tax: Double = 0.0
)
