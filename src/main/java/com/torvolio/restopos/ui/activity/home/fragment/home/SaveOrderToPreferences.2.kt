package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Overwrites the single "order" key, so only the latest order is kept.
 */
internal fun saveOrderToPreferences(order: String) {
    HomeActivity.appPreferences.saveString("order", order)
}
