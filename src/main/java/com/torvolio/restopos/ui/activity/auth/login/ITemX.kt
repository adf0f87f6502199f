package com.torvolio.restopos.ui.activity.auth.login

/**
 * An item offered inside a combo. row_Title names the combo row it belongs to; quintity is the
 * count chosen for the combo.
 */
data class ITemX(
    val id: Int,
    val mainCatagorie_id: Int,
    val row_Title: String = "",
    var iTem_Name: String,
    var iTem_Price: Double,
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
    var sizes: List<Size> = emptyList(),
    var ingredients: List<Ingredient> = emptyList(),
    var item_note: String? = null,
    var quintity: Int = 0,
    var qtyOld: Int = 0,
    var selected: Boolean = false
)
