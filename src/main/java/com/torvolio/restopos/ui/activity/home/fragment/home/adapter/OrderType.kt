/*
 * An order type's display title, icon resource id and active flag, held as an immutable value.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

data class OrderType(
    val title: String,
    val iconResId: Int,
    val isActive: Boolean
)
