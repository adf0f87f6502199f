package com.torvolio.restopos.comman

import android.annotation.SuppressLint
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import java.time.LocalTime
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Helpers for waiting on live data, reading order ids and times, and updating
 * stock quantities for orders, combos and ingredients.
 */
class Utils {
    /**
     * Must run on the main thread, since observeForever requires it. Returns at once if the value
     * is already true, so no observer is registered.
     */
    suspend fun LiveData<Boolean>.awaitTrue() {
        if (value == true) return // Already true, skip await

        return suspendCancellableCoroutine { continuation ->
            val observer = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        // The observer is removed before resuming, so later true values cannot
                        // resume the continuation a second time.
                        this@awaitTrue.removeObserver(this)
                        continuation.resume(Unit)  // resume only once
                    }
                }
            }

            observeForever(observer)

            // If the waiting coroutine is cancelled, the observer is detached so it does not stay
            // registered.
            continuation.invokeOnCancellation {
                removeObserver(observer)  // cleanup
            }
        }
    }

    fun getCurrencyCode(): String {
        return HomeActivity.appPreferences.getString("CurrencyCode", "")
    }

    fun readOrderId(url: String): String? {
        // Whitespace is stripped first so that a scanned or pasted URL with line breaks still
        // parses.
        val cleanUrl = url.replace("\\s+".toRegex(), "")  // Remove all whitespace
        val uri = Uri.parse(cleanUrl)

        // The three spellings are tried in this order, and the first match wins. Returns null if
        // none is present.
        return uri.getQueryParameter("OrderID")
            ?: uri.getQueryParameter("orderId")
            ?: uri.getQueryParameter("orderID")
    }

    @SuppressLint("NewApi")
    fun generateIdWithCurrentTime():Int {
        val currentTime = LocalTime.now()
        val hour = currentTime.hour

        val min = currentTime.minute

        // This holds the milliseconds of the current second, not seconds.
        val second = currentTime.nano/1000000
        // Parts are joined without zero padding. For example, 14:07 with 250 ms gives "147250",
        // which becomes 147250.
        return (
        "$hour$min$second"
                ).toInt()
    }

    fun getSingleEditedData(orderNumber: String, ) {
        // Runs in the background and returns before the work finishes.
        CoroutineScope(Dispatchers.IO).launch {
            singleEditedData(orderNumber)

        }
    }

    /**
     * Only the first iTemsAndCompo entry is applied. Stock is lowered in place on
     * HomeActivity.mainCategory and may go negative.
     */
    public  fun removeQty(order: OrderData) {
        println("DEBUG: Starting order processing")
    order.iTemsAndCompo?.firstOrNull()?.iTems?.let { items ->
        for (item in items) {
            println("DEBUG: Processing item: ${item.id}, quantity: ${item.quantity}")

            val mainCategory = HomeActivity.mainCategory?.find { it.id == item.mainCatagorie_id }
            if (mainCategory != null) {
                println("DEBUG: Found main category: ${mainCategory.id}")

                val itemRef = mainCategory.iTems?.find { it.id == item.id }
                if (itemRef != null) {
                    println("DEBUG: BEFORE UPDATE - Item stock: ${itemRef.iTem_Stock_ququantity}")
                    itemRef.iTem_Stock_ququantity -= item.quantity
                    println("DEBUG: AFTER UPDATE - Item stock: ${itemRef.iTem_Stock_ququantity}")

                    // Verify the update
                    val verifyItem = mainCategory.iTems?.find { it.id == item.id }
                    println("DEBUG: VERIFICATION - Item stock: ${verifyItem?.iTem_Stock_ququantity}")
                } else {
                    println("DEBUG: ERROR - Item ${item.id} not found in category ${mainCategory.id}")
                }
            } else {
                println("DEBUG: ERROR - Main category ${item.mainCatagorie_id} not found")
            }
        }
    }

    println("DEBUG: Starting combo processing")
    order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.let { combos ->
        for (tmp in combos) {
            println("DEBUG: Processing combo: ${tmp.id}, quantity: ${tmp.quintity}")

            val mainCategory = HomeActivity.mainCategory?.find { it.id == tmp.mainCatagorie_id }
            val comboRef = mainCategory?.iTemsCompo?.find { it.id == tmp.id }

            // If the combo is not found, newStock is still computed but nothing is written.
            val newStock = (comboRef?.iTemCompo_Stock_ququantity ?: 0) - tmp.quintity
            println("DEBUG: Updating combo stock - ID: ${tmp.id}, Current: ${comboRef?.iTemCompo_Stock_ququantity}, New: $newStock")
            comboRef?.iTemCompo_Stock_ququantity = newStock

            // Process combo items
            println("DEBUG: Processing ${tmp.iTems?.size ?: 0} items in combo")
            tmp.iTems?.forEach { item ->
                println("DEBUG: Processing combo item: ${item.id}, quintity: ${item.quintity}")

                val itemRef = comboRef?.iTems?.find { it.id == item.id }
                val newItemStock = (itemRef?.iTem_Stock_ququantity ?: 0) - item.quintity
                println("DEBUG: Updating combo item stock - ID: ${item.id}, Current: ${itemRef?.iTem_Stock_ququantity}, New: $newItemStock")
                itemRef?.iTem_Stock_ququantity = newItemStock

                // Process ingredients
                println("DEBUG: Processing ${item.ingredients?.size ?: 0} ingredients in combo item")
                // This loops over the stored ingredients and subtracts only those the ordered item
                // also lists.
                var ing3 = itemRef?.ingredients
                ing3?.forEach { ing ->
                    val ingredientRef = item.ingredients?.find { it.id == ing.id }
                    if (ingredientRef != null) {
                        val newIngredientStock = ing.iTemIngerdiant_Stock_ququantity - ingredientRef.quintity
                        println("DEBUG: Updating combo ingredient stock - ID: ${ing.id}, Current: ${ing.iTemIngerdiant_Stock_ququantity}, New: $newIngredientStock")
                        ing.iTemIngerdiant_Stock_ququantity = newIngredientStock
                    } else {
                        println("DEBUG: WARNING - Combo ingredient not found: ${ing.id}")
                    }
                }
            }
        }
    }

    // This throws if the preference is empty or not numeric.
    val selectedBusiness = HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "").toInt()
    println("DEBUG: Saving to business index: $selectedBusiness")

    HomeActivity.loginData.data.businesses[selectedBusiness].mainCategories = HomeActivity.mainCategory

    // Verify final state
    val finalItem =
        HomeActivity.loginData.data.businesses[selectedBusiness].mainCategories?.find { it.id == 2 }?.iTems?.find { it.id == 4 }
    println("DEBUG: FINAL VERIFICATION - Saved item stock: ${finalItem?.iTem_Stock_ququantity}")

    // Persists the whole login data so the reduced stock survives a restart.
    HomeActivity.appPreferences.saveString("LoginData", Gson().toJson(HomeActivity.loginData))
}


}
