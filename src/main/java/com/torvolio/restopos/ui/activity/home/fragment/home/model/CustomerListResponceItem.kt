package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * One customer found by GetCustomerz.
 */
data class CustomerListResponceItem(
    val id: Int,
    val customer_FullName: String,
    val customer_Email: String,
    val customer_PhoneNumber: String
)
