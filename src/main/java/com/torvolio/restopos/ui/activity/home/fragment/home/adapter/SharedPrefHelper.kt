/*
 * Stores the home screen's category order as a JSON array of ids, and the selected category id, in
 * the private "AppPreferences" file; clearCategoryOrder removes both.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SharedPrefHelper(private val context: Context) {

    private val sharedPref: SharedPreferences =
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

    private val gson = Gson()


    fun saveCategoryOrder(categoryIds: List<Int>) {
        val orderJson = gson.toJson(categoryIds)
        sharedPref.edit().putString("category_order", orderJson).apply()
    }


    /**
     * Returns an empty list when no order has been saved, or when the stored JSON is a literal
     * null.
     */
    fun getCategoryOrder(): List<Int> {
        val orderString = sharedPref.getString("category_order", null)
        return if (orderString != null) {
            val type = object : TypeToken<List<Int>>() {}.type
            gson.fromJson<List<Int>>(orderString, type) ?: emptyList()
        } else {
            emptyList()
        }
    }


    fun saveSelectedCategoryId(categoryId: Int) {
        sharedPref.edit().putInt("selected_category_id", categoryId).apply()
    }

    /**
     * Returns -1 when no category has been selected or the selection was cleared.
     */
    fun getSelectedCategoryId(): Int {
        return sharedPref.getInt("selected_category_id", -1)
    }

    fun clearCategoryOrder() {
        sharedPref.edit().remove("category_order").apply()
        sharedPref.edit().remove("selected_category_id").apply()
    }
}
