package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of CustomerBalance.
 */
data class CheckPointsResponce(
    val status: Boolean,
    val message: String
)
