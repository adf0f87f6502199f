/*
 * Holds one tax record as a data class; equality, hashing and copy() compare all ten properties,
 * four of which are mutable.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.model

data class Tax(
    val id: Int,
    var tax_Amount: Double,
    val tax_name: String,
    var tax_naming: String,
    val tax_originalAmount: Double,
    val tax_Reference: String,
    val tax_Registring_Nmber: String,
    val tax_Type: String,
    var tax_AmountCopy: String= "0.00",
    var tax_AmountCal: String= "0.00"

)
