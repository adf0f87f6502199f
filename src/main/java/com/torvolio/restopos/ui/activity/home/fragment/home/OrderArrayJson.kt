/*
 * Serializes the fragment's orderArray to JSON with a new Gson instance.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson

fun orderArrayJson(fragment: HomeFragment): String = Gson().toJson(fragment.orderArray)
