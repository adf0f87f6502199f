/*
 * Swipe dismissal action that does nothing when invoked.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

object SwipeDismissAction : () -> Unit {
    override fun invoke() = Unit
}
