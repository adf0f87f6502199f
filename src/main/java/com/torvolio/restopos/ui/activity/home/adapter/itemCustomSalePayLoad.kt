package com.torvolio.restopos.ui.activity.home.adapter

/**
 * A custom sale line of the client's cart; amount is the unit price.
 */
data class itemCustomSalePayLoad(
    val url: String,
    val customSaleTitle: String,
    val amount: Double,
    val qty: Int,
    val lineNumber: Int
)
