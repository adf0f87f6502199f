/*
 * Pairs an order's identifiers with its OrderData and a mutable API status flag.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class OfflineOrderDataClass(
val orderNumber:String,
val orderTransactionId:String,
val mevOrderNumber_psiNoTrans:String,
var apiStatus: Boolean = false,
var orderData: OrderData
)
