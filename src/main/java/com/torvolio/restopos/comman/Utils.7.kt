package com.torvolio.restopos.comman

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.util.Patterns
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.FragmentHomeBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

// Utils object: image loading helpers, date and time pickers, date and time formatting,
// validation checks, device and app information, and handling of error responses and
// saved order data.
object Utils {
    private val EMAIL_ADDRESS_PATTERN: Pattern = Patterns.EMAIL_ADDRESS
    /**
     * Loads the image at [url] into [imgView] as a bitmap, showing a grey error icon on failure.
     */
    fun imageGlideLoader(url: String, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        // If the drawable cannot be loaded it stays null, and Glide then shows no error image.
        val drawable = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.mtrl_ic_error)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    fun imageGlideLoader2(url: String, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        // Same as imageGlideLoader, but a grey person icon is shown on failure.
        val drawable = ContextCompat.getDrawable(context, R.drawable.baseline_person_24)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    /**
     * Loads a resource id instead of a URL, with the same grey error icon.
     */
    fun imageGlideLoader3(url: Int, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        val drawable = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.mtrl_ic_error)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        Log.d("imageUrl== ",url.toString())
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    fun getAmountDifference(price: Double?, promotionPrice: Double?): Double {
        val priceValue = price ?: 0.0
        val promotionValue = promotionPrice ?: 0.0

        Log.d("AmountDiff", "Price: $priceValue, Promotion: $promotionValue")

        // A null or zero promotion price gives 0.0. Otherwise the result is promotion minus price,
        // e.g. price 10.0 with promotion 8.0 gives -2.0.
        val difference = if (promotionValue != 0.0) promotionValue - priceValue else 0.0

        Log.d("AmountDiff", "Difference: $difference")

        return difference
    }
    fun retrieveAndClearStoredErrors(context: Context): String {
        val errorMessages = StringBuilder()
        val sharedPreferences = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        // Each stored key names its own string entry, and this set indexes them.
        val errorKeys = sharedPreferences.getStringSet("ErrorKeys", mutableSetOf()) ?: mutableSetOf()

        if (errorKeys.isNotEmpty()) {
            for (key in errorKeys) {
                // A key listed in the set but without a stored string is reported with this
                // default text.
                val errorMessage = sharedPreferences.getString(key, "Erreur inconnue") ?: "Erreur inconnue"
                errorMessages.append("$key:\n$errorMessage\n\n")
                Log.e("MEV Error", "$key:\n$errorMessage")
                editor.remove(key)
            }

            // The index set is removed after its entries, and apply writes asynchronously.
            editor.remove("ErrorKeys")
            editor.apply()

            // This toast appears only when at least one stored error was found.
            Toast.makeText(context, "Erreurs MEV affichées et supprimées.", Toast.LENGTH_SHORT).show()
        } else {
            Log.i("MEV Error", "Aucune erreur MEV stockée à afficher.")
        }

        // trim drops the trailing blank lines, and nothing stored gives "".
        return errorMessages.toString().trim()
    }
    fun showDatePicker(
        context: Context, currentBack: Boolean = false,
        dateFormat: String = "dd/MM/yyyy",
        onDateSelected: (String) -> Unit
    ) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            context,
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedCalendar = Calendar.getInstance()
                // The picker month is zero-based like Calendar's, so it is passed through
                // unchanged.
                selectedCalendar.set(selectedYear, selectedMonth, selectedDay)

                val dateFormats = SimpleDateFormat(dateFormat, Locale.getDefault())
                val formattedDate = dateFormats.format(selectedCalendar.time)
                onDateSelected(formattedDate)
            },
            year,
            month,
            day
        )
        // With currentBack the choice ends at the current moment. Otherwise it starts from it, so
        // the picker allows only past dates or only future dates.
        if (currentBack) {
            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        } else {
            datePickerDialog.datePicker.minDate = calendar.timeInMillis
        }
        datePickerDialog.show()
    }
    fun showTimePicker(context: Context, status: Boolean, onTimeSelected: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(
            context,
            { _, selectedHour, selectedMinute ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                selectedCalendar.set(Calendar.MINUTE, selectedMinute)
                selectedCalendar.set(Calendar.SECOND, 0)

                // status only chooses 12-hour output with AM/PM; the dialog itself always shows a
                // 24-hour view.
                val timeFormat = if (status) "hh:mm a" else "HH:mm"
                val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
                val formattedTime = dateFormat.format(selectedCalendar.time)

                onTimeSelected(formattedTime)
            },
            hour,
            minute,
            true
        )
        timePickerDialog.updateTime(hour, minute)

        timePickerDialog.show()
    }
    fun getCurrentTime(addHourse: Int = 0): String {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val selectedCalendar = Calendar.getInstance()
        // Calendar is lenient, so an hour past 23 rolls into the next day; hour 22 with addHourse
        // 3 gives 01 on the following day.
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour + addHourse)
        selectedCalendar.set(Calendar.MINUTE, minute)
        selectedCalendar.set(Calendar.SECOND, 0)

        val timeFormat = "hh:mm a"
        val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
        val formattedTime = dateFormat.format(selectedCalendar.time)

        return formattedTime

    }
    fun isNumeric(toCheck: String): Boolean {
        // "-12.5" and "7" match, while "12.", ".5" and "+1" do not.
        return toCheck.matches("-?[0-9]+(\\.[0-9]+)?".toRegex())
    }
    fun isEmpty(str: String): Boolean {
        return str.isEmpty()
    }
    /**
     * Formats an ISO-like timestamp: time only (or date and time) for today, otherwise day, month,
     * year and time. Returns the input unchanged if it can't be parsed.
     */
    fun formatDate(originalDate: String): String {
        val inputFormatter: SimpleDateFormat
        val convertedDate: java.util.Date?
        val outputFormatter: SimpleDateFormat
        try {
            // A 25-character input uses the millisecond pattern and any other length uses the
            // six-digit pattern. parse reads from the start and ignores trailing characters, so
            // extra text after the fraction does not fail.
            if (originalDate.length == 25) {
                inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                convertedDate = inputFormatter.parse(originalDate)
            } else {
                inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.getDefault())
                convertedDate = inputFormatter.parse(originalDate)
            }

            // Get current date
            val todayDate = LocalDate.now().toString()

            // LocalDate.now().toString() is ISO yyyy-MM-dd, so this is a plain prefix match on
            // today's date in the device zone.
            if (originalDate.startsWith(todayDate)) {
                outputFormatter = if (originalDate.length == 25) {
                    SimpleDateFormat("hh:mm a", Locale.getDefault())
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
                }
            } else {
                outputFormatter = SimpleDateFormat("dd LLL yyyy , hh:mm a", Locale.getDefault())
            }
            // Any parse failure lands in the catch, and the input is then returned unchanged.
            return outputFormatter.format(convertedDate)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return originalDate
    }
    /**
     * Converts "yyyy-MM-dd'T'HH:mm:ss" to "yyyy/MM/dd HH:mm:ss"; returns the input if it can't be
     * parsed, and "" for null, empty or "null".
     */
    fun convertTimestamp(input: String?): String? {
        Log.d("input ==== ",input.toString())
        // The literal text "null" is treated like a missing value and gives "".
        if (!input.isNullOrEmpty() && input != "null") {
            val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
            val outputFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
            return try {
                val dateTime = LocalDateTime.parse(input, inputFormatter)
                dateTime.format(outputFormatter)
            } catch (e: Exception) {
                input
            }
        }
        return ""
    }
    fun getEMAIL_ADDRESS_PATTERN(): Pattern {
        return EMAIL_ADDRESS_PATTERN
    }
    fun checkEmail(email: String): Boolean {
        return getEMAIL_ADDRESS_PATTERN().matcher(email).matches()
    }
    fun isEmailFormat(str: String): Boolean {
       return str.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+".toRegex())
    }
    fun isMobileNumberFormat(str: String): Boolean {
        // Exactly ten digits, except numbers that begin with 012345, which the lookahead rejects.
        return str.matches("(?!012345)\\d{10}".toRegex())
    }
    fun isCompare(str1: String, str2: String): Boolean {
        return str1 == str2
    }
    fun getDeviceCountry(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return locale.country // Gets "IN", "US", "GB", etc.
    }
    fun getNumericCountryCode(countryCode: String): String {
        // A map of common ISO 3166-1 alpha-2 country codes to telephony country codes
        val countryCodeMap = mapOf(
            "IN" to "91",   // India
            "US" to "1",    // United States
            "GB" to "44",   // United Kingdom
            "DE" to "49",   // Germany
            "FR" to "33",   // France
            "AU" to "61",   // Australia
            "CA" to "1",    // Canada (shared with US)
            "AE" to "971",  // United Arab Emirates
            "SA" to "966",  // Saudi Arabia
            "PK" to "92",   // Pakistan
            "BD" to "880",  // Bangladesh
            "JP" to "81"    // Japan
        )
        // Lookup ignores case. Unknown codes give "0", and "US" and "CA" both give "1".
        return countryCodeMap[countryCode.uppercase()] ?: "0" // Default to "0" if code not found
    }
    fun getDeviceCountryCode(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Try to get the SIM country ISO first
        val simCountryIso: String? = telephonyManager.simCountryIso
        // Lookup order is SIM, then network, then locale, then "us", and every result is
        // lowercase.
        if (simCountryIso != null && simCountryIso.length == 2) {
            return simCountryIso.lowercase(Locale.getDefault())
        }

        // If no SIM is available, try to get the network country ISO
        val networkCountryIso: String?
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            // With CDMA, the network country ISO must be queried from the SystemProperties class
            networkCountryIso = this.cDMACountryIso
        } else {
            networkCountryIso = telephonyManager.networkCountryIso
        }
        if (networkCountryIso != null && networkCountryIso.length == 2) {
            return networkCountryIso.lowercase(Locale.getDefault())
        }

        // If neither SIM or network are available, use the default locale country
        val defaultCountryIso = context.resources.configuration.locales[0].country
        if (defaultCountryIso != null && defaultCountryIso.length == 2) {
            return defaultCountryIso.lowercase(Locale.getDefault())
        }

        // If all else fails, default to US
        return "us"
    }
    private val cDMACountryIso: String?
        /**
         * Reads the "ro.cdma.home.operator.numeric" system property and maps its mobile country
         * code to an ISO country code.
         *
         * @return ISO country code if the country is detected, null otherwise
         */
        get() {
            try {
                val systemPropertyClazz =
                    Class.forName("android.os.SystemProperties")
                // SystemProperties.get is static, so the class object passed to invoke as the
                // receiver is ignored.
                val getMethod = systemPropertyClazz.getMethod("get", String::class.java)
                val mcc =
                    getMethod.invoke(systemPropertyClazz, "ro.cdma.home.operator.numeric") as String
                // The first three digits of the property are read as the mobile country code, and
                // only the codes listed below map to a country.
                val mccInt = mcc.substring(0, 3).toInt()
                if (mccInt == 310 || mccInt == 311 || mccInt == 312 || mccInt == 316) {
                    return "US"
                } else if (mccInt == 450) {
                    return "KR"
                } else if (mccInt == 460) {
                    return "CN"
                } else if (mccInt == 255) {
                    return "UA"
                } else if (mccInt == 455) {
                    return "MO"
                } else if (mccInt == 283) {
                    return "AM"
                } else if (mccInt == 232) {
                    return "AT"
                } else if (mccInt == 204) {
                    return "NL"
                } else if (mccInt == 262) {
                    return "DE"
                } else if (mccInt == 330) {
                    return "PR"
                } else if (mccInt == 247) {
                    return "LV"
                } else if (mccInt == 434) {
                    return "UZ"
                } else if (mccInt == 414) {
                    return "MM"
                } else if (mccInt == 619) {
                    return "SL"
                } else if (mccInt == 634) {
                    return "SD"
                }
            } catch (ignored: ClassNotFoundException) {
            } catch (ignored: NoSuchMethodException) {
            } catch (ignored: IllegalAccessException) {
            } catch (ignored: InvocationTargetException) {
            } catch (ignored: NullPointerException) {
            }
            // Null when the code is not in the list or any of the caught reflection errors occurs.
            return null // Indeterminate
        }
    fun getDeviceLanguage(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return locale.language // Returns language code (e.g., "en", "fr", "de")
    }
    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "Unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }
    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode is narrowed to Int, which keeps only its low 32 bits.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            -1 // Default value if the version code can't be retrieved
        }
    }
    fun showBatteryOptimizationDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Battery Optimization")
            .setMessage("To ensure timely delivery of notifications, please disable battery optimization for this app.")
            .setPositiveButton("Go to Settings") { _, _ ->
                val intent = Intent()
                // Opens the system list of battery optimization settings rather than a request for
                // this app alone.
                intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                context.startActivity(intent)
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    fun decimalFormeter(str: Double): String {
        // String.format uses the default locale, so the separator may be a comma; 3.456 gives
        // "3.46".
        return String.format("%.2f", str)
    }
    /**
     * On failure the callback receives "1" in place of an installation id.
     */
    fun installationId(response: (String) -> Unit) {
        FirebaseInstallations.getInstance().id.addOnSuccessListener { id ->
            response(id)

        }.addOnFailureListener { e ->
            response("1")
        }
    }
    fun dpToPx(dp: Int, context: Context): Int {
        // The fraction is truncated; 10 dp at density 2.75 gives 27.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    // Function to handle error response
    fun handleErrorResponse(response: retrofit2.Response<NewOrderResponse>,requireActivity: Context): String {
        // Get the error body
        val errorResponse = StringBuilder()
        // The error body can be read only once, and lines are joined without their line breaks.
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        var newOrderResponse: NewOrderResponse? = null
        try {
            // Convert error response to NewOrderResponse object
            newOrderResponse =
                Gson().fromJson(errorResponse.toString(), NewOrderResponse::class.java)
            // An empty error body makes fromJson return null, so !! throws and the catch leaves
            // newOrderResponse null.
            Log.e("LoginResponse", "Response error cc: " + newOrderResponse!!.isPOSBusy)
        }
        catch (e: Exception){
            Log.d("Problem", "7  $e")
            newOrderResponse = null
        }
        // Extract the message from the error response
        val message = newOrderResponse?.message ?: ""

        // Show the message in a Toast
        showToast(requireActivity, message)
        Log.e("LoginResponse", "Response error: $newOrderResponse")
        // When parsing failed, Gson serialises null as the text "null".
        return Gson().toJson(newOrderResponse)

    }
    fun saveOrderResponse(data: NewOrderResponse) {
        // A null data field is saved as "".
        HomeActivity.appPreferences.saveString("PAYMENT_INTENT", data.data ?: "")
        // The whole response is stored as JSON under "NewOrderResponse".
        HomeActivity.appPreferences.saveString("NewOrderResponse",Gson().toJson(data))
    }
    fun showSoftInputOnFocus(binding: FragmentHomeBinding) {
        // Focusing the search box no longer raises the soft keyboard.
        binding.searchView.etSearchBox.showSoftInputOnFocus = false
    }
    
}
