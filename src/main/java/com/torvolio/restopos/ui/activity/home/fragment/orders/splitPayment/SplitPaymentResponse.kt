/*
 * Holds a reply as a message string and a boolean status flag.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.splitPayment

data class SplitPaymentResponse(
    val message: String,
    val status: Boolean
)
