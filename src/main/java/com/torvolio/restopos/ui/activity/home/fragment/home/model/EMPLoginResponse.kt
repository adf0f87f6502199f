package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of GetEmployeeInfoByPasscode; saved as "Emp_LoginData". isLogin is set by the app once the
 * employee has logged in.
 */
data class EMPLoginResponse(
    val status: Boolean,
    val message: String,
    var isLogin: Boolean = false,
    val data: EmpData
)
