package com.torvolio.restopos.ui.activity.auth.login

/**
 * returned_LoginPwd stays empty until another device has scanned the code.
 */
data class Scan_QR_Data(
    val returned_LoginPwd: String?
)
