package com.torvolio.restopos.ui.activity.home.fragment.tables.model

/**
 * A table that is free in the asked time range (GetAvailableTables).
 */
data class Data(
    val id: Int,
    val tableList_number: Int,
    val tableList_Status: String
)
