/*
 * Saves the order string under the "order" preference key, then refreshes the old tax and calls
 * newOrderApi with true.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog

import com.torvolio.restopos.ui.activity.home.HomeActivity

suspend fun saveOrder(
    order: String,
    fragment: HomeFragment,
    reserveDialog: AlertDialog?
) {
    val appPreferences = HomeActivity.appPreferences
    appPreferences.saveString("order", order)
    fragment.updateOldTax()
    fragment.newOrderApi(true, NoOpBooleanCallback)
    // A null dialog is simply skipped.
    reserveDialog?.dismiss()
}
