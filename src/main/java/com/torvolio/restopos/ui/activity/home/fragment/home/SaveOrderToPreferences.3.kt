package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

fun saveOrderToPreferences(order: String) {
    // This overwrites any earlier value stored under "order".
    HomeActivity.appPreferences.saveString("order", order)
}
