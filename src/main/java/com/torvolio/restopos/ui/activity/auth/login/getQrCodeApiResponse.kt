/*
 * Pairs a status flag and message with one required QR_Data payload.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class getQrCodeApiResponse (
    val status: Boolean,
    val message: String,
    val data: QR_Data
)
