/*
 * Empty no-argument callback for a cancel dismissal that needs no follow-up.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

internal object CancelDismissCallback : () -> Unit {
    override operator fun invoke() {
    }
}
