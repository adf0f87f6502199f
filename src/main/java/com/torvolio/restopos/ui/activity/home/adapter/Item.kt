/*
 * Holds one item with its quantity and main category, which Gson maps to the capitalised keys Id,
 * Qty and MainCategoryId.
 */
package com.torvolio.restopos.ui.activity.home.adapter

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Qty")
    var qty: Int,
    @SerializedName("MainCategoryId")
    val mainCategoryId: Int,
    var itemName:String ="",
)
