/*
 * One order line held as text; only the item is required, the other eight fields default to fixed
 * values.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class NotificationOrder(

    val iTem: String,
    val Business_ID: String = "11",
    val Quantity: String = "1",
    val MainCatagory_ID: String = "1",
    val Size_ID: String = "1",
    val Discount: String = "0.00",
    val TotalPrice: String = "0.00",
    val LineNumber: String = "1",
    val Ingrediant_ID: String = "1",

    )
