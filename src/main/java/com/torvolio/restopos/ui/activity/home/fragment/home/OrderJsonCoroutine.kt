/*
 * Serializes the fragment's orderArray into a JSON string using Gson.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

suspend fun orderJson(fragment: HomeFragment): String {
    return Gson().toJson(fragment.orderArray)
}
