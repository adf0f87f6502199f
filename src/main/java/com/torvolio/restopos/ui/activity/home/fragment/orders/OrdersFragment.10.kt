package com.torvolio.restopos.ui.activity.home.fragment.orders

import androidx.fragment.app.Fragment

/**
 * PrinterFlags defaults every flag to false, so any status not set reads as no fault.
 */
class OrdersFragment : Fragment() {

    /** Simple bag for printer status flags */
    data class PrinterFlags(
        val offline: Boolean = false,
        val error: Boolean = false,
        val coverOpen: Boolean = false,
        val cutterError: Boolean = false,
        val receiptPaperEmpty: Boolean = false,
        val receiptPaperNearEmptyInner: Boolean = false,
        val cashdrawerOpen: Boolean = false
    )

}
