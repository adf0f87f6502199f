/*
 * Carries a status flag and a message as an immutable data class.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class SendanInvoiceResponse(

    val status: Boolean,
    val message: String,
)
