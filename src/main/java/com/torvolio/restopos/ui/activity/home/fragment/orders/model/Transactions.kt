/*
 * Holds one transaction record as an immutable data class with value-based equality over its four
 * properties.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.model

data class Transactions (
    val business_Trasnaction_ID: String,
    val transaction_CreatedDate:  String,
    val gateway_ID: String,
    val addedBy_BusinessID:Int
)
