/*
 * Holds one pending recharge line with its local id and amount.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

data class GiftCardPendingRechargeLine(
	val localId: String,
	val lineNumber: Int,
	val amount: Double,
	val createdAt: String
)
