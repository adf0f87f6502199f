package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Overwrites the single "order" key, so only the latest order is kept.
 * Uses the fixed key "order", and any code that reads the order must use the same key.
 */
fun saveOrderToPreferences(order: String) {
    // This overwrites any earlier value stored under "order".
    HomeActivity.appPreferences.saveString("order", order)
}
