/*
 * Fetches a new token by posting the two values from generateKeyStore as JSON through a blocking
 * Retrofit call, then stores token and expiry under the same preference keys TokenManager reads.
 * It runs on the calling thread, so callers such as AuthInterceptor wait until it returns.
 */
package com.torvolio.restopos.Interceptors

import android.content.Context
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.generateKeyStore
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TokanModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Requests a new token synchronously and stores the new token+expiry.
 * Returns null on any error.
 */
class TokenApiHelper(
    private val apiService: ApiService,
    private val appPreferences: AppPreferences,
    private val context: Context
) {

    /**
     * Synchronized so concurrent callers sharing one instance fetch one at a time instead of
     * sending overlapping token requests.
     */
    @Synchronized
    fun fetchNewToken(): String? {
        return try {
            val keys = generateKeyStore(context) // [user, pass]
            val json = JSONObject().apply {
                put("userNameTKey", keys[0])
                put("passwordTKey", keys[1])
            }
            val body = json.toString().toRequestBody("application/json".toMediaType())

            val response: Response<TokanModel> = apiService.TokenApi(body).execute()

            // A non-2xx status or an empty body yields null and leaves the stored token and expiry
            // untouched.
            if (response.isSuccessful) {
                val data = response.body() ?: return null
                appPreferences.saveString("bearerTokens", data.token)
                appPreferences.saveString("bearerTokensExpryDate", data.expirationDate)
                data.token
            } else null
        } catch (_: Exception) {
            null
        }
    }
}
