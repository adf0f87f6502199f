/*
 * Stores the given order string in preferences under the key "order".
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity

fun saveOrderAction(order: String) {
    HomeActivity.appPreferences.saveString("order", order)
}
