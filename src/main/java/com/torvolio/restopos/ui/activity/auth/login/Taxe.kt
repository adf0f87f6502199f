package com.torvolio.restopos.ui.activity.auth.login

/**
 * A business tax. Amounts are kept as text; tax_AmountCal and tax_AmountCopy hold the computed and
 * running amounts of the current cart.
 */
data class Taxe(
    val addedBy_BusinessID: String,
    val id: Int,
    val tax_Active: Boolean,
    var tax_Amount: String,
    val tax_Registring_Nmber: String,
    var tax_Type: String,
    val tax_name: String,
    var tax_naming: String,
    var tax_AmountCal: String,
    var tax_AmountCopy: String,
    val tax_Reference: String
)
