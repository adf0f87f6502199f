/*
 * Holds a status flag, a message and a NewTableData payload; any of the three may be null.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class NewTableResponse(
    val status: Boolean?,
    val message: String?,
    val data: NewTableData?
)
