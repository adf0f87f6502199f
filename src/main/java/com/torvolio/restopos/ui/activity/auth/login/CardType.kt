package com.torvolio.restopos.ui.activity.auth.login

/**
 * One card of the "Card" gateway; modPai is its MEV payment mode.
 */
data class CardType(
    val id: Int,
    val modPai: String
)
