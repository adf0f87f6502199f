package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of GetAuth: the bearer token and when it expires.
 */
data class TokanModel(
    val token: String,
    val expirationDate: String
)
