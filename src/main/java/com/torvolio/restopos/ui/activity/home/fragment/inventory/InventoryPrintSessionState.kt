/*
 * Lists the stages an inventory print session can be in.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

enum class InventoryPrintSessionState {
    LOCKED,
    READY,
    SELECTING,
    PROCESSING,
    PAUSED,
    STOPPED,
    COMPLETED
}
