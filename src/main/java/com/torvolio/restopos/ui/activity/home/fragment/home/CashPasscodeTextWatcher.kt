/*
 * Reformats the cash payment field as the user types and fills the change field from it. On each
 * edit the watcher detaches itself, strips the currency sign and leading zeros, and cuts the
 * decimals to two. It writes the result back with the currency prefix, then shows the difference
 * from the bill total in etChange. It copies that text into HomeActivity.changeAmount, then
 * reattaches itself and puts the cursor at the end.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.CashPayPasscodeDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

import kotlin.math.abs

internal class CashPasscodeTextWatcher(
    private val dialogBinding: CashPayPasscodeDialogBinding,
    private val finalTotalCopy: Double
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) return

        var finalNumber: String
        val changeAmountRaw: Double
        // Detaching first stops the setText calls below from re-entering afterTextChanged; the
        // listener is re-added as the last step.
        dialogBinding.etPayment.removeTextChangedListener(this)
        val dollarString: String = s.toString()
            .replace(HomeActivity.currency, "")
            .trim()

        finalNumber = if (dollarString.startsWith("0") && dollarString.length > 1) {
            // For example "007.5" becomes "7.5", "00" becomes "0" and "00.5" becomes "0.5".
            dollarString.dropWhile { it == '0' }.let { if (it.isEmpty() || it.startsWith(".")) "0$it" else it }
        } else {
            dollarString
        }

        // Keep at most two decimal places
        val parts = finalNumber.split(".")
        if (parts.size > 1 && parts[1].length > 2) {
            // This truncates rather than rounds: "12.345" becomes "12.34".
            finalNumber = parts[0] + "." + parts[1].substring(0, 2)
        }

        val formattedText = try {
            HomeActivity.currency + finalNumber

        } catch (e: NumberFormatException) {
            Log.d("Problem", "17 ${e}")
            ""
        }

        dialogBinding.etPayment.setText(formattedText)

        val change = try {
            when {
                finalNumber.isNotEmpty() -> {
                    changeAmountRaw = finalNumber.toFloat().toDouble()
                    changeAmountRaw
                }
                else -> {
                    0.0
                }
            }
        } catch (e: NumberFormatException) {
            0.0
        }

        // mathResult holds the size of the difference and mathRes holds its sign. With a total of
        // 20.0 and a payment of 15, mathRes is -5, so the field shows "-", then 5 formatted, then
        // the currency sign after it. An empty or unparsable payment gives 0.0 for both.
        val mathResult = if (change == 0.0) {
            0.0
        } else {
            abs(finalTotalCopy - change)
        }

        val mathRes = if (change.toDouble() == 0.0) {
            0.0
        } else {
            change.toDouble() - finalTotalCopy
        }
        Log.d("Math Result data", mathRes.toString())
        if (mathRes < 0)
            dialogBinding.etChange.setText("-" + Utils.decimalFormeter(mathResult) + HomeActivity.currency)
        else
            dialogBinding.etChange.setText(HomeActivity.currency + Utils.decimalFormeter(mathResult))
        // The stored change is the displayed text, including its currency sign and any minus.
        HomeActivity.changeAmount = dialogBinding.etChange.text.toString()
        Log.d("log changeAmount", HomeActivity.changeAmount.toString())

        dialogBinding.etPayment.setSelection(dialogBinding.etPayment.text.length)
        dialogBinding.etPayment.addTextChangedListener(this)
    }
}
