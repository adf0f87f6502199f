package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Bitmap
import android.widget.LinearLayout
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.abs

class ReceiptView(
    context: Context,
    private var _isRefund: Boolean,
            ) : LinearLayout(context) {

    fun calTotalForComboItem(orderItem: ITemX): String {
        var sizeTotal = 0.0
        var itemTotal = 0.0
        var ingredientTotal = 0.0

        val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
        if (hasSelectedSize) {
            val selectedSize = orderItem.sizes?.filter { it.sizeIsSelected }?.firstOrNull()
            // The non-null assertion holds because hasSelectedSize guarantees at least one size is
            // selected.
            sizeTotal += Utils.getAmountDifference(selectedSize!!.size_Price, selectedSize.size_Promotion_Price)
        }
        itemTotal += Utils.getAmountDifference(orderItem.ITem_Price, orderItem.ITem_Promotion_Price)
        orderItem.ingredients?.let { ingredients ->
            for (ingredient in ingredients) {
                ingredientTotal += Utils.getAmountDifference(ingredient.ITemIngerdiant_Price, ingredient.ITemIngerdiant_Promotion_Price)
            }
        }
        // Size and ingredient amounts scale with quantity, but the item amount is added once. For
        // example, size 2, ingredients 1 and item 10 at quantity 3 give (2 + 1) * 3 + 10 = 19.
        val total = (sizeTotal + ingredientTotal) * orderItem.quintity + itemTotal
        return Utils.decimalFormeter(total)
    }

    fun calTotalForCombo(orderItem: ITemsCompo2): Double {
        var itemTotal = 0.0
        var sizeTotal = 0.0
        var ingredientTotal = 0.0
        val basePrice = Utils.getAmountDifference(orderItem.ITemCompo_UnitPrice, orderItem.ITemCompo_Promotion_Price)
        orderItem.ITems.forEachIndexed { index, itemsCompo ->
            // The selected size is taken from the combo, scaled by each item's quantity
            val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
            if (hasSelectedSize) {
                val selectedSize = orderItem.sizes?.filter { it.sizeIsSelected }?.firstOrNull()
                sizeTotal += Utils.getAmountDifference(
                    selectedSize!!.size_Price * itemsCompo.quintity,
                    selectedSize.size_Promotion_Price * itemsCompo.quintity
                )
            }
            itemTotal += Utils.getAmountDifference(
                itemsCompo.ITem_Price * itemsCompo.quintity,
                itemsCompo.ITem_Promotion_Price * itemsCompo.quintity
            )
            itemsCompo.ingredients?.let { ingredients ->
                ingredients.forEachIndexed { _, ingredient ->
                    val amountDifference = Utils.getAmountDifference(
                        ingredient.ITemIngerdiant_Price * ingredient.quintity,
                        ingredient.ITemIngerdiant_Promotion_Price * ingredient.quintity
                    )
                    // Each ingredient amount is already scaled by its own quantity and is scaled
                    // here by the item quantity too.
                    ingredientTotal += amountDifference * itemsCompo.quintity
                }
            }
        }
        // The base price is added once and item amounts use each item's own quantity. Size and
        // ingredient sums are then multiplied again by the combo quantity.
        val total = basePrice + itemTotal + (sizeTotal + ingredientTotal) * orderItem.quintity
        return total
    }

    fun removeSign(number: Double): Double {
        return abs(number)
    }
    fun calTotalForNormalOrder2(orderItem: ItemOrderData): String {
        var itemTotal = 0.0

        var sizeTaotal = 0.0

        val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
        if (hasSelectedSize) {
            val selectedSize = orderItem.sizes?.find { it.sizeIsSelected }!!
            sizeTaotal += Utils.getAmountDifference(selectedSize.size_Price, selectedSize.size_Promotion_Price)
        }

        var ingredientTotal = 0.0
        orderItem.ingredients?.forEach { ingredient ->
            ingredientTotal += Utils.getAmountDifference(ingredient.ITemIngerdiant_Price, ingredient.ITemIngerdiant_Promotion_Price)
        }

        itemTotal += Utils.getAmountDifference(orderItem.ITem_UnitPrice, orderItem.ITem_Promotion_Price)


        // As in the combo item total, only size and ingredients scale with quantity. The item
        // amount is added unscaled.
        val totalForItem =  (sizeTaotal + ingredientTotal) * orderItem.quantity
        val total = totalForItem + itemTotal


        return Utils.decimalFormeter(total)
    }

    /**
     * Every character, including an existing newline, counts toward the limit. A break follows
     * each full run, so "abcde" with 2 gives "ab\ncd\ne", and a length that divides evenly ends
     * with a newline. A limit of zero or less breaks after every character.
     */
    fun insertLineBreaksByCharacters(text: String, maxCharactersPerLine: Int): String {
        val sb = StringBuilder()
        var currentCount = 0

        for (char in text) {
            sb.append(char)
            currentCount++

            if (currentCount >= maxCharactersPerLine) {
                sb.append("\n")
                currentCount = 0 // Reset the count for the next line
            }
        }

        return sb.toString()
    }
    fun saveQRCodeToFile(bitmap: Bitmap, file: File): Boolean {
        return try {
            // Open a file output stream
            FileOutputStream(file).use { out ->
                // Compress the bitmap as a PNG image
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            true // Successfully saved
        } catch (e: Exception) {
            e.printStackTrace()
            false // Failed to save
        }
    }

    fun calTotalForNormalOrderisCopy(orderItem: ItemOrderData): String {
        // Size and ingredient prices are read but only the item price is returned
        var sizePrice = 0.0
        orderItem.sizes?.let { sizes ->
            sizes.find { it.sizeIsSelected }?.let { selectedSize ->
                sizePrice = selectedSize.size_Price
            }
        }

        var ingredientTotal = 0.0
        orderItem.ingredients?.forEach { ingredient ->
                ingredientTotal += ingredient.ITemIngerdiant_Price
        }

        var itemTotal = orderItem.ITem_Price
        // The sign of the stored price is dropped, so the result is negative only when _isRefund
        // is set.
        itemTotal = Math.abs(itemTotal)

        if(_isRefund){
            itemTotal *= -1
        }

        return Utils.decimalFormeter(itemTotal)
    }



    /**
     * A refund always shows "-" whatever the sign of amount. Otherwise zero and negative amounts
     * show "+" when showPlusWhenPositive is set, so -3.456 gives "+3.46".
     */
    private fun signedMoney(amount: Double, isRefund: Boolean, showPlusWhenPositive: Boolean = true): String {
        val abs = kotlin.math.abs(amount)
        val sign = when {
            isRefund -> "-"
            showPlusWhenPositive -> "+"
            else -> ""
        }
        // Locale.US keeps "." as the decimal separator on every device locale.
        return sign + String.format(Locale.US, "%.2f", abs)
    }
}
