/*
 * Holds one paid recharge credit with optional order and receipt ids.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

data class GiftCardPaidRechargeCredit(
	val creditId: String,
	val amount: Double,
	val orderId: Int?,
	val receiptId: Int?,
	val paidAt: String
)
