package com.torvolio.restopos.ui.activity.auth.login

/**
 * A menu category with its items and combos.
 */
data class MainCategory(
    val id: Int,
    val mainCatagorie_Name: String,
    val mainCatagorie_Active: Boolean = true,
    val mainCatagorie_Description: String = "",
    val mainCatagorie_MevTax: String = "",
    val mainCatagorie_Mev_acti: String = "",
    val MainCatagorie_icon_file_bytes: String = "",
    val MainCatagorie_icon_file_isIcon: Boolean = false,
    val iTems: List<ITem> = emptyList(),
    val iTemsCompo: List<ITemsCompo> = emptyList()
)
