/*
 * Saves the order under "order", calls newOrderApi with notShowSuccess false and an ignored
 * result, then calls updateOldTax.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

internal fun HomeFragment.saveCardOrder(order: String) {
    HomeActivity.appPreferences.saveString("order", order)
    newOrderApi(notShowSuccess = false, CardDialogResultIgnored)
    updateOldTax()
}
