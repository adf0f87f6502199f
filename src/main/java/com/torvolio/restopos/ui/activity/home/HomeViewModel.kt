/*
 * Backs the home screen of a point-of-sale app, holding state for the signed-in business. It loads
 * the saved login and business data into static fields on HomeActivity and exposes screen state as
 * a single LiveData. Every network method follows the same pattern: post Loading, enqueue a
 * Retrofit call with the stored bearer token, then post a Success or Error state and log failures
 * through ApiErrorLogger. initialize must run before any other method, because the preference
 * store and translation DAO are lateinit and would throw otherwise. loadInitialData must run
 * before anything that reads HomeActivity.businessB1 or loginData.
 */
package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.ui.activity.auth.login.LoginResponce
import com.torvolio.restopos.ui.activity.auth.login.UserData
import com.torvolio.restopos.ui.activity.auth.login.model.LanguageResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel : ViewModel() {
    /**
     * Written both with value on the calling thread and with postValue from callbacks. A later
     * postValue replaces an earlier one that has not yet been delivered, so observers may miss
     * intermediate states.
     */
    private val _uiState = MutableLiveData<HomeUiState>()
    /**
     * Kept from initialize and passed to ApiErrorLogger only by the translation calls; the other
     * calls log with HomeActivity.finalContext.
     */
    private lateinit var context: Context
    /**
     * Stores and looks up translated static texts. The same instance is shared with HomeActivity
     * so that the screen and this model read one store.
     */
    private lateinit var languageDAO: LanguageDAO
    lateinit var appPreferences: AppPreferences
    val uiState: LiveData<HomeUiState> get() = _uiState


    /**
     * Must be called once before any other method, since every other method reads appPreferences
     * or languageDAO.
     */
    fun initialize(context: Context) {
        this.context = context
        this.languageDAO = LanguageDAO(context)
        HomeActivity.languageDAO = languageDAO


        this.appPreferences = AppPreferences.getInstance(context)
    }


    /**
     * Fills the HomeActivity statics from the JSON saved at login. It picks the business whose
     * list index is stored under SELECTEDBUSINESS, which defaults to 0, so with nothing saved the
     * first business is used. A stored index beyond the list size throws
     * IndexOutOfBoundsException.
     */
    fun loadInitialData() {
        val strLoginData = appPreferences.getString("LoginData", "")
        HomeActivity.loginData = Gson().fromJson(strLoginData, LoginResponce::class.java)
        // The preference value must be a decimal integer string, or toInt throws
        // NumberFormatException.
        var buPosition = appPreferences.getString("SELECTEDBUSINESS", "0").toInt()
        HomeActivity.businessB1 = HomeActivity.loginData.data.businesses[buPosition]
        // Each per-business list is copied into its own static, so switchBusiness has to repeat
        // exactly these assignments to keep them consistent.
        HomeActivity.mainCategory = HomeActivity.businessB1.mainCategories
        HomeActivity.taxe_b1 = HomeActivity.businessB1.taxes
        HomeActivity.languagez_ = HomeActivity.businessB1.languagez
        HomeActivity.printer_ = HomeActivity.businessB1.printers
        HomeActivity.gateway_ = HomeActivity.businessB1.gateways

        val strUserData = appPreferences.getString("UserData", "")
        HomeActivity.userData = Gson().fromJson(strUserData, UserData::class.java)
        // The flag is matched case-insensitively and is only set to "true" by a successful
        // fetchLanguageData. Until one succeeds, each call downloads the translations again.
        var is_Loded = appPreferences.getString("ISLanguageLoded", "false")
        if (is_Loded.equals("false", true)) {
            // Uses the ISO name of the business's first language. If the business has no
            // languages, the request is sent with an empty language.
            fetchLanguageData(HomeActivity.languagez_?.firstOrNull()?.languge_name_iso ?: "")
        }
        HomeActivity.currency = appPreferences.getString("CurrencySELECT", "")


    }


    /**
     * Builds the six navigation entries with ids 1 to 6. Labels come from stored translations
     * keyed "L_" plus a static text id, falling back to English when no translation exists. For
     * example, id 63 stored by fetchLanguageData becomes "L_63", which labels Home. The fourth
     * argument is true for every entry except Discount, where it follows the business's
     * business_AllowDiscounts setting.
     */
    fun getNavigationItems(): List<NavigationItem> {
        return listOf(
            NavigationItem(
                1,
                R.drawable.home_icon,
                getTranslation("L_63") ?: "Home",
                true
            ),
            NavigationItem(
                2,
                R.drawable.order_icon,
                getTranslation("L_62") ?: "Orders",
                true
            ),
            NavigationItem(
                3,
                R.drawable.table_icon,
                getTranslation("L_61") ?: "Table",
                true
            ),
            NavigationItem(
                4,
                R.drawable.discount_icon,
                getTranslation("L_60") ?: "Discount",
                HomeActivity.businessB1.business_AllowDiscounts
            ),
            NavigationItem(
                5,
                R.drawable.delivery_icon,
                getTranslation("L_59") ?: "Delivery",
                true
            ),
            NavigationItem(
                6,
                R.drawable.phone_order_icon,
                getTranslation("L_55") ?: "Phone Order",
                true
            )
        )
    }


    /**
     * Requests the first page of ten orders for the current business. Loading is set
     * synchronously, so this must be called on the main thread. The coroutine only builds and
     * enqueues the call, so the catch covers errors thrown while building it, not errors in the
     * callback.
     */
    fun fetchOrders() {
        _uiState.value = HomeUiState.Loading
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val strBearerToken = appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .getAllOrdersApi(
                        businessId = HomeActivity.businessB1.id,
                        authorization = "Bearer $strBearerToken",
                        pageNumber = 1,
                        pageSize = 10
                    ).enqueue(object : Callback<OrdersListResponce> {
                        override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
                            // Retrofit leaves body null for non-2xx responses, so HTTP errors end
                            // here as "No data received". The message branch below only runs for a
                            // 2xx reply whose status flag is false.
                            if (response.body() != null) {
                                if (response.isSuccessful && response.body()!!.status) {
                                    _uiState.postValue(HomeUiState.Success.OrdersFetched(response.body()!!))
                                } else {
                                    _uiState.postValue(HomeUiState.Error(response.body()!!.message))
                                    ApiErrorLogger.logApiError(
                                        context = HomeActivity.finalContext,
                                        apiName = "GetAllPOSOrders/{Business_ID}",
                                        request = call.request().body.toString(),
                                        responseBody = response.body()?.toString(),
                                        errorBody = response.errorBody().toString()
                                    )
                                }
                            } else {
                                _uiState.postValue(HomeUiState.Error("No data received"))
                            }
                        }


                        // Transport failures such as no connection or a parse error land here; the
                        // error message falls back to "Network error" when the throwable has none.
                        override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                            ApiErrorLogger.logApiError(
                                context = HomeActivity.finalContext,
                                apiName = "GetAllPOSOrders/{Business_ID}",
                                request = call.request().body.toString(),
                                errorBody = t.message.toString(),
                                exception = t
                            )
                            _uiState.postValue(HomeUiState.Error(t.message ?: "Network error"))
                        }
                    })
            } catch (e: Exception) {
                ApiErrorLogger.logApiError(
                    context = HomeActivity.finalContext,
                    apiName = "GetAllPOSOrders/{Business_ID}",
                    errorBody = e.message.toString(),
                    exception = e
                )
                _uiState.postValue(HomeUiState.Error(e.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Sends the same orders request as fetchOrders. It differs only in posting
     * DeliveryOrdersFetched, which lets observers tell which screen asked. In the catch it posts
     * the error without logging it.
     */
    fun fetchDeliveryOrders() {
        _uiState.value = HomeUiState.Loading
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val strBearerToken = appPreferences.getString("bearerTokens", "")
                APIclient.client.create(ApiService::class.java)
                    .getAllOrdersApi(
                        businessId = HomeActivity.businessB1.id,
                        authorization = "Bearer $strBearerToken",
                        pageNumber = 1,
                        pageSize = 10
                    ).enqueue(object : Callback<OrdersListResponce> {
                        override fun onResponse(call: Call<OrdersListResponce>, response: Response<OrdersListResponce>) {
                            if (response.body() != null) {
                                if (response.isSuccessful && response.body()!!.status) {
                                    _uiState.postValue(HomeUiState.Success.DeliveryOrdersFetched(response.body()!!))
                                } else {
                                    ApiErrorLogger.logApiError(
                                        context = HomeActivity.finalContext,
                                        apiName = "GetAllPOSOrders/{Business_ID}",
                                        request = call.request().body.toString(),
                                        responseBody = response.body()?.toString(),
                                        errorBody = response.errorBody().toString()
                                    )
                                    _uiState.postValue(HomeUiState.Error(response.body()!!.message))
                                }
                            } else {
                                _uiState.postValue(HomeUiState.Error("No data received"))
                            }
                        }


                        // This failure log passes null as the request, unlike the one in
                        // fetchOrders.
                        override fun onFailure(call: Call<OrdersListResponce>, t: Throwable) {
                            ApiErrorLogger.logApiError(
                                context = HomeActivity.finalContext,
                                apiName = "GetAllPOSOrders/{Business_ID}",
                                request = null,
                                errorBody = t.message.toString(),
                                exception = t
                            )
                            _uiState.postValue(HomeUiState.Error(t.message ?: "Network error"))
                        }
                    })
            } catch (e: Exception) {
                _uiState.postValue(HomeUiState.Error(e.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Checks the employee passcode for the current business and POS. A disabled business is
     * rejected before any request, with an Error that observers receive at once.
     */
    fun performEmployeeLogin(passCode: String, onSuccess: () -> Unit) {
        if (!HomeActivity.businessB1.business_Active) {
            Log.d("HomeViewModel", "Business disabled, posting Error state")
            _uiState.value = HomeUiState.Error("Business Disabled")
            return
        }


        Log.d("HomeViewModel", "Posting Loading state")
        _uiState.value = HomeUiState.Loading
        val strBearerToken = appPreferences.getString("bearerTokens", "")
        APIclient.client.create(ApiService::class.java)
            .empPassCodeLoginApi(
                passcode = passCode,
                businessId = HomeActivity.businessB1.id.toString(),
                pos_id = HomeActivity.loginData.data.poS_ID,
                authorization = "Bearer $strBearerToken"
            ).enqueue(object : Callback<EMPLoginResponse> {
                // On success the response is marked as logged in, stored in HomeActivity, and
                // saved as JSON under Emp_LoginData. The Success state is then posted and the
                // employee's own language is fetched. Because fetchLanguageData sets Loading
                // directly while this postValue is queued, observers on the main thread see
                // Loading before EmployeeLogin. onSuccess runs last and does not wait for the
                // translations.
                override fun onResponse(call: Call<EMPLoginResponse>, response: Response<EMPLoginResponse>) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        if (response.isSuccessful && responseBody.status) {
                            Log.d("HomeViewModel", "Login successful, posting Success state")
                            responseBody.isLogin = true
                            HomeActivity.emp_LoginData = responseBody
                            appPreferences.saveString("Emp_LoginData", Gson().toJson(responseBody))
                            _uiState.postValue(HomeUiState.Success.EmployeeLogin(responseBody))
                            fetchLanguageData(responseBody.data.employeeSetting_Languge)
                            onSuccess()
                        } else {
                            ApiErrorLogger.logApiError(
                                context = HomeActivity.finalContext,
                                apiName = "GetEmployeeInfoByPasscode",
                                request = call.request().body.toString(),
                                responseBody = response.body()?.toString(),
                                errorBody = response.errorBody().toString()
                            )
                            Log.d("HomeViewModel", "Login failed, posting Error2 state: ${response.code()}")
                            // Error2 carries the whole Response, so observers can read its HTTP
                            // code and error body themselves.
                            _uiState.postValue(HomeUiState.Error2(response))
                        }
                    } else {
                        Log.d("HomeViewModel", "No response body, posting Error2 state")
                        _uiState.postValue(HomeUiState.Error2(response))
                    }
                }


                override fun onFailure(call: Call<EMPLoginResponse>, t: Throwable) {
                    ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "GetEmployeeInfoByPasscode",
                        request = call.request().body.toString(),
                        errorBody = t.message.toString(),
                        exception = t
                    )
                    Log.d("HomeViewModel", "API failure, posting Error state: ${t.message}")
                    _uiState.postValue(HomeUiState.Error(t.message ?: "Network error"))
                }
            })
    }


    /**
     * Sends a cash register update for the given POS, employee and cash amount. Unlike the other
     * calls, success needs only a 2xx status and a body, with no status flag. The raw body is
     * posted inside GernalRequestBody.
     */
    fun cashRegisterApi(
        posId: Int,
        newEmployeeId: Int,
        newEmployeeCashAmount: Double,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        Log.d("HomeViewModel", "Posting Loading state")
        _uiState.value = HomeUiState.Loading
        val strBearerToken = appPreferences.getString("bearerTokens", "")
        APIclient.client.create(ApiService::class.java)
            .cashRegisterApi(
                pos_id = posId,
                newEmployeeId = newEmployeeId,
                newEmployeeCashAmount = newEmployeeCashAmount,
                authorization = "Bearer $strBearerToken"
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        if (response.isSuccessful) {
                            _uiState.postValue(HomeUiState.Success.GernalRequestBody(responseBody))
                            onSuccess()
                        } else {
                            ApiErrorLogger.logApiError(
                                context = HomeActivity.finalContext,
                                apiName = "CashRegister",
                                request = call.request().body.toString(),
                                responseBody = response.body()?.toString(),
                                errorBody = response.errorBody().toString()
                            )
                            // onError runs before the Error state is posted, and the message shown
                            // is the HTTP reason phrase, which can be empty.
                            onError()
                            _uiState.postValue(HomeUiState.Error(response.message()))
                        }
                    } else {
                        onError()
                        _uiState.postValue(HomeUiState.Error(response.message()))
                    }
                }


                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    ApiErrorLogger.logApiError(
                        context = HomeActivity.finalContext,
                        apiName = "CashRegister",
                        request = call.request().body.toString(),
                        errorBody = t.message.toString(),
                        exception = t
                    )
                    onError()
                    _uiState.postValue(HomeUiState.Error(t.message ?: "Network error"))
                }
            })
    }


    /**
     * Persists the chosen index so the next loadInitialData restores it, then refreshes the same
     * statics that loadInitialData sets. It does not reload translations or reset the language
     * flag. An index outside the business list throws.
     */
    fun switchBusiness(index: Int) {
        appPreferences.saveString("SELECTEDBUSINESS", index.toString())
        HomeActivity.businessB1 = HomeActivity.loginData.data.businesses[index]
        HomeActivity.mainCategory = HomeActivity.businessB1.mainCategories
        HomeActivity.taxe_b1 = HomeActivity.businessB1.taxes
        HomeActivity.languagez_ = HomeActivity.businessB1.languagez
        HomeActivity.printer_ = HomeActivity.businessB1.printers
        HomeActivity.gateway_ = HomeActivity.businessB1.gateways
    }


    /**
     * Reports availability through the callback. When locking at close time is off the business is
     * always available; otherwise it is open only from the open time, inclusive, up to the close
     * time, exclusive, compared to the second. For example, with an open time of 09:00:00 and a
     * close time of 22:00:00, 21:59:59 reports true and 22:00:00 reports false. A missing close
     * time becomes midnight, which no current time exceeds, so the result is then always false.
     * Times must be in HH:mm:ss format or parse throws.
     */
    fun checkBusinessAvailability(onAvailable: (Boolean) -> Unit) {
        var isLockOnClosedTime = HomeActivity.businessB1.business_LockPOSOnCloseTime
        if (isLockOnClosedTime) {
            val currentTime = HomeActivity.businessB1.business_Close_Time ?: "00:00:00"
            val localtime = LocalTime.parse(currentTime, DateTimeFormatter.ofPattern("HH:mm:ss"))
            val localOpenTime = HomeActivity.businessB1.business_Open_Time ?: "00:00:00"
            val localopentime = LocalTime.parse(localOpenTime, DateTimeFormatter.ofPattern("HH:mm:ss"))

            val timeCurrent = LocalTime.now().truncatedTo(ChronoUnit.SECONDS)

            if (localtime > timeCurrent && timeCurrent >= localopentime) {
                onAvailable(true)
            } else {
                onAvailable(false)
                // Error is set with value after the callback, so this must be called on the main
                // thread.
                _uiState.value = HomeUiState.Error("Business Closed")
            }
        } else {
            onAvailable(true)
        }
    }


    /**
     * Returns null when the key has no stored translation; callers supply their own fallback text.
     */
    fun getTranslation(key: String): String? {
        return languageDAO.getStaticTextTranslation(key)
    }


    /**
     * Downloads every translation for the language and replaces the stored set. Loading is set
     * with value, so callers must be on the main thread. The requestBody string only describes the
     * request for error logs and repeats the version "5" and active flag passed to languageApi.
     */
    private fun fetchLanguageData(lan: String) {
        val requestBody =
            "language=$lan, appVersion=5, isActive=true"
        _uiState.value = HomeUiState.Loading
        APIclient.client.create(ApiService::class.java)
            .languageApi(lan, "5", true, "Bearer ${appPreferences.getString("bearerTokens", "")}")
            .enqueue(object : Callback<LanguageResponce> {
                override fun onResponse(call: Call<LanguageResponce>, response: Response<LanguageResponce>) {
                    // A non-null body always goes through this block, whichever HTTP status; the
                    // null check below handles the other case, so exactly one of the two runs.
                    response.body()?.let { res ->
                        if (res.status) {
                            // Old translations are cleared before any new ones are inserted, so
                            // after a success the store holds only this language.
                            languageDAO.deleteAllData()
                            appPreferences.saveString("ISLanguageLoded", "true")
                            // Only translations for known static text ids are stored
                            res.data.forEach {
                                // Entries whose id is absent from Constant.staticTextMap are
                                // skipped; the others are stored under "L_" plus the id, the key
                                // form getTranslation expects.
                                Constant.staticTextMap[it.mainStaticTextId]?.let { key ->
                                    languageDAO.insertStaticText("L_" + it.mainStaticTextId, it.translatedText)
                                }
                            }
                            _uiState.postValue(HomeUiState.Success.LanguageLoaded)
                        } else {
                            _uiState.postValue(HomeUiState.Error(res.message))
                            ApiErrorLogger.logApiError(
                                context = context,
                                apiName = "GetAllTranslations",
                                request = requestBody,
                                responseBody = res.toString()
                            )
                        }
                    }
                    if (response.body() == null) {
                        // An empty HTTP reason phrase is replaced by "Language fetch failed" so
                        // the error state always has text.
                        _uiState.postValue(HomeUiState.Error(response.message().ifEmpty { "Language fetch failed" }))
                        ApiErrorLogger.logApiError(
                            context = context,
                            apiName = "GetAllTranslations",
                            request = requestBody,
                            errorBody = response.errorBody()?.string().toString()
                        )
                    }
                }


                // On failure the stored translations and the ISLanguageLoded flag stay as they
                // were, so the next loadInitialData tries again if no download has succeeded yet.
                override fun onFailure(call: Call<LanguageResponce>, t: Throwable) {
                    _uiState.postValue(HomeUiState.Error(t.message ?: "Language fetch failed"))
                    ApiErrorLogger.logApiError(
                        context = context,
                        apiName = "GetAllTranslations",
                        request = requestBody,
                        errorBody = t.message.toString(),
                        exception = t
                    )
                }
            })
    }


}
