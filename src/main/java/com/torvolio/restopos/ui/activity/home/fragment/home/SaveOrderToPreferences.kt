package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Uses the fixed key "order", and any code that reads the order must use the same key.
 */
fun saveOrderToPreferences(order: String) {
    HomeActivity.appPreferences.saveString("order", order)
}
