/*
 * Reply model holding status, message, nested data, the order number, and receipt and transaction
 * ids with their times.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class CancelOrderResponce(
    val data: DataX,
    val message: String,
    val orderNumber: String,
    val reciptID: Int,
    val recipt_Date: String,
    val status: Boolean,
    val trasnsactionID: String,
    val trasnsaction_DateTime: String
)
