/*
 * Serializes the fragment's current orderArray to a JSON string with Gson.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

internal fun buildOrderJson(fragment: HomeFragment): String {
    return Gson().toJson(fragment.orderArray)
}
