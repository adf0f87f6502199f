package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * The cart of an order: plain items and combos.
 */
data class ITemsAndCompo(
    val iTems: List<ItemOrderData>,
    val iTemsCompo: List<ITemsCompo2>
)
