/*
 * Persists whether card-number gift-card entry is allowed, as the text "true" or "false" in
 * AppPreferences.
 */
package com.torvolio.restopos.comman

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences

object GiftCardSettingsLocal {
    fun setCardNumberModeAllowed(
        appPreferences: AppPreferences,
        allowed: Boolean
    ) {
        appPreferences.saveString(
            "GiftCardAllowCardNumberMode",
            allowed.toString()
        )
    }
    fun isCardNumberModeAllowed(
        appPreferences: AppPreferences
    ): Boolean {
        // Falls back to "false"; only a stored value equal to "true" ignoring case returns true.
        return appPreferences.getString(
            "GiftCardAllowCardNumberMode",
            false.toString()
        ).equals(
            true.toString(),
            ignoreCase = true
        )
    }
}
