/*
 * Runs when a menu category is picked. It records the choice, saves the current order to
 * preferences and reloads the order and combo lists from there. It then resets the quantity and
 * selection of every item and combo across all categories and hands the chosen category's items
 * and combos to addMenuItems. Because of the round trip through preferences, the fragment's lists
 * and the stored JSON match after each selection.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.google.gson.Gson
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.home.HomeActivity
import kotlin.jvm.internal.Ref

internal class MenuCategorySelectedHandler(private var isFirstLoad:Ref.BooleanRef, private var homeFragment: HomeFragment): (MainCategory, Int) -> Unit
{
    override fun invoke(selectedMenuItem: MainCategory, i: Int)
    {
        HomeActivity.selectedMenuCatGiri = i
        // Set to false on the first selection, and shared through the Ref with the code that
        // created this handler.
        isFirstLoad.element = false

        homeFragment.binding.tvChooseItems.text = selectedMenuItem.mainCatagorie_Name

        val  orderId = Gson().toJson(homeFragment.orderArray)

        HomeActivity.appPreferences.saveString("ORDER_DATA",orderId)

        // عند إعادة فتح فئة قا.م يجب استرجاع الكميات من ORDER_DATA
        homeFragment. orderNormalJso = HomeActivity.appPreferences.getString("ORDER_DATA", "")
        // تحميل بيانات الكومبو من ComboDataOrder عند التنقل بين الفئات
        homeFragment.comBoDataJson = HomeActivity.appPreferences.getString("ComboDataOrder", "")
        // If parsing fails, orderArray keeps its current value; the combo list below falls back to
        // an empty list when Gson returns null.
        try {
            homeFragment.orderArray = Gson().fromJson(homeFragment.orderNormalJso, homeFragment.typeNormal)
        } catch (_: Exception) {
        }
        try {
            homeFragment.comBoDataList = Gson().fromJson(homeFragment.comBoDataJson, homeFragment.typeCombo) ?: arrayListOf()
        } catch (_: Exception) {}

        // مزامنة الكميات العادية
        for (category in HomeActivity.mainCategory)
        {
            for (tem in category.iTems)
            {
                // Quantities are summed because the same item id can appear in several order
                // lines, e.g. two lines with qty 2 and 1 give qty 3.
                val quantity = homeFragment.orderArray.filter { it.id == tem.id }.sumOf { it.quantity }
                if (quantity > 0)
                {
                    tem.qty = quantity
                    tem.isSelected = true
                }
                else
                {
                    tem.qty = 0
                    tem.isSelected = false
                }
            }
        }

        // مزامنة الكميات + إلغاء الـ isSelected المتبقي في الكومبو
        val selectedComboIds = mutableSetOf<String>()
        val comboQtyMap = mutableMapOf<Int, Int>()
        // Combo quantities are also totalled per id before they are written back to each combo.
        homeFragment.comBoDataList?.forEach { comboQtyMap[it.id] = comboQtyMap.getOrDefault(it.id, 0) + it.quintity }

        HomeActivity.mainCategory?.forEach { category ->
            category.iTemsCompo.forEach { compo ->
                if (comboQtyMap.containsKey(compo.id))
                {
                    compo.quintity = comboQtyMap[compo.id] ?: 0
                    compo.isSelected = true
                    selectedComboIds.add(compo.id.toString())
                }
                else
                {
                    compo.quintity = 0
                    compo.isSelected = false
                }
            }
        }



        val currentList = HomeActivity.mainCategory[i].iTems

        homeFragment.addMenuItems(currentList.toMutableList() ,HomeActivity.mainCategory[i].iTemsCompo .toMutableList())
    }


}
