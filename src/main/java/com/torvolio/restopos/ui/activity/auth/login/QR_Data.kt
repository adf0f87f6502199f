package com.torvolio.restopos.ui.activity.auth.login

/**
 * code is the text that the login screen shows as a QR code.
 */
data class QR_Data(
    val code: String?
)
