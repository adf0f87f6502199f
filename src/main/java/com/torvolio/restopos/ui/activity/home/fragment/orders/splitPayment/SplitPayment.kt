/*
 * Bundles one payment amount with the employee account, POS, business, gateway, invoice, order,
 * receipt, software and customer ids, all as Ints.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders.splitPayment

data class SplitPayment(
    val EmployeeAccountId: Int,
    val PaymentAmount: Int,
    val POS_ID: Int,
    val Business_Id: Int,
    val Gateway_ID: Int,
    val Invoice_ID: Int,
    val Order_ID: Int,
    val Recipt_ID: Int,
    val Software_ID: Int,
    val Customer_ID: Int
)
