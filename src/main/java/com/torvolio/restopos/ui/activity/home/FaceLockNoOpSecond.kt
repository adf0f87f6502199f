/*
 * A second no-op callback; invoking it has no effect at all.
 */
package com.torvolio.restopos.ui.activity.home

object FaceLockNoOpSecond : () -> Unit {
    override fun invoke() { }
}
