package com.torvolio.restopos.comman

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Window
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.databinding.WarningPopupDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import com.bralalia.connectdevicesbyipaddress.utils.IPUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Utils {
    fun addOrderLocal(data: OrdersListResponce) {
        val json = HomeActivity.appPreferences.getString("TABLE_ORDERS")
        val type = object : TypeToken<MutableList<Data>>() {}.type
        // A missing or empty "TABLE_ORDERS" value starts a new empty list instead of being parsed.
        val list: MutableList<Data> =
            if (json.isNullOrEmpty()) mutableListOf()
            else Gson().fromJson(json, type)
        Log.d("LocalOrderTest", "Old list size: ${list.size}")
        // A null data list changes nothing, but the stored list is still written back below.
        val newOrders = data.data ?: emptyList()
        Log.d("LocalOrderTest", "New list size from API: ${newOrders.size}")
        for (order in newOrders) {
            // Orders are matched by kitchenOrder_OrderNumber. A match is replaced where it sits,
            // so stored order is kept, and a new number is appended at the end.
            val index = list.indexOfFirst { it.kitchenOrder_OrderNumber == order.kitchenOrder_OrderNumber }
            if (index != -1) {
                Log.d("LocalOrderTest", "Replacing order: ${order.kitchenOrder_OrderNumber}")
                list[index] = order
            } else {
                Log.d("LocalOrderTest", "Adding new order: ${order.kitchenOrder_OrderNumber}")
                list.add(order)
            }
        }
        HomeActivity.appPreferences.saveString("TABLE_ORDERS", Gson().toJson(list))
        Log.d("LocalOrderTest", "Final list size saved: ${list.size}")
        Log.d("LocalOrderTest", "Final list JSON: ${Gson().toJson(list)}")
    }


    /**
     * Each call parses a new list, so changes to it are kept only if the caller saves them again.
     */
    fun retriveTableOrderLocal(): MutableList<Data> {
        val json = HomeActivity.appPreferences.getString("TABLE_ORDERS")
        val type = object : TypeToken<MutableList<Data>>() {}.type
        val list: MutableList<Data> =
            if (json.isNullOrEmpty()) mutableListOf()
            else Gson().fromJson(json, type)
        return list
    }




    fun handleErrorResponse_1(context: Context, response: Response<EMPLoginResponse>) {
        val errorMessage = StringBuilder()
        // Error body lines are joined with no separator before parsing.
        response.errorBody()?.charStream()?.forEachLine { errorMessage.append(it) }

        try {
            val errorResponse = Gson().fromJson(errorMessage.toString(), EMPLoginResponse::class.java)
            val message = errorResponse.message ?: "Error: Passcode A/C not found"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            Log.e("LoginResponse", "Response error: $message")
        } catch (e: Exception) {
            // An empty body parses to null, so reading message throws and this branch shows the
            // generic text.
            val simpleErrorMessage = errorMessage.toString().takeIf { it.isNotEmpty() } ?: "Unknown error occurred"
            Toast.makeText(context, simpleErrorMessage, Toast.LENGTH_SHORT).show()
            Log.e("LoginResponse", "Response error: $simpleErrorMessage")
        }
    }

    fun handleErrorResponse_2(context: Context, response: Response<CollectStripeResponse>):String {
        val errorMessage = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { errorMessage.append(it) }
        // A body that is not a CollectStripeResponse gives null here, so the toast text is empty
        // and the returned JSON is "null".
        val errorResponse: CollectStripeResponse? = try {
            val parsed = Gson().fromJson(errorMessage.toString(), CollectStripeResponse::class.java)
            Log.e("LoginResponse", "Response error cc: ${parsed.message}")
            parsed
        } catch (e: Exception) {
            null
        }
        val message = errorResponse?.message ?: ""
        showToast(context, message.toString())
        Log.e("LoginResponse", "Response error: $errorResponse")
        return Gson().toJson(errorResponse)

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    fun setOrCheckBaseUrl(context: Context): Boolean {
        // The offline URL is used both when there is no internet and when the API switch is off.
        baseurl = if (isInternetAvailable(context)) {
            Log.d("setOrCheckBaseUrl", "Internet is available")
            if (HomeActivity.businessB1.apI_Switch_OFF) {
                Log.d("setOrCheckBaseUrl", "API switch is OFF, using offline URL")
                HomeActivity.businessB1.apI_Offline_URL
            } else {
                Log.d("setOrCheckBaseUrl", "API switch is ON, using online URL")
                HomeActivity.businessB1.apI_Online_URL
            }
        } else {
            Log.d("setOrCheckBaseUrl", "Internet is NOT available, using offline URL")
            HomeActivity.businessB1.apI_Offline_URL
        }

        // baseurl has already been overwritten at this point, even when the chosen URL is empty.
        return if (baseurl.isEmpty()) {
            Log.d("setOrCheckBaseUrl", "No valid base URL available")
            showToast(context, "No Baseurl available: $baseurl")
            false
        } else {
            Log.d("setOrCheckBaseUrl", "Valid base URL available")
            showToast(context, "Good Baseurl available: $baseurl")
            true
        }
    }


    lateinit var dialog: Dialog
    var baseurl = "https://api.orders-backend.example/"

    fun showProgressDialog(context: Context, status: Int) {
        val dialog = Dialog(context, R.style.CustomDialogStyle3)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val binding = WarningPopupDialogBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // Only status 1 loads the reload image and starts the re-login. Any other status just
        // shows the dialog.
        if (status == 1) {
            imageGlideLoader3(R.drawable.reload_logindataimg, context, binding.ivAddBtn)
            binding.tvText.setText("Reloading App data...")
            // The re-login starts 3000 ms after the dialog is shown, on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                reloadLoginResponce(context)
            }, 3000)
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }


    fun reloadLoginResponce(context: Context) {
        dialog = Dialog(context)
        val authToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        val fireBaseToken = HomeActivity.appPreferences.getString(Constant.tokenFireBase, "")

        // If the package lookup fails, an empty version name is sent to the login call.
        val versionName = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

        val currentVersion = versionName.toString()
        val ipAddress = IPUtil.getLocalIpAddress(context)
        val mvml = 5
        val empCode = HomeActivity.appPreferences.getString("LoginCode", "")

        val apiService = APIclient.getClient().create(ApiService::class.java)
        val call = apiService.loginApi(empCode, fireBaseToken, "Bearer $authToken", currentVersion, mvml, ipAddress)
        call.enqueue(object : Callback<EMPLoginResponse> {
            override fun onResponse(call: Call<EMPLoginResponse>, response: Response<EMPLoginResponse>) {

                if (response.isSuccessful) {
                    val loginResponse = response.body()!!
                    // Stored login data and baseurl change only when the call succeeds and the
                    // body reports status 200. Any other result leaves them, and the dialog,
                    // unchanged.
                    if (loginResponse.statusCode == 200) {
                        HomeActivity.appPreferences.saveString("LoginCode", HomeActivity.loginEmp_Code)
                        HomeActivity.appPreferences.saveBool("logininformation", true)
                        // businessB1 must be replaced before baseurl is read from it below, so the
                        // new online URL is used.
                        HomeActivity.businessB1 = loginResponse.data!!.business
                        HomeActivity.posB1List = loginResponse.data?.posList!!
                        HomeActivity.empB1 = loginResponse.data?.employee!!
                        HomeActivity.iAmLogin = true

                        HomeActivity.appPreferences.saveBusiness(loginResponse.data?.business)
                        HomeActivity.appPreferences.saveString("bearerTokens", loginResponse.data?.token)
                        HomeActivity.appPreferences.savePosList(loginResponse.data?.posList!!)

                        // Save data into shared preferences
                        HomeActivity.appPreferences.saveBool("logininformation", true) // Login data is saved
                        baseurl = HomeActivity.businessB1.apI_Online_URL
                        closeStatusDialog()
                    }
                }

            }

            override fun onFailure(call: Call<EMPLoginResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    fun closeStatusDialog() {
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }
    }


    fun cancelCardPayment() {
        val authToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        // Sent with kiosk ID 0 and the default empty paymentIntentId. The result is only logged
        // and never reaches the caller.
        val cancelCardPaymentData = CancelCardPayment_(
            poS_ID = HomeActivity.userData.poS_ID, business_ID = HomeActivity.businessB1.id, kisok_ID = 0
        )
        val json = Gson().toJson(cancelCardPaymentData)
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.getClient().create(ApiService::class.java)
        val call = apiService.CancelPaymentApi(requestBody, "Bearer $authToken")
        call.enqueue(object : Callback<CommanResponse> {
            override fun onResponse(call: Call<CommanResponse>, response: Response<CommanResponse>) {
                if (!response.isSuccessful) {
                    Log.e("payment cancle", "Error: ${response.errorBody()?.string()}")
                }
            }

            override fun onFailure(call: Call<CommanResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    data class CancelCardPayment_(var kisok_ID: Int,val poS_ID: Int, val business_ID: Int, val paymentIntentId:String="")


    fun getSystemLanguageCode(context: Context): String {
        /**
         * Index 0 is the user's first preferred locale. Configuration.locales needs API 24.
         */
        return context.resources.configuration.locales[0].language!!
    }


    /**
     * Returns the discount as a percentage of subTotal. For example, a fixed 20.0 on a subtotal of
     * 80.0 gives 25.0, and a percentage of 15.0 stays 15.0.
     */
    fun getDiscountInPercent(discountParcent: Boolean, subTotal: Double, discountAmount: Double): Double {
        // Determine if the discountAmount is a percentage or fixed amount
        return if (discountParcent) {
            // If discountParcent is true, discountAmount is already a percentage
            if (discountAmount <= 100.0) discountAmount else 0.0
        } else {
            // If discountParcent is false, discountAmount is a fixed amount; convert to percentage
            if (discountAmount <= subTotal) {
                (discountAmount / subTotal) * 100
            } else {
                // A fixed amount larger than subTotal, or a percentage over 100, gives no discount
                // at all rather than a capped one.
                0.0
            }
        }
    }

    // Returns zero when forced, otherwise the promotion price if set, else the regular price
    fun getEffectivePrice(price: Double, promotionPrice: Double, forceToZero: Boolean): Double {
        return when {
            forceToZero -> 0.0
            // A promotion price of 0.0 or below counts as not set, so the regular price applies.
            promotionPrice > 0.0 -> promotionPrice
            else -> price
        }
    }

    fun transferingQueue(kioskId: Int): Boolean {
        return true
    }



}
