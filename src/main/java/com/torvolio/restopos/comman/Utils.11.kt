package com.torvolio.restopos.comman

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.databinding.FragmentTablesBinding
import com.torvolio.restopos.databinding.TableListDialogBinding
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.languageDAO
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.loginData
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.mainCategory
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem

class Utils {

     fun addRemoveQtyEditCase(order: OrderData) {
        // Load saved orders and combos
        val savedOrdersJson = appPreferences.getString("ORDER_DATAEdit")
        val savedCombosJson = appPreferences.getString("ComboDataOrderEdit")

        // Gson returns null for an empty string. With no saved list, every item takes the
        // not-found branch and no stock changes.
        val previousOrders: List<ItemOrderData>? = Gson().fromJson(savedOrdersJson ?: "", object : TypeToken<List<ItemOrderData?>?>() {}.type)
        val previousCombos: List<ITemsCompo>? = Gson().fromJson(savedCombosJson ?: "", object : TypeToken<List<ITemsCompo?>?>() {}.type)

        println("DEBUG: Starting order processing")

        // --------------------ORDERS NORMAL ITEMS--------------------
        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach { newItem ->
            println("DEBUG: Processing item: ${newItem.id}, quantity: ${newItem.quantity}, qtyOld: ${newItem.qtyOld}")

            val mainCat = mainCategory?.find { it.id == newItem.mainCatagorie_id }

            if (mainCat != null) {
                val iTem = mainCat.iTems?.find { it.id == newItem.id }
                val previousItem = previousOrders?.find { it.id == newItem.id }

                // The item must exist both in the current category and in the saved edit list, or
                // its stock is left untouched.
                if (iTem != null && previousItem != null) {
                    // Positive when the quantity went down, so the units go back to stock. For
                    // example, a saved qtyOld of 5 and a new quantity of 3 give 2, and stock 10
                    // becomes 12. Raising 5 to 7 gives -2, and stock 10 becomes 8. The old value
                    // comes from the saved edit list, not from newItem.qtyOld.
                    val qtyDifference = previousItem.qtyOld - newItem.quantity
                    println("DEBUG: Quantity difference: $qtyDifference (old: ${previousItem.qtyOld}, new: ${newItem.quantity})")

                    val oldStock = iTem.iTem_Stock_ququantity
                    iTem.iTem_Stock_ququantity = oldStock + qtyDifference
                    println("DEBUG: Updated stock for item ${newItem.id}: $oldStock -> ${iTem.iTem_Stock_ququantity}")
                } else {
                    println("DEBUG: ERROR - Item ${newItem.id} not found in category or old list")
                }
            } else {
                println("DEBUG: ERROR - Main category ${newItem.mainCatagorie_id} not found")
            }
        }

        println("DEBUG: Starting combo processing")

        // --------------------ORDERS COMBO ITEMS--------------------
        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach { newCombo ->
            println("DEBUG: Processing combo: ${newCombo.id}, quantity: ${newCombo.quintity}, qtyOld: ${newCombo.qtyOld}")

            val mainCat = mainCategory?.find { it.id == newCombo.mainCatagorie_id }
            val previousCombo = previousCombos?.find { it.id == newCombo.id }
            val iTemsCompo = mainCat?.iTemsCompo?.find { it.id == newCombo.id }

            // Combos use the same old-minus-new rule at three levels: the combo, its items and
            // their ingredients. Each level changes only where both the saved entry and the
            // category entry are found by id.
            if (mainCat != null && iTemsCompo != null && previousCombo != null) {
                // Update combo stock
                val comboDiff = previousCombo.qtyOld - newCombo.quintity
                val oldComboStock = iTemsCompo.iTemCompo_Stock_ququantity
                iTemsCompo.iTemCompo_Stock_ququantity = oldComboStock + comboDiff
                println("DEBUG: Updated combo stock for ${newCombo.id}: $oldComboStock -> ${iTemsCompo.iTemCompo_Stock_ququantity}")

                // Update combo items stock
                newCombo.iTems?.forEach { newComboItem ->
                    val previousComboItem = previousCombo.iTems?.find { it.id == newComboItem.id }
                    val myuPos = iTemsCompo.iTems?.find { it.id == newComboItem.id }

                    if (previousComboItem != null && myuPos != null) {
                        val itemDiff = previousComboItem.qtyOld - newComboItem.quintity
                        val oldItemStock = myuPos.iTem_Stock_ququantity
                        myuPos.iTem_Stock_ququantity = oldItemStock + itemDiff
                        println("DEBUG: Updated combo item stock for ${newComboItem.id}: $oldItemStock -> ${myuPos.iTem_Stock_ququantity}")

                        // Update ingredient stocks
                        newComboItem.ingredients?.forEach { newIng ->
                            val oldIng = previousComboItem.ingredients?.find { it.id == newIng.id }
                            val newMyuPosIng = myuPos.ingredients?.find { it.id == newIng.id }

                            if (oldIng != null && newMyuPosIng != null) {
                                val ingDiff = oldIng.qtyOld - newIng.quintity
                                val oldIngStock = newMyuPosIng.iTemIngerdiant_Stock_ququantity
                                newMyuPosIng.iTemIngerdiant_Stock_ququantity = oldIngStock + ingDiff
                                println("DEBUG: Updated ingredient stock for ${newIng.id}: $oldIngStock -> ${newMyuPosIng.iTemIngerdiant_Stock_ququantity}")
                            }
                        }
                    }
                }
            }
        }

        // Save updated stock and clear temporary orders
        val thisposition = appPreferences.getString("SELECTEDBUSINESS", "").toIntOrNull() ?: 0
        println("DEBUG: Saving to business index: $thisposition")

        // The loops above change the mainCategory objects in place. They reach storage only
        // through this assignment and the save below. An out-of-range index makes getOrNull return
        // null, so nothing is assigned here, yet LoginData is still written.
        loginData.data.businesses.getOrNull(thisposition)?.mainCategories = mainCategory

        // Verify save operation
        val verifyMainCat = loginData.data.businesses.getOrNull(thisposition)?.mainCategories?.find { it.id == 2 }
        val verifyItem = verifyMainCat?.iTems?.find { it.id == 4 }
        println("DEBUG: FINAL VERIFICATION - Saved item stock: ${verifyItem?.iTem_Stock_ququantity}")

        appPreferences.saveString("LoginData", Gson().toJson(loginData))
        // Resetting both lists to empty means a repeated call finds no saved entries and cannot
        // apply the same differences twice.
        appPreferences.saveString("ORDER_DATAEdit", "[]")
        appPreferences.saveString("ComboDataOrderEdit", "[]")
    }



    fun earnPoints():Boolean{
        // Returns true unless the stored flag is exactly "ON". A missing key reads as "OFF", so it
        // returns true.
        return appPreferences.getString("OnOffIndicatorsForEarnPoints","OFF")!="ON"
    }

     fun redeemPoints():Boolean{
        // Same rule as earnPoints, applied to the redeem flag.
        return if (appPreferences.getString("OnOffIndicatorsForRedeemPoints","OFF")!="ON"){
            Log.d("LogOd-=-","working 3")
            true
        }
        else{
            false
        }

    }


     /**
      * Status matching is exact and case-sensitive. Tables with any other status appear only in
      * the "All" total.
      */
     fun tablesCount(dialogBinding: TableListDialogBinding, data: List<TableListResponceItem>){
        // Calculate counts
        val statusCounts = mapOf(
            "All" to data.size,
            "Reserved" to (data.count { it.tableList_Status == "Reserved"  }),
            "Available" to (data.count { it.tableList_Status == "Available" }),
            "Checked-In" to (data.count { it.tableList_Status == "Checked-In" })
        )

        // The fallback English label is used when no translation is stored for the key.
        var availableText = languageDAO.getStaticTextTranslation("L_82") ?: "Available"
        availableText += " : "

        var reservedText = languageDAO.getStaticTextTranslation("L_83") ?: "Reserved"

        reservedText += " : "

        var checkedInText = languageDAO.getStaticTextTranslation("L_84") ?: "Checked-in"
        checkedInText += " : "

        dialogBinding.tvAvailable.text = "$availableText ${statusCounts["Available"]}"
        dialogBinding.tvReserved.text = "$reservedText ${statusCounts["Reserved"]}"
        dialogBinding.tvCheckedIn.text = "$checkedInText ${statusCounts["Checked-In"]}"

    }


     /**
      * Same counting and labels as tablesCount, written to the tables screen instead of the
      * dialog.
      */
     fun tablesCountLable(originalOrdersList: List<TableListResponceItem>, binding: FragmentTablesBinding){

        // Calculate counts
        val statusCounts = mapOf(
            "All" to originalOrdersList.size,
            "Reserved" to (originalOrdersList.count { it.tableList_Status == "Reserved" }),
            "Available" to (originalOrdersList.count { it.tableList_Status == "Available" }),
            "Checked-In" to (originalOrdersList.count { it.tableList_Status == "Checked-In" })
        )

        var availableText = languageDAO.getStaticTextTranslation("L_82") ?: "Available"
        availableText += " : "

        var reservedText = languageDAO.getStaticTextTranslation("L_83") ?: "Reserved"

        reservedText += " : "

        var checkedInText = languageDAO.getStaticTextTranslation("L_84") ?: "Checked-in"
        checkedInText += " : "

        binding.availableText.text = "$availableText ${statusCounts["Available"]}"
        binding.reservedText.text = "$reservedText ${statusCounts["Reserved"]}"
        binding.checkedInText.text = "$checkedInText ${statusCounts["Checked-In"]}"


    }

}
