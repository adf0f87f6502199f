package com.torvolio.restopos.comman

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.google.gson.Gson
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Utils {

    lateinit var failedDialogClass: FailedDialogClass

    fun getEmployeeLoginData(context: Context): EMPLoginResponse? {
        // Gson returns null for the empty default, so callers get null when no employee has logged
        // in.
        val empDataJson = AppPreferences.getInstance(context).getString("Emp_LoginData", "")
        return Gson().fromJson(empDataJson, EMPLoginResponse::class.java)
    }

    fun saveNewOrderApiPayload(context: Context, data: OrderData) {
        val spf = AppPreferences.getInstance(context)
        Log.d("saveNewOrderApiResponse == ", data.toString())
        val payloadJson = Gson().toJson(data)
        spf.saveString("NEW_ORDER_PAYLOAD", payloadJson)
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showKeyboard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun truncateToTwoDecimals(value: Double): String {
        val truncated = value * 100 / 100.0
        return "%.2f".format(truncated) // Ensures two decimal places
    }

    fun getTimeDifference(reservedDate: String): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
        // This is the default date value. It is reported as invalid before any parsing.
        if (reservedDate == "0001-01-01T00:00:00.000") {
            return "Invalid date"
        }
        return try {
            val reservedTime = LocalDateTime.parse(reservedDate, formatter)
            val now = LocalDateTime.now(ZoneId.systemDefault())

            // A reserved time in the future gives a negative duration, so no part is positive and
            // the result is "Just now". Example: 1h 0m 5s gives "1h, 5s".
            val duration = Duration.between(reservedTime, now)
            val hours = duration.toHours()
            val minutes = duration.toMinutes() % 60
            val seconds = duration.seconds % 60

            val timeParts = mutableListOf<String>()
            if (hours > 0) timeParts.add("${hours}h")
            if (minutes > 0) timeParts.add("${minutes}m")
            if (seconds > 0) timeParts.add("${seconds}s")

            if (timeParts.isEmpty()) "Just now" else timeParts.joinToString(", ")
        } catch (e: Exception) {
            "Invalid date"
        }
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities counts as offline. Only Wi-Fi, cellular and
        // Ethernet transports count as connected.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    fun getAndroidId(context: Context): String {
        // A null ANDROID_ID is returned as an empty string.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun customRound(context: Context, number: Double): String {
        Log.d("customRound", "== Input: $number")

        val spf = AppPreferences(context)
        val roundingDirectionString = spf.getString("RoundingDirectionForDecimal", "NEAREST") ?: "NEAREST"
        val precisionString = spf.getString("PrecisionForDecimal", "0.01") ?: "0.01"

        val direction = try {
            // Stored names are upper-cased, so "up" matches UP; any unknown name falls back to
            // NEAREST.
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: Exception) {
            RoundingDirection.NEAREST
        }

        // A precision that cannot be parsed falls back to 0.01, the same value used when the key
        // is missing.
        val precision = precisionString.toDoubleOrNull() ?: 0.01

        // Use high-precision rounding to 3 decimal places before main rounding
        val preRounded = String.format(Locale.US, "%.3f", number).toDouble()

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = preRounded / precision
        // Kotlin round() breaks ties to the even neighbour, so an exact half such as 2.5 becomes
        // 2. Example: 12.3456 with precision 0.05 is pre-rounded to 12.346, scaled to 246.92,
        // rounded to 247 and multiplied back to 12.35.
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }
        val finalResult = roundedScaledValue * precision
        Log.d("customRound", "== Output: $finalResult")

        return String.format("%.2f", finalResult)
    }

    fun customRoundForClient(roundingDirectionForDecimal: String, precisionForDecimal:String,context: Context, number: Double): String {
        Log.d("customRoundForClient", "== Input: $roundingDirectionForDecimal $precisionForDecimal")

        val spf = AppPreferences(context)
        val roundingDirectionString = roundingDirectionForDecimal
        val precisionString = precisionForDecimal

        val direction = try {
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: Exception) {
            RoundingDirection.NEAREST
        }

        val precision = precisionString.toDoubleOrNull() ?: 0.01

        // Use high-precision rounding to 3 decimal places before main rounding
        val preRounded = String.format(Locale.US, "%.3f", number).toDouble()

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = preRounded / precision
        // Same rounding as customRound, but direction and precision come from the arguments
        // instead of preferences.
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }
        val finalResult = roundedScaledValue * precision
        Log.d("customRound", "== Output: $finalResult")

        return String.format("%.2f", finalResult)
    }
    fun taxChange(num: String, value3Didt: Boolean): String {

        if (num.isEmpty() || num == "0" || num == "0.00" || num == "0.0") {
            return "0.00"
        }

        val numberSplit = num.split(".")


        var result = 0.00

        // One decimal digit is padded, so "12.3" becomes "12.30", and two digits are returned as
        // is. With more digits only the first two are kept, and value3Didt adds 0.01. Example:
        // "12.345" becomes 12.34 + 0.01.
        if (numberSplit.get(1).length == 1) {
            return "${num}0"
        } else if (numberSplit.get(1).length == 2) {
            return num
        } else {
            try {
                var subString: String = ""
                subString = numberSplit.get(1).substring(0, 2)
                Log.d("change Amount", "${numberSplit.get(1)}")
                if (value3Didt) {
                    result = (numberSplit.get(0) + "." + subString).toDouble() + 0.01
                } else {
                    val secondChar = numberSplit.get(1)[1]
                    val secondCharValue = secondChar.digitToInt()

                    if (secondCharValue <= 5) {
                        Log.d("change Amount3", "${secondCharValue}")
                        result = (numberSplit.get(0) + "." + subString).toDouble()
                    } else {
                        Log.d("change Amount2", "${secondCharValue}")
                        result = (numberSplit.get(0) + "." + subString).toDouble() + 0.01

                    }
                }
            } catch (e: Exception) {
                // If parsing fails, the original number is formatted instead.
                return decimalFormeter(num.toDouble())
            }
            return decimalFormeter(result)

        }
    }

    // Calculates the tax of an item from its comma-separated tax references
    fun calculateTaxesForItem(
        iTem_MevTax: String,
        itemPrice: Double,
        discountInParcent: Double = 0.0
    ): Double {;
        // References are matched on tax_Reference in HomeActivity.taxe_b1, and references that are
        // not found add nothing.
        val taxList = iTem_MevTax.split(",")
        .map { it.trim() } // Remove whitespace
        .filter { it.isNotEmpty() }
        var currentTaxe: Double = 0.00
        taxList.forEach { taxName ->
            var tax = HomeActivity.taxe_b1.find { it.tax_Reference == taxName }
            tax?.let {
                // Under tax exemption every tax counts as 0, but it is still added to
                // tax_AmountCopy.
                val originalTax =
                    if (!HomeActivity.taxExemption) tax.tax_Amount?.toDoubleOrNull() ?: 0.00 else 0.00
                val taxTotal: Double
                if (tax.tax_Type.equals("Percentage",
                        true
                    )  || tax.tax_Type == "%") {
                    if (discountInParcent > 100.0) {
                        taxTotal = 0.0
                    } else {
                        // Percentage taxes apply to the discounted price, while flat amounts are
                        // added unchanged. Example: price 20, discount 10 and tax 5% give a
                        // subtotal of 18 and a tax of 0.9.
                        val preDiscountItemSubTotal = (itemPrice - ((itemPrice * discountInParcent) / 100))
                         taxTotal = (originalTax / 100) * preDiscountItemSubTotal
                    }

                } else {
                    taxTotal = originalTax
                }
               currentTaxe += taxTotal
                // tax_AmountCopy is a running total on the shared tax object, so each call for the
                // same item adds to it again.
                tax.tax_AmountCopy = ((tax.tax_AmountCopy?.toDoubleOrNull()
                    ?: 0.00) + (taxTotal)).toString()
            }
        }
        return currentTaxe
    }

    fun reFundTaxCalculate(
        iTem_MevTax: String,
        itemPrice: Double,
        discountInParcent: Double = 0.0
    ): Double {
        ;
        // Taxes come from HomeActivity.ref_swipedItem, and tax_originalAmount is used as the rate.
        // The result is 0 when there is no swiped item.
        val taxList = iTem_MevTax.split(",")
            .map { it.trim() } // Remove whitespace
            .filter { it.isNotEmpty() }
        var currentTaxe: Double = 0.00
        taxList.forEach { taxName ->
            var tax = HomeActivity.ref_swipedItem?.taxes?.find { it.tax_Reference == taxName }
            tax?.let {
                var originalTax = tax.tax_originalAmount
                val taxTotal: Double
                if (tax.tax_Type.equals("Percentage", true) || tax.tax_Type == "%") {
                    // A discount above 100% makes a percentage tax contribute nothing.
                    if (discountInParcent > 100.0) {
                        originalTax = 0.0
                    } else {
                        val preDiscountItemSubTotal =
                            (itemPrice - ((itemPrice * discountInParcent) / 100))
                        taxTotal = ((originalTax) / 100) * preDiscountItemSubTotal
                        originalTax = taxTotal
                    }

                }
                currentTaxe += originalTax
                val accumulatedTax = (tax.tax_AmountCopy?.toDoubleOrNull() ?: 0.00) + (originalTax)
                tax.tax_AmountCopy = accumulatedTax.toString()

                // tax_Amount is overwritten with the accumulated total, not with this call's
                // share.
                tax.tax_Amount = accumulatedTax

                Log.d("Amma -1 ", "${tax.tax_AmountCopy}")
                Log.d("Amma -2 ", "${tax.tax_Amount}")
            }
        }
        return currentTaxe
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getSingleOrdersData(
        context: Context,
        newOrderId: String,
        byNotification: Boolean = false,
        index: Int = 0,
        onResult: (Data) -> Unit
    ) {
        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default and is not cancelled
        // when the calling screen goes away.
        GlobalScope.launch {
            fetchSingleOrdersData(
                newOrderId,
                onResult = {
                    onResult(it)

                },
                context = context
            )
        }
    }


    fun failedDialog(
        swipedItem: Data?,
        index: Int,
        amount: String,
        orderArray: MutableList<ItemOrderData>,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean
    ) {
        // The shared field is replaced on every call, so it only ever refers to the most recent
        // dialog. A retry re-runs failedDialogResult with these same arguments.
        failedDialogClass = FailedDialogClass(context, HomeActivity.languageDAO) {
            failedDialogResult(
                swipedItem,
                index,
                amount,
                context,
                languageCurrency,
                paymentMode,
                fullRefund,
                cashRefund
            )
        }
        failedDialogClass.show()
    }

    fun roundToNearestFiveCents(context: Context, amount: Double): Double {
        val spf = AppPreferences(context)
        val roundingDirectionString = spf.getString("RoundingDirectionForCash", "NEAREST") ?: "NEAREST"
        val precisionString = spf.getString("PrecisionForCash", "0.05") ?: "0.05"

        // valueOf throws IllegalArgumentException for an unknown name, which leaves the cash
        // rounding on NEAREST.
        val direction = try {
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: IllegalArgumentException) {
            RoundingDirection.NEAREST
        }

        val precision = precisionString.toDoubleOrNull() ?: 0.05

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = amount / precision
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }

        return String.format(Locale.US, "%.2f", roundedScaledValue * precision).toDouble()
    }

    fun addLastZero(finalTotal: Double): String {
        var number = finalTotal.toString()

        if (number.isEmpty() || number == "0" || number == "0.00" || number == "0.0") {

            return "0.00"
        }
        val numberSplit = number.split(".")

        // Double.toString always has a fractional part, so 12.5 becomes "12.50" and 12.0 becomes
        // "12.00".
        return if (numberSplit.get(1).length == 1) {
            "${number}0"
        } else number
    }

}
