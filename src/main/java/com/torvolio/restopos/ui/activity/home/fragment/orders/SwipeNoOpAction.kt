/*
 * Zero-argument action that does nothing when invoked.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

object SwipeNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
