/*
 * No-argument callback that does nothing, used for swipe helper hooks.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

internal object SwipeHelperNoOpCallback : () -> Unit {
    override operator fun invoke() {
    }
}
