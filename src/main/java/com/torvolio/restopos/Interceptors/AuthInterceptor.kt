/*
 * Adds a bearer token to each OkHttp request: TokenManager's stored token if present and
 * unexpired, else one fetched by TokenApiHelper; a 401 reply triggers one more fetch and a single
 * retry.
 */
package com.torvolio.restopos.Interceptors

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val tokenManager: TokenManager,
    private val tokenApiHelper: TokenApiHelper
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // 1) Get or fetch a valid token
        var token = tokenManager.getToken()
        if (token == null || tokenManager.isExpired()) {
            token = tokenApiHelper.fetchNewToken()
        }

        // 2) Attach Authorization header if available
        val withAuth = chain.request().newBuilder().apply {
            if (token != null) header("Authorization", "Bearer $token")
        }.build()

        val first = chain.proceed(withAuth)

        // 3) If unauthorized, refresh once and retry
        return if (first.code == 401) {
            // A failed refresh hands back the 401 as is; otherwise the first response is closed to
            // release its connection before the retry.
            val fresh = tokenApiHelper.fetchNewToken() ?: return first
            first.close()
            val retry = chain.request()
                .newBuilder()
                .header("Authorization", "Bearer $fresh")
                .build()
            chain.proceed(retry)
        } else first
    }
}
