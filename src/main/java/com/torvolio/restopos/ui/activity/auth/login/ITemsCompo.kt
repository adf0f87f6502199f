package com.torvolio.restopos.ui.activity.auth.login

/**
 * A combo of a category. iTems is the menu's choice of items; items holds the ones picked for the
 * cart.
 */
data class ITemsCompo(
    val id: Int,
    val mainCatagorie_id: Int,
    var iTemCompo_Name: String,
    var iTemCompo_NameCopy: String = "",
    var iTemCompo_Price: Double,
    var iTemCompo_Price2: Double = 0.0,
    var iTemCompo_PriceCopy: Double = 0.0,
    var iTemCompo_UnitPrice: Double,
    var iTemCompo_Promotion_Price: Double,
    var iTemCompo_Stock_ququantity: Int,
    val iTemCompo_LimitStock: Boolean,
    val iTemCompo_Active: Boolean = true,
    val iTemCompo_TaxiT: Boolean,
    val iTemCompo_Colories: Int,
    val iTemCompo_PointsToEarn: Int,
    val iTemCompo_PointsToRedeem: Int,
    val iTemCompo_icon_file_bytes: String,
    val iTemCompo_icon_file_name: String,
    val iTemCompo_MevTax: String,
    val iTemCompo_Mev_acti: String,
    val iTemCompo_Description: String = "",
    val iTemCompo_Expiration_date: String = "",
    val iTemCompo_Selling_Expiration_date: String = "",
    val storebarcode: String? = null,
    val stockbar: String? = null,
    val iTems: List<ITemX> = emptyList(),
    var items: MutableList<ITemX>? = null,
    var compo_note: String? = null,
    var quintity: Int = 0,
    var qtyOld: Int = 0,
    var lineNumber: Int = 0,
    var isSelected: Boolean = false
)
