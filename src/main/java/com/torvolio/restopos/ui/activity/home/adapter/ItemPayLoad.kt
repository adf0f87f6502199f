/*
 * Groups a line's amount, items, ingredients, size name, url and quantity; only amount can be
 * reassigned.
 */
package com.torvolio.restopos.ui.activity.home.adapter

data class ItemPayLoad(
    var amount: Double,
    val itemIdList: List<Item>,
    val ingredientIdList: List<String>,
    val sizeName: String,
    val url: String,
    val lineNumber: Int,
    val qty: Int
)
