/*
 * Holds the values for one order line as an immutable data class: item, combo or custom-sale
 * identifiers, quantity, discount, decimal rounding settings and loyalty point figures.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * The custom sale price and all point figures are strings, while amount is a Double.
 */
data class SendNotificationModel(
    val amount: Double,
    val business_ID: Int,
    val checkoutCompleted: Boolean,
    val comboId: Int,
    val customSaleTitle: String,
    val customSale_Price: String,
    val discount: Int,
    val ingredientIdList: List<String>,
    val isCombo: Boolean,
    val isCustomSale: Boolean,
    val itemIdList: List<ItemId>,
    val lineNumber: Int,
    val mainCategoryId: Int,
    val remove: Boolean,
    val poS_ID: Int,
    val qty: Int,
    val sizeId: Int, val roundingDirectionForDecimal: String,
    val precisionForDecimal: String,
    val discountType: String,
    val calories: String,
    val redeemPoints:String,
    val  earnPoints:String,
    val  scanPoints:String
)
