package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of CheckDiscountCode.
 */
data class DiscountApiResponce(
    val status: Boolean,
    val message: String
)
