/*
 * An immutable record of one table's listing data, with reservation times kept as raw strings.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Generated equality compares all ten fields, which the list lookups rely on.
 */
data class TableListResponceItem(
    val addedBy_BusinessID: Int,
    val addedBy_PersonID: Int,
    val id: Int,
    val tableList_Active: Boolean,
    val tableList_Reserved_date: String,
    val tableList_Reserving_LastEnd_datetime: String,
    val tableList_Reserving_ending_datetime: String,
    val tableList_Reserving_starting_datetime: String,
    val tableList_Status: String,
    val tableList_number: Int
)
