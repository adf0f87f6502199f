/*
 * Holds one order line that Gson turns into JSON or reads back, covering the regular, custom-sale
 * and combo cases, with nested Item entries for its items.
 */
package com.torvolio.restopos.ui.activity.home.adapter

import com.google.gson.annotations.SerializedName

/**
 * JSON keys match the property names except for businessId, which uses business_Id; the price,
 * point and decimal settings are kept as strings.
 */
data class ClientPayloadModel(
    val checkoutCompleted: Boolean,
    val customSaleTitle: String,
    val amount: Double,
    val sizeId: Int,
    val lineNumber: Int,
    val qty: Int,
    val isCustomSale: Boolean,
    var ingredientIdList: List<String>,


    val comboId: Int,
    @SerializedName("business_Id")
    val businessId: Int,
    val customSale_Price: String,
    val itemIdList: List<Item>,
    val mainCategoryId: Int,
    val isCombo: Boolean,
    val remove: Boolean,
    val roundingDirectionForDecimal: String,
    val precisionForDecimal : String,

    val calories: String,
    val redeemPoints: String,
    val earnPoints: String,

    val scanPoints: String
)
