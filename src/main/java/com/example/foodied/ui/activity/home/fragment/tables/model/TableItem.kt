package com.example.foodied.ui.activity.home.fragment.tables.model

/**
 * A table button of TableAdapter.
 */
data class TableItem(
    val tableNo: String
)
