/*
 * Gives activities the same immersive fullscreen window and view-binding setup, but requests the
 * auth token with Retrofit callbacks instead of coroutines. onCreate binds the layout and loads
 * preferences into an instance field. If a Wi-Fi, cellular or Ethernet network is active, it
 * generates key values on the main thread and enqueues the token call. Online is set right after
 * enqueuing, before any reply arrives. A successful reply stores the token in bearerTokens and in
 * preferences, while error responses and failures go to ApiErrorLogger under the name "GetAuth".
 */
package com.torvolio.restopos.base

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TokanModel
import com.torvolio.restopos.ui.activity.home.generateKeyStore
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseActivity2<VB : ViewBinding> : AppCompatActivity() {
    lateinit var runnable2: Runnable
    val delay: Long = 5000

    lateinit var binding: VB
    var appUpdateMSG: String = ""
    var bearerTokens: String = ""
    var Token: String = ""
    var dialog: Dialog? = null
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    val handler2 = Handler(Looper.getMainLooper())
    /**
     * Assigned in onCreate before callTokenApi is called, and the token callback writes through
     * it.
     */
    lateinit var appPreferences: AppPreferences
    abstract fun getInjectViewBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        // Hides the system bars; onWindowFocusChanged applies the same flags again when focus
        // returns.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // Set the window flags to fullscreen
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout attribute is only available from API 28.
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        binding = getInjectViewBinding()
        setContentView(binding.root)
        DialogUtils.mDialog?.dismiss()
        appPreferences = AppPreferences.getInstance(this)

        // Check the internet connection once at the start
        if (isInternetAvailable(this)) {
            // Unlike the coroutine variant, key generation here runs synchronously on the main
            // thread during onCreate.
            val generatedKeyStore = generateKeyStore(this)
            if (generatedKeyStore.isNotEmpty()) {
                callTokenApi(generatedKeyStore[0], generatedKeyStore[1]) // Store token if needed
            }
            CertificationActivity.Online = true
        } else {
            CertificationActivity.Online = false
            // Internet is not available
            Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_SHORT).show()
        }
    }


     /**
      * Same rule as a when-chain: it short-circuits on the first matching transport and returns
      * false when there is no active network or no capabilities.
      */
     fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return networkCapabilities.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }
    }

    /**
     * enqueue returns immediately. On Android, Retrofit delivers the callbacks on the main thread,
     * so the fields and preferences are updated there.
     */
    private fun callTokenApi(username: String, Key: String) {

        val api: ApiService = APIclient.client.create(ApiService::class.java)
        val jObj = JSONObject()
        jObj.put("userNameTKey", username)
        jObj.put("passwordTKey", Key)
        // Sends the two values as a JSON object under the keys "userNameTKey" and "passwordTKey".
        val tokenRequest: RequestBody = jObj.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val response = api.TokenApi(tokenRequest)
        response.enqueue(object : Callback<TokanModel> {
            override fun onResponse(call: Call<TokanModel>, response: Response<TokanModel>) {
                // A 2xx response with a null body changes nothing and logs nothing.
                if (response.isSuccessful) {
                    response.body()?.let { model ->
                        bearerTokens = model.token
                        appPreferences.saveString("bearerTokens", bearerTokens)
                    }
                } else {
                    // Log error responses
                    ApiErrorLogger.logApiError(
                        context = this@BaseActivity2,
                        apiName = "GetAuth",
                        request = tokenRequest.toString(),
                        responseBody = response.body().toString(),
                        errorBody = response.errorBody()?.string().toString(),
                        exception = null
                    )
                }
            }

            // Reached on a network failure, a timeout or a failure to convert the response. A null
            // message becomes the text "null".
            override fun onFailure(call: Call<TokanModel>, t: Throwable) {
                // Log network or unexpected errors
                ApiErrorLogger.logApiError(
                    context = this@BaseActivity2,
                    apiName = "GetAuth",
                    request = tokenRequest.toString(),
                    responseBody = null,
                    errorBody = t.message.toString(),
                    exception = t
                )
            }
        })
    }



    /**
     * Restores the immersive flags whenever the window gets focus back, for example after a dialog
     * or a system panel.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        }
    }
}
