/*
 * Maps a Retrofit gift card reply into the four-value onResult callback. It reports a decline
 * whenever the body is missing or its status is not true. When no result comes back, the balance
 * falls back to 0.0.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardApiResponse
import unnamed.GiftCardResult

class SubmitGiftCardCallback2(
    private val onResult: (
        Boolean,
        Boolean,
        Double,
        String,
    ) -> Unit,
) : Callback<GiftCardApiResponse<GiftCardResult>> {
    override fun onResponse(
        call: Call<GiftCardApiResponse<GiftCardResult>>,
        response: Response<GiftCardApiResponse<GiftCardResult>>,
    ) {
        val body = response.body()
        val result = body?.data?.result
        // The status must be exactly true; false, null or an absent body all count as declined.
        // The fallback message is then "Declined".
        val success = body?.status == true
        onResult(
            success,
            !success,
            result?.balance ?: 0.0,
            body?.message ?: if (success) "Success" else "Declined",
        )
    }

    override fun onFailure(
        call: Call<GiftCardApiResponse<GiftCardResult>>,
        t: Throwable,
    ) {
        // Network or parsing failures never reach onResponse. They arrive here and report declined
        // with a zero balance.
        onResult(
            false,
            true,
            0.0,
            t.message ?: "Network error",
        )
    }
}
