/*
 * Response envelope for table orders, carrying a status flag, message and data list.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables.model

data class TableOrderReponce(
    val status: Boolean,
    val message: String,
    val data: List<Data>,
)
