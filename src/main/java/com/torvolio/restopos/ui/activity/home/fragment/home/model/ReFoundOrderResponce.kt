/*
 * Holds a status flag and message that are never null, plus a DataX payload that may be null.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class ReFoundOrderResponce(
    val status: Boolean,
    val message: String,
    val data: DataX?
)
