/*
 * A callback that does nothing, passed where a no-argument callback is required.
 */
package com.torvolio.restopos.ui.activity.home

object FaceLockNoOpFirst : () -> Unit {
    override fun invoke() { }
}
