package com.torvolio.restopos.ui.activity.home.fragment.profile.data

/**
 * Reply of UpdateEmployeeInfoPassword and UpdateEmployeeInfoEmail.
 */
data class UpdatePasswordResponse(
    val status: Boolean?,
    val message: String
)
