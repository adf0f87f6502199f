package com.torvolio.restopos.apiclient

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import com.torvolio.restopos.Interceptors.AuthInterceptor
import com.torvolio.restopos.Interceptors.TokenApiHelper
import com.torvolio.restopos.Interceptors.TokenManager
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

object APIclient {

    /**
     * The backend's address is the preference under this key in the app's default
     * SharedPreferences, read at each call; the start command and the tests set it. Logout's
     * clearPreferences does not touch that file.
     */
    const val BASE_URL_KEY = "BASE_URL"
    private const val DEFAULT_BASE_URL = "https://api.backend.example/"

    private lateinit var appContext: Context
    private var retrofit: Retrofit? = null

    // Callbacks run on the main thread, as Retrofit does by itself only where it recognises Android's VM.
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    /**
     * MyApp calls this at start, so the setting can be read where no context is passed.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getBaseUrl(): String =
        PreferenceManager.getDefaultSharedPreferences(appContext).getString(BASE_URL_KEY, null)
            ?: DEFAULT_BASE_URL

    val client: Retrofit
        @JvmName("client") get() = getClient()

    /**
     * The plain client; it is built again only when the base URL setting has changed.
     */
    fun getClient(): Retrofit {
        val baseUrl = getBaseUrl()
        return retrofit?.takeIf { it.baseUrl().toString() == baseUrl }
            ?: Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build()
                .also { retrofit = it }
    }

    /**
     * A client whose requests carry the stored bearer token, fetched again when it is missing,
     * expired or refused with a 401.
     */
    fun getClient(context: Context, appPreferences: AppPreferences): Retrofit {
        val tokenApiHelper = TokenApiHelper(
            TokenApiClient.getClient().create(ApiService::class.java), appPreferences, context
        )
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(TokenManager(appPreferences), tokenApiHelper))
            .build()
        return Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(mainThread)
            .build()
    }
}
