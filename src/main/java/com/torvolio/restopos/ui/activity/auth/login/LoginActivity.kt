/*
 * Runs the sign-in screen of a point-of-sale app in two modes, POS and client, where a user can
 * enter a code or scan a QR code. On start it fetches a push token, requests permissions, loads
 * translated labels and begins QR polling. In polling, getQrCodeFromApi gets a code and draws it,
 * then hands it to scanQrCodeApi, which waits for a scan and logs in with the returned code, or
 * restarts the cycle on error. qrCodeReTryCount, isPos and the two stored Retrofit calls are
 * shared by the buttons, the mode switch and these callbacks, so a typed login or a mode change
 * first cancels both calls and resets the counter. A successful POS login saves session data and,
 * after a fixed delay, opens certificate setup or the home screen; a client login saves a smaller
 * record and opens the client screen at once.
 */
package com.torvolio.restopos.ui.activity.auth.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.LocationHelper
import com.torvolio.restopos.comman.MevUtils
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.ActivityLogin2Binding
import com.torvolio.restopos.ui.activity.auth.UserData
import com.torvolio.restopos.ui.activity.auth.login.model.LanguageResponce
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.languageDAO
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.generateKeyStore
import com.dranorel.trail.util.PermissionHelper
import com.bralalia.connectdevicesbyipaddress.utils.IPUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The binding comes from getInjectViewBinding, and as a PermissionCallback the activity receives
 * results from the PermissionHelper built in permissionCaller.
 */
class LoginActivity : BaseActivity<ActivityLogin2Binding>(), PermissionHelper.PermissionCallback {
    /**
     * Set in onCreate before anything can read it; the registration link listeners and
     * onRequestPermissionsResult both use it, so setting it up any later would fail on a lateinit
     * access.
     */
    private lateinit var locationHelper: LocationHelper
    private var permissionHelper: PermissionHelper? = null
    /**
     * The pending wait for a scan, kept so a typed login, a mode switch or a successful scan can
     * cancel it; a cancelled call reports to onFailure with isCanceled set, and that flag is
     * checked there so polling does not restart.
     */
    private var scanQrCodeCall: Call<scanQrCodeApiResponse>? = null
    /**
     * The pending request for a fresh QR code, cancelled together with scanQrCodeCall for the same
     * reason.
     */
    private var qrCodeCall: Call<getQrCodeApiResponse>? = null
    /**
     * Polling budget: getQrCodeFromApi runs only while this is 5 or less and adds one per request,
     * so starting from 1 at most five codes are requested; writing 6 stops polling outright.
     */
    private var qrCodeReTryCount: Int = 1
    /**
     * Chooses which login endpoint a scanned code is sent to; the mode buttons in switcher set it.
     */
    private var isPos: Boolean = true
    /**
     * Sent with both login requests; onCreate fills it from the package info.
     */
    var version: String = ""
    override fun getInjectViewBinding(): ActivityLogin2Binding
    = ActivityLogin2Binding.inflate(layoutInflater)

    /**
     * Order matters here: languageDAO is set before fetchLanguageData can write to it,
     * locationHelper is set before the listeners added in spanText can use it, and switcher puts
     * the screen in POS mode before the first QR poll, so a scanned code goes to loginApi.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Assigned to HomeActivity's companion, so this instance is the one that fetchLanguageData
        // and setLanguage later use.
        languageDAO = LanguageDAO(this)

        locationHelper = LocationHelper(this)

        // Starts the push-token fetch early so that Token is usually set by the time a login
        // request is sent.
        retrieveFirebaseToken()

        // A typed code takes over from QR: the counter is pushed past the limit and both calls are
        // cancelled, so a late scan result cannot start a second login.
        binding.mbLoginBtn.setOnClickListener {
            if(validation()){
                if(isInternetAvailable(this)){
                    qrCodeReTryCount = 6
                    scanQrCodeCall?.cancel()
                    qrCodeCall?.cancel()
                    loginApi(binding.etPosCode.text.toString())
                }else{
                    Toast.makeText(this,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Works like the POS button, but it checks the client field and sends that code to the
        // client endpoint.
        binding.mbLoginBtn2.setOnClickListener {
            if(validation2()){
                if(isInternetAvailable(this)){
                    // As for the POS login: the QR polling stops.
                    qrCodeReTryCount = 6
                    scanQrCodeCall?.cancel()
                    qrCodeCall?.cancel()
                    loginClientApi(binding.etPosCode2.text.toString())
                }else{
                    Toast.makeText(this,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Get app version
        val packageManager = packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName gives the fallback; if the package lookup throws, version stays
            // empty and the login requests send an empty string.
            version = packageInfo.versionName ?: "1.01"  // Default version if versionName is null
            Log.d("myVersion == ",version.toString())
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        spanText()

        // to setup permissionCaller
        permissionCaller()

        switcher()

        // getting qr code
        getQrCodeFromApi()
        // Labels are fetched for the device's language, separately from the location-based code
        // used for the registration link.
        val languageCode = Utils.getSystemLanguageCode(this@LoginActivity)
        fetchLanguageData(languageCode)
    }

    // to handle permission callbacks
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Results go to both helpers: permissionHelper gets a copied Array<String> through the
        // spread, and locationHelper, once its permission is granted, looks up a language code
        // that is only logged here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        locationHelper.handlePermissionResult(requestCode, grantResults) {
            locationHelper.getLanguageCodeFromCurrentLocation { languageCode ->
                if (languageCode != null) {
                    Log.d("MainActivity", "User Language Code: $languageCode")
                }
            }
        }
    }


    private fun permissionCaller()
    {
        Log.d("== ","inside permission caller")
        // Android 13 and above asks for notifications, media images and write storage; older
        // versions ask for external storage read and write. Both use request code 1, which
        // onRequestPermissionsResult passes on to the helpers.
        permissionHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper(
                this,
                null,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                // request code
                1
            )
        } else {
            PermissionHelper(
                this,
                null,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                // request code
                1
            )
        }

        // The !! holds because both branches above have just assigned permissionHelper.
        permissionHelper!!.request(this)
    }


    override fun onPermissionGranted(requestCode: Int) {

    }

    override fun onIndividualPermissionGranted(grantedPermission: Array<String?>?, requestCode: Int) {

    }

    override fun onPermissionDenied(requestCode: Int) {

    }

    override fun onPermissionDeniedBySystem(requestCode: Int) {

    }


    /**
     * text.toString() never returns null, so this rejects only an empty field; a code made of
     * spaces passes and is sent as typed.
     */
    fun validation(): Boolean {
        if(binding.etPosCode.text.toString().isNullOrEmpty()){
            binding.etPosCode.setError("Please enter Code")
            return false
        }
        return true
    }

    /**
     * Applies the same rule to the client code field.
     */
    fun validation2(): Boolean {
        if(binding.etPosCode2.text.toString().isNullOrEmpty()){
            binding.etPosCode2.setError("Please enter Code")
            return false
        }
        return true
    }

    /**
     * The screen starts in POS mode with the POS panel shown. Each mode button swaps colors and
     * panels, records isPos, cancels both pending QR calls and resets the budget to 1 before
     * polling again, so every mode switch gives a fresh five requests.
     */
    fun switcher(){
        binding.rbPos.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
        binding.rbClient.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.orange))
        binding.containerPos.visibility=View.VISIBLE
        binding.containerClient.visibility=View.GONE
       binding.rbPos.setOnClickListener {
           binding.rbPos.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
           binding.rbClient.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.orange))
           binding.containerPos.visibility=View.VISIBLE
           binding.containerClient.visibility=View.GONE
           isPos = true
           scanQrCodeCall?.cancel()
           qrCodeCall?.cancel()
           qrCodeReTryCount = 1
           getQrCodeFromApi()
       }
        binding.rbClient.setOnClickListener {
            binding.rbPos.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.orange))
            binding.rbClient.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
            binding.containerPos.visibility=View.GONE
            binding.containerClient.visibility=View.VISIBLE
            qrCodeReTryCount = 1
            isPos = false
            scanQrCodeCall?.cancel()
            qrCodeCall?.cancel()
            getQrCodeFromApi()
        }
    }

    /**
     * A fresh code is drawn into both the POS and client images, then scanQrCodeApi waits on it;
     * when the budget runs out only binding.qrcode is hidden.
     */
    fun getQrCodeFromApi() {
        Log.d("qrCodeReTryCount == ",qrCodeReTryCount.toString())
        // Example: starting from 1, requests run at counts 1 to 5; the request made at 5 leaves
        // the count at 6, so the next retry from scanQrCodeApi hides the POS image and returns.
        if(qrCodeReTryCount > 5){
            binding.qrcode.visibility=View.GONE
            return
        }

        val apiService = APIclient.client.create(ApiService::class.java)

                // A new call is built for each attempt and stored so that it can be cancelled
                // later.
                qrCodeCall = apiService.getQrCodeFromAPI()
                qrCodeCall?.enqueue(object : Callback<getQrCodeApiResponse> {
                    override fun onResponse(
                        call: Call<getQrCodeApiResponse>,
                        response: Response<getQrCodeApiResponse>
                    ) {
                        val res = response.body()
                        // An HTTP error or a null body is ignored: nothing is logged and no scan
                        // starts, so polling ends until a mode switch restarts it.
                        if (response.isSuccessful && res != null) {
                            if (res.status) {
                                Utils.showToast(this@LoginActivity, res.message ?: "")
                                val code = res.data?.code
                                // A null or empty code is logged as an error and ends the cycle
                                // with no retry.
                                if (code != null && code.length > 0) {
                                    val qrBitmap = Utils.generateQRCode(code)
                                    binding.qrcode.setImageBitmap(qrBitmap)
                                    binding.qrcodeClient.setImageBitmap(qrBitmap)

                                    // Polling goes on in scanQrCodeApi with the code just shown.
                                    scanQrCodeApi(code)
                                } else {
                                    ApiErrorLogger.logApiError(
                                        this@LoginActivity, "GenerateQrCode", call.request().body.toString(), response.body()
                                            ?.toString(), response.errorBody()?.toString().toString(), null
                                    )
                                }
                            } else {
                                ApiErrorLogger.logApiError(
                                    this@LoginActivity, "GenerateQrCode", call.request().body.toString(), response.body()
                                        ?.toString(), response.errorBody()?.toString().toString(), null
                                )
                                Utils.showToast(this@LoginActivity, res.message ?: "")
                            }
                        }
                    }

                    override fun onFailure(call: Call<getQrCodeApiResponse>, t: Throwable) {
                        ApiErrorLogger.logApiError(
                            this@LoginActivity, "GenerateQrCode", call.request().body.toString(), null, t.message.toString(), t
                        )
                        // Cancellation by a login or a mode switch also lands here; the toast
                        // appears only for real failures, and no retry follows in either case.
                        if (!call.isCanceled) Toast.makeText(this@LoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        // The counter goes up when the request is queued, not when it answers, so every attempt
        // uses up budget even if it later fails.
        qrCodeReTryCount++
    }

    /**
     * Asks the server about the given code. Success with a login code logs in through the endpoint
     * isPos selects. An error status, an HTTP error or a failure that was not a cancellation asks
     * getQrCodeFromApi for a new code, and that stops once the budget is spent.
     */
    fun scanQrCodeApi(code: String) {

        val apiService = APIclient.client.create(ApiService::class.java)

                scanQrCodeCall =  apiService.scanQrCodeAPI(code)
                scanQrCodeCall?.enqueue(object : Callback<scanQrCodeApiResponse> {
                    override fun onResponse(
                        call: Call<scanQrCodeApiResponse>,
                        response: Response<scanQrCodeApiResponse>
                    ) {
                        val res = response.body()
                        if (response.isSuccessful && res != null) {
                            Log.d("data.statusList",res.status.toString())
                            // A true status with no login code leaves no call pending, so polling
                            // stops there.
                            if (res.status) {
                                Utils.showToast(this@LoginActivity, res.message ?: "")
                                Log.d("scanQrCodeApiResponse res",res.toString())
                                val loginPwd = res.data?.returned_LoginPwd
                                if (loginPwd != null && loginPwd.length > 0) {  // Log in once the scanned QR code returns a login code
                                    // Polling stops before the login; with the counter at 6, any
                                    // later getQrCodeFromApi call returns at once.
                                    scanQrCodeCall?.cancel()
                                    qrCodeReTryCount = 6
                                    if(isPos) loginApi(loginPwd)
                                    else loginClientApi(loginPwd)
                                }

                            } else {
                                ApiErrorLogger.logApiError(
                                    this@LoginActivity, "ScanQrCode", call.request().body.toString(), response.body()
                                        ?.toString(), response.errorBody()?.toString().toString(), null
                                )
                                Log.d("Error in scan qr code api",res.toString())
                                Utils.showToast(this@LoginActivity, res.message ?: "")
                                // Each retry after an error status spends budget through
                                // getQrCodeFromApi's increment.
                                getQrCodeFromApi()
                            }
                        } else {
                            // Unlike the branches above, this reads the error body text with
                            // string(), which consumes the body.
                            ApiErrorLogger.logApiError(
                                this@LoginActivity, "ScanQrCode", call.request().body.toString(), response.body()
                                    ?.toString(), response.errorBody()?.string().toString(), null
                            )
                            Utils.showToast(this@LoginActivity, res?.message ?: "")
                            getQrCodeFromApi()
                        }
                    }

                    override fun onFailure(call: Call<scanQrCodeApiResponse>, t: Throwable) {
                        ApiErrorLogger.logApiError(
                            this@LoginActivity, "ScanQrCode", call.request().body.toString(), null, t.message.toString(), t
                        )
                        // A cancelled wait means a login or a mode switch has taken over, so no
                        // new code must be requested.
                        if (call.isCanceled) {
                            Log.d("QR API", "Call was canceled")
                        } else {
                            Toast.makeText(this@LoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                            getQrCodeFromApi()
                        }
                    }
                })

    }

    /**
     * Builds one styled string for both registration links. Splitting at the question mark gives a
     * first part of 21 characters, so gray covers indices 0 to 22, the prefix and the question
     * mark. The blue color and typeface cover 22 to 41, the space and "Create new account".
     */
    fun spanText(){
        val fullText = "Don\u2019t have an account? Create new account"
        val parts = fullText.split("?")
        // Guards the indexing below; without a question mark, neither link gets text or a
        // listener.
        if (parts.size > 1) {
            val firstPart = parts[0]
            val secondPart = parts[1]

            val spannableString = SpannableString(fullText)
            val initialColor = Color.GRAY
            spannableString.setSpan(ForegroundColorSpan(initialColor), 0, firstPart.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val secondColor = ContextCompat.getColor(this,R.color.blue)
            spannableString.setSpan(ForegroundColorSpan(secondColor), firstPart.length + 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            // A font family name, not a font resource, is passed to the span.
            val typefaceSpan = TypefaceSpan("kumbh_sans_regular")
            spannableString.setSpan(typefaceSpan, firstPart.length + 1, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.tvCreateNewAccount.setText(spannableString)
            // No ClickableSpan is set, so the movement method adds no link behavior of its own;
            // the click listener below handles a tap anywhere on the view.
            binding.tvCreateNewAccount.setMovementMethod(LinkMovementMethod.getInstance())
            binding.tvCreateNewAccount.setHighlightColor(Color.TRANSPARENT)
            binding.tvCreateNewAccount.setOnClickListener {
                // The registration page needs a language code taken from the current location;
                // when none comes back, as with location off, only a toast is shown.
                locationHelper.getLanguageCodeFromCurrentLocation { languageCode ->
                    if (languageCode != null) {
                        Log.d("lang code === ",languageCode.toString())
                        Log.d("LangCode", "User language code: $languageCode")
                        // The language code goes into the query string of the registration
                        // address, which ACTION_VIEW opens in whatever app handles web links.
                        val url = "https://dashboard.pos-vendor.example/Auth/RegisterMultisteps?lang=${languageCode}&softwareId=5"

                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                        }
                        startActivity(intent)
                    } else {
                        Log.e("LangCode", "Location is Off. Unable to get language code.")
                        Utils.showToast(this, "Location is Off. Unable to get language code.")
                    }
                }
            }

            // The client panel's link uses the same spannable and the same click behavior.
            binding.tvCreateNewAccount2.setText(spannableString)
            binding.tvCreateNewAccount2.setMovementMethod(LinkMovementMethod.getInstance())
            binding.tvCreateNewAccount2.setHighlightColor(Color.TRANSPARENT)
            binding.tvCreateNewAccount2.setOnClickListener {
                locationHelper.getLanguageCodeFromCurrentLocation { languageCode ->
                    if (languageCode != null) {
                        Log.d("LangCode", "User language code: $languageCode")
                        val url = "https://dashboard.pos-vendor.example/Auth/RegisterMultisteps?lang=${languageCode}&softwareId=5"

                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                        }
                        startActivity(intent)

                    } else {
                        Log.e("LangCode", "Location is Off. Unable to get language code.")
                        Utils.showToast(this, "Location is Off. Unable to get language code.")
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, makes sure a push token exists, then posts the code to the POS
     * login endpoint. On success it saves the session and, after five seconds, opens certificate
     * setup if some Mev-enabled business lacks old certificate data, and the home screen
     * otherwise. Each failure path closes the dialog and shows a toast.
     */
    fun loginApi(strCode: String) {
        DialogUtils.showProgress(this@LoginActivity)
        DialogUtils.mDialog?.show()
        // Retrieve stored bearer token from preferences
        val bearerToken = appPreferences.getString("bearerTokens", "")

        // Retrieve FCM token or generate it if necessary
        if (Token.isEmpty()) {
            Token = appPreferences.getString(Constant.tokenFireBase, "")
            // When neither Token nor the saved preference holds a token, the first two credentials
            // from generateKeyStore go to callTokenApi and retrieveFirebaseToken2 starts. This
            // request is still sent now with an empty token, and the token callback later repeats
            // the login from the POS field.
            if (Token.isEmpty()) {
                if (isInternetAvailable(this@LoginActivity)) {
                    coroutineScope.launch(Dispatchers.Main) {
                        val credentials = generateKeyStore(this@LoginActivity)

                        if (credentials.isNotEmpty() ) {
                            Log.d("credentials==== ", "received ${credentials.size}")
                            callTokenApi(credentials[0],credentials[1])
                        }
                    }
                } else {
                    Toast.makeText(this@LoginActivity,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                }
                retrieveFirebaseToken2()
            }
        }
        val apiService = APIclient.client.create(ApiService::class.java)

        // The device's local IP is sent with the login as a named argument.
        val ipAddress = IPUtil.getLocalIpAddress(this@LoginActivity)
        Log.d("ipAddress in lA == ",ipAddress)

        // The code is saved before the request, so it stays saved even if the login fails.
        appPreferences.saveString("LoginCode", strCode)
        val call = apiService.loginApi(strCode,Token,"Bearer $bearerToken", version, ipAddress = ipAddress)
        // The duration is written to the log only in the error paths.
        val requestStartTime = System.currentTimeMillis() // Record the start time
        call.enqueue(object : Callback<LoginResponce> {
            override fun onResponse(call: Call<LoginResponce>, response: Response<LoginResponce>) {

                val requestEndTime = System.currentTimeMillis() // Record the end time
                val requestDuration = requestEndTime - requestStartTime // Calculate the duration
                val res = response.body()
                if (response.isSuccessful && res != null) {
                    if (res.status) {
                        // Session data is saved as JSON, the whole response and its data, along
                        // with a selected business index of 0.
                        appPreferences.saveString("isLogin", "true")
                        appPreferences.saveString("LoginData", Gson().toJson(res))
                        appPreferences.saveString("UserData", Gson().toJson(res.data))
                        appPreferences.saveString("SELECTEDBUSINESS","0")

                        // Each latest MEV entry is saved under two keys built from its business
                        // id; for business 42 these are Transaction42, holding signa_Preced or an
                        // empty string, and MEV42, holding the entry as JSON.
                        res.data.mevLatestDatas.forEach { data ->
                            val key =data.business_ID
                            val qrCodeString = data.signa_Preced?:""
                            val valueString = Gson().toJson(data)

                            appPreferences.saveString("Transaction"+key,qrCodeString)
                            appPreferences.saveString("MEV"+key,valueString)
                        }

                        // Only the first business is checked here; first() throws on an empty
                        // list, so a successful response must contain at least one business.
                        Log.d("quebec_Mev_IsOn == ",res.data.businesses.first().quebec_Mev_IsOn.toString())

                        // For quebec businesses with mev on
                        if( res.data.businesses.first().quebec_Mev_IsOn ) {
                            // Picks the SRM entry whose POS id matches the POS that just logged
                            // in; with no match, nothing is saved or fetched.
                            val matchingPos = res.data.businesses.first().quebecMevSRM.find { it.poS_ID == res.data.poS_ID }
                            Log.d("mavData == ",matchingPos.toString())

                            if(matchingPos != null) {
                                // The matching entry is turned into JSON, converted to map data by
                                // MevUtils and saved under the first business's id; a second
                                // MevUtils call then gets that business id, the POS id and the
                                // bearer token.
                                val mevUtils = MevUtils(this@LoginActivity)
                                val jsonMevData = Gson().toJson(matchingPos)
                                val jsonMevMapData = mevUtils.convertToMapData(jsonMevData)
                                Log.d("jsonMevMapData == ",jsonMevMapData.toString())

                                // Store the MEV data of the first business
                                mevUtils.saveMevDataToPrefs(this@LoginActivity, res.data.businesses.first().id.toString() , jsonMevMapData)

                                MevUtils(this@LoginActivity).callGetMevDataFromAPI_CertificationActivity(res.data.businesses.first().id.toString(), matchingPos.poS_ID.toString() , bearerToken)

                            }
                        }

                        // BELOW CODE CHECKING CONDITION FOR CERTIFICATE GENERATION.
                        val businessesToCall = HashMap<String, String>()
                        // Collects the businesses that need certificates. For each Mev-enabled
                        // business, the first SRM entry is checked, and the business is listed
                        // only when all three old-certificate fields are null or empty. Example:
                        // businesses 0 and 2 enabled with empty fields and business 1 disabled
                        // give keys b0 and b2, each mapped to its business id.
                        for (j in res.data.businesses.indices) {
                            if (res.data.businesses[j].quebec_Mev_IsOn) {
                                println("BusinessB$j exists and Mev is ON")

                                // Only the first SRM entry of each business is checked here,
                                // unlike the POS match above, which searches every entry of the
                                // first business.
                                val quebecMevSRM = res.data.businesses[j].quebecMevSRM.firstOrNull()
                                if (quebecMevSRM != null) {
                                    println("BusinessB$j: quebecMevSRM found")
                                    // Check if all certificate-related fields are null or empty
                                    if (quebecMevSRM.webmeV_Machine_Old_Certificate_ExpirationDate.isNullOrEmpty() &&
                                        quebecMevSRM.webmeV_Machine_Old_Certificate_Response.isNullOrEmpty()&&
                                        quebecMevSRM.webmeV_Machine_Old_PrivateKey_Certificate.isNullOrEmpty()) {
                                        // Add the businessID if all fields are null or empty
                                        businessesToCall["b$j"] = res.data.businesses[j].id.toString()
                                    } else {
                                        println("BusinessB$j: Some certificate fields are missing")
                                    }
                                } else {
                                    println("BusinessB$j: quebecMevSRM is null")
                                }
                            }
                        }

                        // If "businessesToCall" has entries, certificates must be generated in CertificationActivity, else go to HomeActivity.
                        val handler = Handler(Looper.getMainLooper())
                        // Navigation waits 5000 ms on the main looper, and the progress dialog
                        // stays up until then.
                        handler.postDelayed({
                            DialogUtils.mDialog?.dismiss()
                            // A repeated login's reply must not open the next screen a second time.
                            if (isFinishing) return@postDelayed
                            if (businessesToCall.isNotEmpty()) {
                                val intent = Intent(this@LoginActivity, CertificationActivity::class.java).apply {
                                    putExtra("certificateRequest", "yes")
                                    // The HashMap is passed as a Serializable extra, so
                                    // CertificationActivity receives the b-index keys and their
                                    // business ids.
                                    putExtra("hashMap", businessesToCall)
                                    putExtra("poS_ID", res.data.poS_ID.toString())
                                }
                                startActivity(intent)
                            }else {
                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                startActivity(intent)
                            }
                            // Both branches close the login screen after opening the next one.
                            finish()
                        }, 5000)

                    } else {
                        // A false status shows the server's message and logs nothing.
                        DialogUtils.mDialog?.dismiss()
                        Toast.makeText(this@LoginActivity, res.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // The failed response is logged first, then its body is parsed for a message.
                    ApiErrorLogger.logApiError(
                        this@LoginActivity,
                        "POSLogin/{POSLoginCode}",
                        call.toString(),
                        res.toString(),
                        null,
                        null
                    )
                    // Parse the error body
                    handleErrorResponse(response)
                    Log.d(
                        "LoginResponse1",
                        "Request Time: $requestDuration ms"
                    )
                    DialogUtils.mDialog?.dismiss()
                }
            }

            override fun onFailure(call: Call<LoginResponce>, t: Throwable) {

                val requestEndTime = System.currentTimeMillis() // Record the end time
                val requestDuration = requestEndTime - requestStartTime // Calculate the duration
                ApiErrorLogger.logApiError(
                    this@LoginActivity,
                    "POSLogin/{POSLoginCode}",
                    call.toString(),
                    null,
                    null,
                    null
                )
                Toast.makeText(
                    this@LoginActivity,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                )
                    .show()
                Log.d(
                    "LoginResponse",
                    "Error: ${t.message}, Time: $requestDuration ms"
                )
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * Uses the same token handling and request shape as loginApi, but against the client endpoint.
     * It saves no LoginCode, does no MEV or certificate work and has no delay: success saves a
     * smaller UserData and opens ClientActivity at once.
     */
    fun loginClientApi(strCode: String){

        DialogUtils.showProgress(this@LoginActivity)
        DialogUtils.mDialog?.show()
        // Retrieve stored bearer token from preferences
        val bearerToken = appPreferences.getString("bearerTokens", "")

        // Retrieve FCM token or generate it if necessary
        if (Token.isEmpty()) {
            Token = appPreferences.getString(Constant.tokenFireBase, "")
            if (Token.isEmpty()) {
                if (isInternetAvailable(this@LoginActivity)) {
                    coroutineScope.launch(Dispatchers.Main) {
                        val credentials = generateKeyStore(this@LoginActivity)

                        if (credentials.isNotEmpty()) {
                            Log.d("credentials==== ", "received ${credentials.size}")
                            callTokenApi(credentials[0],credentials[1])
                        }
                    }
                } else {
                    Toast.makeText(this@LoginActivity,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                }
                // Once a token arrives, retrieveFirebaseToken3 repeats this login from the client
                // field.
                retrieveFirebaseToken3()
            }
        }

        val apiService = APIclient.client.create(ApiService::class.java)
        val ipAddress = IPUtil.getLocalIpAddress(this@LoginActivity)
        Log.d("ipAddress in lA == ",ipAddress)
        val call = apiService.clientLoginApi(strCode,Token,"Bearer $bearerToken", version, ipAddress = ipAddress)
        val requestStartTime = System.currentTimeMillis() // Record the start time
        call.enqueue(object : Callback<LoginResponce> {
            override fun onResponse(call: Call<LoginResponce>, response: Response<LoginResponce>) {

                val requestEndTime = System.currentTimeMillis() // Record the end time
                val requestDuration = requestEndTime - requestStartTime // Calculate the duration
                val res = response.body()
                if (response.isSuccessful && res != null) {
                    if (res.status) {
                        appPreferences.saveString("KEY_ISLOGINClient", "true")
                        appPreferences.saveString("LoginData", Gson().toJson(res))
                        // Only the POS id and the three main-screen media fields are kept, and
                        // null media fields become empty strings.
                        val data = UserData(res.data.poS_ID,
                            res.data.poS__MainScreen_media_Type?:"",
                            res.data.poS__MainScreen_media_file_bytes?:"",
                            res.data.poS__MainScreen_media_file_name ?: "")

                        appPreferences.saveString("UserData",Gson().toJson(data))
                        appPreferences.saveString("SELECTEDBUSINESS","0")

                        DialogUtils.mDialog?.dismiss()
                        // A second reply, such as one from the login repeated after a token fetch,
                        // stops here once the first reply has started finishing the activity.
                        if (isFinishing) return
                        startActivity(Intent(this@LoginActivity, ClientActivity::class.java))
                        finish()

                    } else {
                        DialogUtils.mDialog?.dismiss()
                        Toast.makeText(this@LoginActivity, res.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Parse the error body
                    handleErrorResponse(response)
                    Log.d(
                        "LoginResponse1",
                        "Request Time: $requestDuration ms"
                    )
                    DialogUtils.mDialog?.dismiss()
                }
            }

            override fun onFailure(call: Call<LoginResponce>, t: Throwable) {

                val requestEndTime = System.currentTimeMillis() // Record the end time
                val requestDuration = requestEndTime - requestStartTime // Calculate the duration

                Toast.makeText(
                    this@LoginActivity,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                )
                    .show()
                Log.d(
                    "LoginResponse",
                    "Error: ${t.message}, Time: $requestDuration ms"
                )
                DialogUtils.mDialog?.dismiss()
            }
        })
    }

    /**
     * The error body's lines are joined with no separators, then parsed as LoginResponce to take
     * its message; if that throws, the raw text is shown instead. Gson parses an empty body to
     * null, so reading message throws and the empty raw text is shown.
     */
    fun handleErrorResponse(response: Response<LoginResponce>) {

        val errorMessageBuilder = StringBuilder()

        // Read error stream and build the error message
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorMessageBuilder.append(line)
        }

        // Extract the error message or the raw response body
        val errorMessage = try {
            // Attempt to parse the error body
            Gson().fromJson(errorMessageBuilder.toString(), LoginResponce::class.java).message
        } catch (e: Exception) {
            errorMessageBuilder.toString() // Fallback to raw response body
        }

        // Show the error message to the user
        Toast.makeText(this@LoginActivity, errorMessage.toString(), Toast.LENGTH_SHORT).show()

        // Log the error message details
        Log.e("LoginResponse", "Response error: $errorMessage")

        DialogUtils.mDialog?.dismiss()
    }

    /**
     * Saves the token both in Token and in preferences, where loginApi and loginClientApi look
     * first when Token is empty; a failure only shows a toast and leaves both unchanged.
     */
    private fun retrieveFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("NotificationTag", "Fetching FCM registration token failed", task.exception)
                    Toast.makeText(this, "Failed to fetch token", Toast.LENGTH_SHORT).show()
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                Token = task.result!!
                appPreferences.saveString(Constant.tokenFireBase, task.result!!)
                Log.d("NotificationTagToken",Token)
            })
    }

    /**
     * Works like retrieveFirebaseToken, then repeats the POS login using the typed field, not any
     * code returned by a scan; an empty field stops it with a field error.
     */
    private fun retrieveFirebaseToken2() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("NotificationTag", "Fetching FCM registration token failed", task.exception)
                    Toast.makeText(this, "Failed to fetch token", Toast.LENGTH_SHORT).show()
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                Token = task.result!!
                appPreferences.saveString(Constant.tokenFireBase, task.result!!)
                Log.d("NotificationTagToken",Token)
                if(validation()){
                    if(isInternetAvailable(this)){
                        loginApi(binding.etPosCode.text.toString())
                    }else{
                        Toast.makeText(this,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * The client version of retrieveFirebaseToken2, which repeats the login from the client code
     * field.
     */
    private fun retrieveFirebaseToken3() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("NotificationTag", "Fetching FCM registration token failed", task.exception)
                    Toast.makeText(this, "Failed to fetch token", Toast.LENGTH_SHORT).show()
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                Token = task.result!!
                appPreferences.saveString(Constant.tokenFireBase, task.result!!)
                Log.d("NotificationTagToken",Token)
                if(validation2()){
                    if(isInternetAvailable(this)){
                        loginClientApi(binding.etPosCode2.text.toString())
                    }else{
                        Toast.makeText(this,"Check your Internet connection",Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * On a true status, the saved translations are wiped and refilled, keeping only ids found in
     * Constant.staticTextMap and storing each under L_ plus its id. A failed call, a null body or
     * a false status leaves the old rows in place. A true status with an empty list leaves the
     * table empty, so setLanguage falls back to the built-in labels.
     */
    fun fetchLanguageData(lan : String) {
        val apiService = APIclient.client.create(ApiService::class.java)
        val bearerToken = appPreferences.getString("bearerTokens","")
        val call = apiService.languageApi(lan, isMobile = true, token = "Bearer $bearerToken")
        call.enqueue(object : Callback<LanguageResponce> {
            override fun onResponse(call: Call<LanguageResponce>, response: Response<LanguageResponce>) {
                val res = response.body()
                if(res != null && res.status == true) {
                    languageDAO.deleteAllData()
                    for(i in res.data) {
                        if(Constant.staticTextMap[i.mainStaticTextId] != null)
                        languageDAO.insertStaticText("L_${i.mainStaticTextId}",i.translatedText)
                    }
                    setLanguage()
                }
            }

            override fun onFailure(call: Call<LanguageResponce>, t: Throwable) {
            }
        })
    }

    /**
     * Each label falls back to its English text when no translation row exists, and both login
     * buttons read the same key.
     */
    fun setLanguage() {
        binding.posLable.text = languageDAO.getStaticTextTranslation("L_265") ?: "POS Login"
        binding.tvPosCode.text = languageDAO.getStaticTextTranslation("L_266") ?: "POS Code"
        binding.mbLoginBtn.text = languageDAO.getStaticTextTranslation("L_267") ?: "LOGIN"
        binding.clientLable.text = languageDAO.getStaticTextTranslation("L_268") ?: "Client Side Log"
        binding.tvPosCode2.text = languageDAO.getStaticTextTranslation("L_269") ?: "Client Side Code"
        binding.mbLoginBtn2.text = languageDAO.getStaticTextTranslation("L_267") ?: "LOGIN"
    }
}
