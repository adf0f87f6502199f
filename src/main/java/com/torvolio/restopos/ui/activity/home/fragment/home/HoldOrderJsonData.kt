/*
 * Serializes the fragment's orderArray to a JSON string using a fresh Gson instance.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

internal suspend fun holdOrderJsonData(fragment: HomeFragment): String {
    return Gson().toJson(fragment.orderArray)
}
