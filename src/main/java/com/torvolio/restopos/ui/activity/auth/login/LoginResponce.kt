package com.torvolio.restopos.ui.activity.auth.login

/**
 * Reply of POSLogin and POSClientSideLogin; saved whole as "LoginData".
 */
data class LoginResponce(
    val status: Boolean,
    val message: String,
    val data: UserData
)
