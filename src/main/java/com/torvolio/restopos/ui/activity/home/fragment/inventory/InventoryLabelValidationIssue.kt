package com.torvolio.restopos.ui.activity.home.fragment.inventory

/**
 * Pairs a label item with a message about that item.
 */
data class InventoryLabelValidationIssue(
    val item: InventoryLabelItem,
    val message: String
)
