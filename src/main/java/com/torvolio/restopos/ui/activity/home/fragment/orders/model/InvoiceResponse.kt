package com.torvolio.restopos.ui.activity.home.fragment.orders.model

import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment

/**
 * Body of SendanInvoice: who gets the receipt or invoice by e-mail, with the PDF attached.
 */
data class InvoiceResponse(
    val FName: String,
    val LName: String,
    val email: String,
    val country: String,
    val language: String,
    val Business_Transaction_ID: Int,
    val attachment: List<Attachment>,
    val countryId: String,
    val address: String,
    val Phone: String
)
