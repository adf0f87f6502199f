/*
 * Stores one employee-name display mode string in AppPreferences and answers which of the three
 * modes is active by case-insensitive comparison.
 */
package com.torvolio.restopos.comman

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences

object EmployeeDisplaySettingsLocal {

    private const val NAME_DISPLAY_MODE_KEY = "EmployeeNameDisplayMode"

    const val NONE = "None"
    const val FIRST_NAME = "First Name"
    const val FULL_NAME = "Full Name"

    fun setMode(
        appPreferences: AppPreferences,
        mode: String
    ) {
        appPreferences.saveString(NAME_DISPLAY_MODE_KEY, mode)
    }

    fun getMode(
        appPreferences: AppPreferences
    ): String? {
        // FULL_NAME is passed as the fallback for when nothing was saved.
        return appPreferences.getString(
            NAME_DISPLAY_MODE_KEY,
            FULL_NAME
        )
    }

    fun shouldShowFullName(
        appPreferences: AppPreferences
    ): Boolean {
        // A null or unrecognised stored value matches none of the three checks, so all of them
        // return false; "full name" still matches FULL_NAME.
        return getMode(appPreferences).equals(
            FULL_NAME,
            ignoreCase = true
        )
    }

    fun shouldShowFirstNameOnly(
        appPreferences: AppPreferences
    ): Boolean {
        return getMode(appPreferences).equals(
            FIRST_NAME,
            ignoreCase = true
        )
    }

    fun shouldHideName(
        appPreferences: AppPreferences
    ): Boolean {
        return getMode(appPreferences).equals(
            NONE,
            ignoreCase = true
        )
    }
}
