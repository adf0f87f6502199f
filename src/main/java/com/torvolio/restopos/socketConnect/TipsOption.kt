package com.torvolio.restopos.socketConnect

/**
 * One tip choice of the tips dialog: its number, the percentage, the amount it gives and its label.
 */
data class TipsOption(
    val id: String,
    val percent: String,
    val amount: String,
    val label: String
)
