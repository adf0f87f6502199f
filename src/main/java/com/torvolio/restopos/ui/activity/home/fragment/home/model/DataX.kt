/*
 * Immutable record of an order's note, number, receipt and transaction details, all held as
 * strings; only receiptId may be null.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class DataX(
    val note: String,
    val orderNumber: String,
    val receiptId: String?,
    val recipt_Date: String,
    val trasnsactionID: String,
    val trasnsaction_DateTime: String
)
