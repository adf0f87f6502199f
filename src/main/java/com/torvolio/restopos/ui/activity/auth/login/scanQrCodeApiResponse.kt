/*
 * Status and message returned by a QR scan call, with a data payload that may be null.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class scanQrCodeApiResponse(
    val status: Boolean,
    val message: String,
    val data: Scan_QR_Data?
)
