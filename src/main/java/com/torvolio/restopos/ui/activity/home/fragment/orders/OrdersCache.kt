package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.google.gson.Gson
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

/**
 * The orders kept on the device: the OrdersListResponce JSON under "order_list", the same key
 * OrdersFragment reads its list from.
 */
object OrdersCache {

    data class MergeResult(val inserted: Boolean, val list: List<Data>)

    fun load(prefs: AppPreferences): List<Data> {
        val json = prefs.getString("order_list")
        if (json.isEmpty()) return emptyList()
        return try {
            Gson().fromJson(json, OrdersListResponce::class.java)?.data ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Replaces the cached order with the same order_ID, or puts a new one at the top.
     */
    fun mergeOne(prefs: AppPreferences, order: Data, message: String): MergeResult {
        val list = load(prefs).toMutableList()
        val index = list.indexOfFirst { it.order_ID == order.order_ID }
        if (index >= 0) list[index] = order else list.add(0, order)
        prefs.saveString("order_list", Gson().toJson(OrdersListResponce(list, message, true)))
        return MergeResult(index < 0, list)
    }
}
