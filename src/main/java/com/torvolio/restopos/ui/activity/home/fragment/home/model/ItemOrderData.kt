/*
 * Holds one product line of an order as a single data class, bundling catalog details, current and
 * earlier quantities, price fields, ingredient and size choices, tax entries and kitchen order
 * identifiers.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.torvolio.restopos.ui.activity.auth.login.Ingredient
import com.torvolio.restopos.ui.activity.auth.login.Size
import com.torvolio.restopos.ui.activity.home.fragment.tables.model.MevTypeNameTax

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including mutable
 * ones, so changing quantity or isChecked alters the hash of an instance already used as a set or
 * map key. copy() is shallow, so the lists stay shared between copies, and the copy fields start
 * at zero or empty without taking their originals' values.
 */
data class ItemOrderData(
    val is_CustomSale:Boolean,
    val id: Int,
    var quantity: Int=0,
    var qtyOld: Int=0,
    var quantityCopyRef: Int=0,

    val mainCatagorie_id: Int,
    val iTem_PointsToEarn: Int,
    val iTem_PointsToRedeem: Int,
    val iTem_Colories: Int,
    val iTem_LimitStock: Boolean,
    val iTem_Stock_quentity: Int,
    val iTem_TaxiT: Boolean,
    var iTem_Name: String,
    var iTem_NameCopy: String = "",
    var iTem_icon_file_name: String,
    var iTem_icon_file_bytes: String,
    var iTem_Price: Double,
    var iTem_PriceCopy: Double = 0.0,
    var iTem_UnitPrice: Double,
    val iTem_Allow_ChooseIngerdiants: Boolean,
    val ingredients: List<Ingredient> = mutableListOf(),
    var sizes: List<Size> = mutableListOf(),
    var lineNumber: Int,
    var isChecked: Boolean=false,
    var isSelected: Boolean=false,

    var iTem_Mev_acti: String = "",
    var iTem_MevTax: String = "",
    val mev_TypeNameTaxes: List<MevTypeNameTax> = emptyList(),

    val kitchenOrderItemID:Int=0,
    val kitchenOrder_ID:Int=0,
    val iTem_ID:Int=0,
    var iTem_Promotion_Price: Double,
    var item_note: String?,
)
