/*
 * Tax entry pairing an id with its tax amount.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.model

data class Tax(
    val id: Int,
    val tax_Amount: Double,
)
