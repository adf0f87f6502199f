package com.torvolio.restopos.ui.activity.home.fragment.home


/**
 * Clears the flag so the cancel dialog may be shown again.
 */
internal object CancelDialogReset : Function0<Unit> {
    override fun invoke() {
        HomeFragment.isCancelDialogActive =
            false // Sets the flag to false
    }
}
