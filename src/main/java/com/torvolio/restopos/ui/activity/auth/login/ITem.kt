package com.torvolio.restopos.ui.activity.auth.login

/**
 * A menu item of a category. qty and isSelected are the menu screen's own counters.
 */
data class ITem(
    val id: Int,
    val mainCatagorie_id: Int,
    var iTem_Name: String,
    var iTem_NameCopy: String = "",
    var iTem_Price: Double,
    var iTem_PriceCopy: Double = 0.0,
    var iTem_UnitPrice: Double,
    var iTem_Promotion_Price: Double,
    var iTem_Stock_ququantity: Int,
    val iTem_LimitStock: Boolean,
    val iTem_Active: Boolean,
    val iTem_TaxiT: Boolean,
    val iTem_Colories: Int,
    val iTem_PointsToEarn: Int,
    val iTem_PointsToRedeem: Int,
    val iTem_Allow_ChooseIngerdiants: Boolean,
    val iTem_icon_file_bytes: String,
    val iTem_icon_file_name: String,
    val iTem_MevTax: String,
    val iTem_Mev_acti: String,
    val iTem_Expiration_date: String = "",
    val storebarcode: String? = null,
    val stockbar: String? = null,
    var sizes: List<Size> = emptyList(),
    val ingredients: List<Ingredient> = emptyList(),
    var item_note: String? = null,
    var qty: Int = 0,
    var isSelected: Boolean = false
)
