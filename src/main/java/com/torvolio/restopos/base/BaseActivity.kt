/*
 * Gives activities an immersive fullscreen window, inflates their view binding and, when a network
 * is up, requests an auth token once per creation. onCreate sets up the window, binds the layout,
 * dismisses any shared dialog and assigns the shared preferences on HomeActivity. It then launches
 * a main-dispatcher coroutine that generates key values and hands the first two to callTokenApi.
 * callTokenApi posts them as JSON on an IO coroutine and saves the returned token. The coroutine
 * scope belongs to each instance and is cancelled in onDestroy, and the companion object holds
 * state shared by every subclass.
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
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.NetworkStatus
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.SecurityManagerKeystore
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.generateKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var handler: Handler
    lateinit var runnable: Runnable
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    val handler2 = Handler(Looper.getMainLooper())
    lateinit var runnable2: Runnable
    val delay: Long = 5000

    lateinit var binding: VB
    var appUpdateMSG: String = ""
    var dialog: Dialog? = null
    /**
     * Filled by callTokenApi from a successful response, and written from an IO-dispatcher thread.
     */
    var bearerTokens: String = ""
    var Token: String = ""
    private val securityManager = SecurityManagerKeystore()
    /**
     * The SupervisorJob keeps a failed child, such as a token request that throws, from cancelling
     * sibling coroutines; Main is only the default and can be overridden per launch.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Called once in onCreate, after the window flags are set and before setContentView, so
     * subclasses must not rely on binding before that point.
     */
    abstract fun getInjectViewBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Keeps the display from sleeping while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hides the status and navigation bars; with IMMERSIVE_STICKY, a swipe shows them only
        // briefly.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the display cutout on the short edges; the
            // attribute only exists from API 28.
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        binding = getInjectViewBinding()
        setContentView(binding.root)
        // Closes whatever dialog DialogUtils still holds, if any.
        DialogUtils.mDialog?.dismiss()
        // Sets a static field on HomeActivity; callTokenApi reads it, so this has to run before
        // the token request is launched.
        HomeActivity.appPreferences = AppPreferences.getInstance(this)

        // Check the internet connection once at the start
        if (isInternetAvailable(this)) {
            coroutineScope.launch(Dispatchers.Main) {
                // Runs inside the main-dispatcher coroutine. Online is set only after this
                // returns, so it becomes true some time after onCreate has finished, whatever the
                // token call's outcome.
                val generatedKeystore = generateKeyStore(this@BaseActivity)
                if (generatedKeystore.isNotEmpty()) {
                    callTokenApi(generatedKeystore[0], generatedKeystore[1]) // Store token if needed
                }
                CertificationActivity.Online = true
            }
        } else {
            CertificationActivity.Online = false
            // Internet is not available
            Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_SHORT).show()
        }
        // Replaced on every creation, so the most recently created activity's instance is the one
        // the companion holds.
        networkStatus = NetworkStatus(this)
    }



    override fun onDestroy() {
        coroutineScope.cancel()
        // The explicit qualifier names the same superclass that a plain super call would reach.
        super<AppCompatActivity>.onDestroy()
    }


     /**
      * True only when the active network has a Wi-Fi, cellular or Ethernet transport. It returns
      * false when there is no active network, when its capabilities are null, or when it uses some
      * other transport. It does not check that the link actually reaches the internet.
      */
     fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    /**
     * Fire-and-forget: it returns at once, and the token arrives later on the IO dispatcher. A
     * non-2xx response leaves bearerTokens unchanged, and any exception is caught and only logged.
     */
    fun callTokenApi(userNameTKey: String, passwordTKey: String) {
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val api: ApiService = APIclient.client.create(ApiService::class.java)
                val jObj = JSONObject()
                jObj.put("userNameTKey", userNameTKey)
                jObj.put("passwordTKey", passwordTKey)
                // Produces a body such as {"userNameTKey":"a","passwordTKey":"b"} with a JSON
                // media type.
                val tokenRequest: RequestBody = jObj.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                // execute() blocks the calling thread, which is why this runs under
                // Dispatchers.IO; on the main thread Android would reject the network call.
                val response = api.TokenApi(tokenRequest).execute()

                if (response.isSuccessful) {
                    response.body()?.let { model ->
                        bearerTokens = model.token
                        // Persists the token under the key "bearerTokens", so it remains available
                        // after this activity is gone.
                        HomeActivity.appPreferences.saveString("bearerTokens", bearerTokens)
                    }
                }

                // Runs for both outcomes; for an error response body() is null, so the log shows
                // "null".
                Log.d("Response data ===== ", response.body().toString())

            } catch (e: Exception) {
                // Handle exceptions, e.g., network failures
                Log.e("BaseActivity", "Token API Error: ${e.message}")
            }
        }
    }



    /**
     * Each resume overwrites the tracker, so it holds the simple class name of whichever subclass
     * was resumed last.
     */
    override fun onResume() {
        super<AppCompatActivity>.onResume()
        // Track the current screen
        CurrentScreenTracker.currentScreen = this::class.java.simpleName
    }

    /**
     * Re-applies the immersive flags whenever the window regains focus, for example after a dialog
     * closes.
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


    companion object {
        /**
         * Starts as false and, as a companion member, is a single value shared by every subclass.
         */
        var isInternetActive = MutableLiveData(false)
        /**
         * Reading this before any BaseActivity has run onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var networkStatus: NetworkStatus

        object CurrentScreenTracker {
            /**
             * Stays null until the first onResume.
             */
            var currentScreen: String? = null
        }
    }
}
