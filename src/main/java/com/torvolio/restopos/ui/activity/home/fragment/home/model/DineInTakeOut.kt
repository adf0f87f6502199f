package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Defaults describe a take-out order for one client with no table.
 */
data class DineInTakeOut(
    var IsDineIn: Boolean = false,
    var IsTakeOut: Boolean = true,
    var TypServ: String = "CMP",
    var TableNumber: String = "",
    var numberOfClients: Int = 1,
    var TableId: String = ""
)
