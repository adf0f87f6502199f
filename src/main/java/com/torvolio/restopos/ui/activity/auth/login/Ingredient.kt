package com.torvolio.restopos.ui.activity.auth.login

/**
 * An extra of a menu item. quintity is the count chosen in the cart, qtyOld the count before an
 * edit; forceToZero marks an extra whose price was swiped to zero.
 */
data class Ingredient(
    val id: Int,
    var quintity: Int = 0,
    var qtyOld: Int = 0,
    var forceToZero: Boolean = false,
    var iTemIngerdiant_Name: String,
    var iTemIngerdiant_NameCopy: String = "",
    var iTemIngerdiant_Price: Double,
    var iTemIngerdiant_Price2: Double = 0.0,
    var iTemIngerdiant_UnitPrice: Double,
    var iTemIngerdiant_Promotion_Price: Double,
    var iTemIngerdiant_Stock_ququantity: Int = 0,
    val iTemIngerdiant_LimitStock: Boolean = false,
    val iTemIngerdiant_Colories: Int = 0,
    var iTemIngerdiant_icon_file_bytes: String = "",
    var iTemIngerdiant_icon_file_name: String = "",
    val iTemIngerdiant_Description: String = "",
    val iTemIngerdiant_MevTax: String = "",
    val iTemIngerdiant_Mev_acti: String = ""
)
