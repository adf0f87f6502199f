package com.torvolio.restopos.ui.activity.home.adapter

/**
 * A combo line of the client's cart, with the items chosen for it; amount is the line total.
 */
data class comboPayLoad(
    val url: String,
    val comboName: String,
    val amount: Double,
    val qty: Int,
    val itemIdList: List<Item>,
    val lineNumber: Int
)
