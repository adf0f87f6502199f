/*
 * Mutable service-mode settings whose defaults describe a take-out order for one client with no
 * table chosen.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

data class DineInTakeOut(
    var isDineIn: Boolean = false,
    var isTakeOut: Boolean = true,
    var typServ: String = "CMP",
    var tableNumber: String = "",
    var numberOfClients: Int = 1,
    var tableId: String = ""
)
