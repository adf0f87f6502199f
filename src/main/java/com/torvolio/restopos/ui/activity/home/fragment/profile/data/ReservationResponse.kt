package com.torvolio.restopos.ui.activity.home.fragment.profile.data

/**
 * Reply of SendRequestPayment and CreateCustomerAccount.
 */
data class ReservationResponse(
    val status: Boolean,
    val message: String
)
