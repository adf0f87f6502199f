package com.torvolio.restopos.apiclient

import com.torvolio.restopos.comman.Utils
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TokenApiClient {

    /**
     * Built on the first getClient call and then reused, so getBaseUrl is read only once.
     */
    private var retrofit: Retrofit? = null

    // Use this ONLY for token API
    fun getClient(): Retrofit {
        return retrofit ?: Retrofit.Builder()
            .baseUrl(Utils.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
    }
}
