package com.torvolio.restopos.ui.activity.home.fragment.profile.data

/**
 * Reply of UpdateEmployeeInfoByPasscode.
 */
data class UpdatePasscodeResponse(
    val status: Boolean?,
    val message: String
)
