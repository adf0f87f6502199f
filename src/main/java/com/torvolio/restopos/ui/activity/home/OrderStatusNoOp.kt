/*
 * A shared no-argument callback whose invoke deliberately does nothing.
 */
package com.torvolio.restopos.ui.activity.home

val OrderStatusNoOp = object : () -> Unit {
    override fun invoke() { /* no-op */ }
}
