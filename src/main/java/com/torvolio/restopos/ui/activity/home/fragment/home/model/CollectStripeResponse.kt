package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Sent to CollectPaymentStripe with the payment id, and read back as its reply.
 */
data class CollectStripeResponse(
    val collect_payment_id: String? = null,
    val dlvType: Int = 0,
    val pos_id: Int = 0,
    val status: Boolean = false,
    val message: String? = null
)
