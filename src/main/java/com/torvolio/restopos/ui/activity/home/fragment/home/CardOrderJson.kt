/*
 * Serializes the fragment's orderArray to a JSON string with Gson.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

internal fun HomeFragment.cardOrderJson() = Gson().toJson(orderArray)
