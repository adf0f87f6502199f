/*
 * Gift card selection state; defaults mean no payment or card chosen.
 */
package com.torvolio.restopos.socketConnect

import com.torvolio.restopos.ui.activity.auth.login.CardType

data class GiftCardPaymentSelectedPayload(
    val isGiftCardPaymentSelected: Boolean = false,
    val selectedCard: CardType? = null
)
