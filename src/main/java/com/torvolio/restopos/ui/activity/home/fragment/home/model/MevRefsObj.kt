package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * The MEV reference of an earlier receipt of the order (transaction number, date, subtotal).
 */
data class MevRefsObj(
    val mev_NoTrans: String,
    val mevQrcode_datetime_psiDatTrans: String,
    val receipt_SubTotal: Double,
    val order_ID: Int,
    val recipt_ID: Int
)
