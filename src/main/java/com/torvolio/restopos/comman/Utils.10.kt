package com.torvolio.restopos.comman

import com.google.gson.Gson
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

class Utils {


    // Adds the quantities of an order back to the stock of items, combos, combo items and
    // ingredients, logs each step, and saves the updated login data to preferences.
    fun addQty(order: OrderData) {
        // Only the first entry of iTemsAndCompo is read, so items and combos in later entries
        // never get stock back.
        println("DEBUG: Starting order processing")

        // 1. Regular items
        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach { orderItem ->
            val itemId = orderItem.id

            println("DEBUG: Processing item: $itemId, quantity: ${orderItem.quantity}")

            val category = HomeActivity.mainCategory
                ?.find { it.id == orderItem.mainCatagorie_id }

            // A missing category or item only logs, and that item's stock stays as it was.
            if (category != null) {
                println("DEBUG: Found main category: ${category.id}")

                val item = category.iTems?.find { it.id == itemId }
                if (item != null) {
                    println("DEBUG: BEFORE UPDATE + Item stock: ${item.iTem_Stock_ququantity}")

                    // ✅ UPDATE HERE (increase stock)
                    item.iTem_Stock_ququantity += orderItem.quantity
                    println("DEBUG: AFTER UPDATE + Item stock: ${item.iTem_Stock_ququantity}")

                    // ✅ VERIFY BY SEARCHING AGAIN
                    val verifyItem = category.iTems?.find { it.id == itemId }
                    println("DEBUG: VERIFICATION + Item stock: ${verifyItem?.iTem_Stock_ququantity}")

                } else {
                    println("DEBUG: ERROR + Item $itemId not found in category ${category.id}")
                }

            } else {
                println("DEBUG: ERROR + Main category ${orderItem.mainCatagorie_id} not found")
            }

        }

        // 2. Combos
        println("DEBUG: Starting combo processing")
        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach { orderCombo ->
            println("DEBUG: Processing combo: ${orderCombo.id}, quantity: ${orderCombo.quintity}")

            val currentComboStock = HomeActivity.mainCategory
                ?.find { it.id == orderCombo.mainCatagorie_id }
                ?.iTemsCompo?.find { it.id == orderCombo.id }
                ?.iTemCompo_Stock_ququantity

            // A missing combo stock counts as 0 for the log, but the null-safe assignment below
            // writes nothing when the category or combo is missing. For example, a stored stock of
            // 5 and an ordered quintity of 2 gives 7.
            val newComboStock = (currentComboStock ?: 0) + orderCombo.quintity
            println("DEBUG: Updating combo stock + ID: ${orderCombo.id}, Current: $currentComboStock, New: $newComboStock")

            HomeActivity.mainCategory
                ?.find { it.id == orderCombo.mainCatagorie_id }
                ?.iTemsCompo?.find { it.id == orderCombo.id }
                ?.iTemCompo_Stock_ququantity = newComboStock

            println("DEBUG: Processing ${orderCombo.iTems?.size ?: 0} items in combo")
            orderCombo.iTems?.forEach { orderItem ->
                println("DEBUG: Processing combo item: ${orderItem.id}, quintity: ${orderItem.quintity}")

                val currentItemStock = HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }
                    ?.iTem_Stock_ququantity

                val newItemStock = (currentItemStock ?: 0) + orderItem.quintity
                println("DEBUG: Updating combo item stock + ID: ${orderItem.id}, Current: $currentItemStock, New: $newItemStock")

                // Same lookup path as the read above, so the value is written only where it was
                // read.
                HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }
                    ?.iTem_Stock_ququantity = newItemStock

                println("DEBUG: Processing ${orderItem.ingredients?.size ?: 0} ingredients in combo item")
                // This loops over the stored ingredients of the combo item, not the ordered ones.
                // Ordered ingredients with no stored match are skipped without a log line. Stored
                // ingredients absent from the order only log a warning.
                HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }?.ingredients?.forEach { compoIng ->
                        val orderIng = orderItem.ingredients?.find { it.id == compoIng.id }
                        if (orderIng != null) {
                            val currentIngStock = compoIng.iTemIngerdiant_Stock_ququantity
                            val newIngStock = currentIngStock + orderIng.quintity
                            println("DEBUG: Updating combo ingredient stock + ID: ${compoIng.id}, Current: $currentIngStock, New: $newIngStock")
                            compoIng.iTemIngerdiant_Stock_ququantity = newIngStock
                        } else {
                            println("DEBUG: WARNING + Combo ingredient not found: ${compoIng.id}")
                        }
                    }
            }
        }

        // ----- SAVE BACK TO AppPreferences -----
        val activeBusinessIndex = HomeActivity.appPreferences.getString("SELECTEDBUSINESS","").toInt()
        println("DEBUG: Saving to business index: $activeBusinessIndex")

        // The SELECTEDBUSINESS preference must parse as an index within businesses, or this line
        // throws before anything is saved.
        HomeActivity.loginData.data.businesses[activeBusinessIndex].mainCategories = HomeActivity.mainCategory
        // 3. Verification right before saving to preferences
        val verifyItem = HomeActivity.loginData.data.businesses[activeBusinessIndex]
            .mainCategories
            ?.find { it.id == 2 }
            ?.iTems
            ?.find { it.id == 4 }
        println("DEBUG: FINAL VERIFICATION + Saved item stock: ${verifyItem?.iTem_Stock_ququantity}")
        // This must run after the assignment above so the stored JSON holds the restored stock.
        HomeActivity.appPreferences.saveString("LoginData", Gson().toJson(HomeActivity.loginData))
    }

}
