/*
 * Record of order numbers, QR code data, a signature, an API URL and business and POS IDs.
 */
package com.torvolio.restopos.ui.activity.auth.login

/**
 * Only the two var fields can change after construction.
 */
data class MavData (
    val id: Int,
    val latest_Draft_TransactionNumber: String,
    val latest_Draft_OrderNumber: String,
    val latest_OrderNumber: String,
    var latest_MevOrderNumber_psiNoTrans: String,
    val mevQrcode_Device_ID_IDAPPRL: String,
    var mevQrcode_datetime_psiDatTrans: String,
    val mevQrcode_bytes: String,
    val signa_Preced: String,
    val apiurl: String,
    val business_ID: Int,
    val last_Canceled_Order: String,
    val poS_ID: Int
)
