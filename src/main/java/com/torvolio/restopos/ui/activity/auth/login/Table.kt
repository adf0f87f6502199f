/*
 * Holds one table record as values: owner IDs, number, active flag, status text, and reservation
 * times kept as unparsed strings.
 */
package com.torvolio.restopos.ui.activity.auth.login

/**
 * Every property is val, so changing a table means making a new instance with copy().
 */
data class Table(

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
