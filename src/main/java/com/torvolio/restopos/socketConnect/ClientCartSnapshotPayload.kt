package com.torvolio.restopos.socketConnect

import com.torvolio.restopos.ui.activity.home.adapter.ItemPayLoad
import com.torvolio.restopos.ui.activity.home.adapter.comboPayLoad
import com.torvolio.restopos.ui.activity.home.adapter.itemCustomSalePayLoad

/**
 * Full cart snapshot for the client to render.
 */
data class ClientCartSnapshotPayload(
    val subTotal: String = "0.00",
    val taxTotal: String = "0.00",
    val discountTotal: String = "0.00",
    val finalTotal: String = "0.00",
    val amountDue: String = "0.00",
    val discountOnTotal: Boolean = false,
    val type: String = "CART_SNAPSHOT",

    // Full cart content
    val normalItems: List<ItemPayLoad> = emptyList(),
    val customSaleItems: List<itemCustomSalePayLoad> = emptyList(),
    val comboItems: List<comboPayLoad> = emptyList(),

    // Discount info
    val discountType: String = "",
    val discountAmount: String = "0.00",
    val discountField: String = "",

    // Rounding settings
    val roundingDirectionForDecimal: String = "NEAREST",
    val precisionForDecimal: String = "0.05"
)
