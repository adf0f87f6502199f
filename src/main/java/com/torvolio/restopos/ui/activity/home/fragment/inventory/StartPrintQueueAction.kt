/*
 * Wraps the fragment's print-queue start as a no-argument callback.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

internal class StartPrintQueueAction(
    private val fragment: InventoryFragment
) : () -> Unit {
    override fun invoke() {
        fragment.startInventoryPrintQueue()
    }
}
