package com.torvolio.restopos.ui.activity.auth.login

/**
 * Postal address of a business or customer; any part may be missing.
 */
data class Address(
    val address_Strees_number: String? = null,
    val address_Street_name: String? = null,
    val address_Provance_state: String? = null,
    val address_Postal_zipCode: String? = null,
    val address_Country: String? = null,
    val address_Country_Code: String? = null,
    val timeZoneName: String? = null
)
