/*
 * A Jackson-mapped data holder for one composite item: prices, stock, loyalty points, tax flags,
 * sizes, a note and nested ITemX2 lists. The iTems list is bound to the JSON key "iTems", while
 * the getter of items carries JsonIgnore, so Jackson skips it when reading getters for
 * serialization. The var fields, such as quintity, quantity, qtyOld, isChecked and compo_note, can
 * change after construction.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * As a data class, equals, hashCode and copy use every constructor property, including the vars,
 * so changing a quantity or isChecked changes equality. Parameters without defaults, such as id,
 * sizes and compo_note, must always be passed.
 */
data class ITemsCompo2(
    val mev_TypeNameTaxes: List<Any?> = listOf(),

    val iTemCompo_Colories: Int,
    var iTemCompo_Name: String,
    var iTemCompo_NameCopy: String = "",
    val iTemCompo_PointsToEarn: Int,
    val iTemCompo_PointsToRedeem: Int,
    val iTemCompo_Stock_quentity: Int = 0,
    var iTemCompo_Price: Double,
    val iTemCompo_PriceCopy: Double = 0.0,
    val iTemCompo_UnitPrice: Double,
    val iTemCompo_Promotion_Price: Double = 0.0,
    val iTemCompo_TaxiT: Boolean,
    val iTemCompo_LimitStock: Boolean = false,
    val iTemCompo_icon_file_bytes: String,
    val iTemCompo_Active: Boolean = true,
    val iTemCompo_icon_file_name: String,
    @JsonProperty("iTems")
    val iTems: List<ITemX2> = listOf(),
    @get:JsonIgnore // do not map this to JSON
    val items: List<ITemX2> = listOf(),

    val id: Int,
    val iTemCompo_ID: Int = 0,
    val mainCatagorie_id: Int,
    var quintity: Int,
    var quantity: Int = 0,
    val attList: List<Any> = emptyList(),
    var qtyOld: Int = 0,
    var quantityCopyRef: Int = 0,
    val sizes: List<SizeX>,
    val iTemCompo_MevTax: String,
    val iTemCompo_Mev_acti: String,
    var isChecked: Boolean = false,
    val isSelected: Boolean = false,
    var compo_note: String?,
    var iTemCompo_Description: String = "",
)
