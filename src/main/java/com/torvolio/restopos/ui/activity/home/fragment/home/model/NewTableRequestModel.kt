/*
 * Table fields like NewTableData but with no id, and every field required and non-null.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class NewTableRequestModel(
    val addedBy_PersonID: Int,
    val addedBy_BusinessID: Int,
    val table_Name: String,
    val tableList_number: Int,
    val tableList_NumberofPeople: Int,
    val tableList_Active: Boolean,
    val tableList_Status: String,
    val tableList_Added_date: String
)
