package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of NewPoint.
 */
data class AddRemovePointResponse(
    val status: Boolean,
    val message: String
)
