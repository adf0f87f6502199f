/*
 * Shared callback taking a Double and a Boolean that ignores both.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

internal object SuggestionCashCallback : (Double, Boolean) -> Unit {
    override fun invoke(value: Double, flag: Boolean) {
    }
}
