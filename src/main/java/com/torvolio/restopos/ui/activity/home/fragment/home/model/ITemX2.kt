package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.torvolio.restopos.ui.activity.auth.login.Ingredient

/**
 * An item chosen inside a combo of the cart.
 */
data class ITemX2(
    val id: Int,
    val mainCatagorie_id: Int,
    var iTem_Name: String,
    var iTem_NameCopy: String = "",
    var iTem_Price: Double,
    var iTem_PriceCopy: Double = 0.0,
    var iTem_UnitPrice: Double,
    var iTem_Promotion_Price: Double,
    val iTem_TaxiT: Boolean,
    val iTem_Colories: Int,
    val iTem_PointsToEarn: Int,
    val iTem_PointsToRedeem: Int,
    val iTem_Allow_ChooseIngerdiants: Boolean,
    val iTem_MevTax: String,
    val iTem_Mev_acti: String,
    var quantity: Int = 0,
    var quintity: Int = 0,
    val ingredients: MutableList<Ingredient> = mutableListOf(),
    val sizes: List<SizeX> = emptyList(),
    var item_note: String? = null
)
