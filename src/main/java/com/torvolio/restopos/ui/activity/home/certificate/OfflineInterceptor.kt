/*
 * An OkHttp interceptor that answers requests locally with a 503 while
 * CertificationActivity.Online is false, and otherwise passes them down the chain.
 */
package com.torvolio.restopos.ui.activity.home.certificate

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class OfflineInterceptor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Use the latest flag when the request is actually sent
        if (!CertificationActivity.Online) {
            val req = chain.request()
            // This response is built without any network I/O, so callers get an ordinary 503 with
            // an empty JSON body instead of an exception.
            return Response.Builder()
                .request(req)
                .protocol(Protocol.HTTP_1_1)
                .code(503)
                .message("Offline - no network")
                .body("".toResponseBody("application/json".toMediaTypeOrNull()))
                .build()
        }
        return chain.proceed(chain.request())
    }
}
