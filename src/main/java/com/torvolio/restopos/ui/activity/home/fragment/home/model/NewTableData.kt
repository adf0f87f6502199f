/*
 * Table record in which id and most text fields may be null, while the number, people count and
 * active flag are always present.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class NewTableData(
    val id : Int?,
    val addedBy_PersonID: Int?,
    val addedBy_BusinessID: Int?,
    val table_Name: String?,
    val tableList_number: Int,
    val tableList_NumberofPeople: Int,
    val tableList_Active: Boolean,
    val tableList_Status: String?,
    val tableList_Added_date: String?,
)
