package com.torvolio.restopos.ui.activity.auth.login

/**
 * A payment method of the business ("Cash", "Card", "Hold", "Table", "Canceled", ...).
 */
data class Gateway(
    val id: Int,
    val gateway_PaymentMethod: String,
    val modPai: String?,
    val cardTypes: List<CardType> = emptyList()
)
