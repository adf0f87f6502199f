/*
 * Sets the shared HomeFragment.isCancelDialogActive flag back to false.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

internal object ClearCancelDialogFlag : () -> Unit {
    override fun invoke() { HomeFragment.isCancelDialogActive = false }
}
