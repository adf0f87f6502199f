/*
 * Pairs an id with a number, and both fields can be reassigned after construction.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class TableData(
    var id: Int,
    var number: Int
)
