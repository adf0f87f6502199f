package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.databinding.PrintReceiptPopUpBinding

/**
 * Pressed look of the popup's e-mail button while it is held.
 */
class EmailButtonPressRunnable(
    private val fragment: OrdersFragment,
    private val dialogBinding: PrintReceiptPopUpBinding
) : Runnable {
    override fun run() {
        // Posted once on touch down; it marks the button pressed only if the finger is
        // still down when it runs, and it does not repost itself.
        if (fragment.isHolding) {
            dialogBinding.bEmailBtn.isPressed = true
        }
    }
}
