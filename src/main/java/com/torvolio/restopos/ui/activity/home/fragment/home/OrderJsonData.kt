/*
 * Serializes the fragment's orderArray to a JSON string with a default Gson instance.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

fun orderJsonData(fragment: HomeFragment):String {
    val gson = Gson()
    return gson.toJson(fragment.orderArray)
}
