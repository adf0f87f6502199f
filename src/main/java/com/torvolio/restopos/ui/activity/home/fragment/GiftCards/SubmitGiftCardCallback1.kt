/*
 * Turns a Retrofit response or failure for a gift card request into one onResult call with four
 * values: success, declined, balance and message.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardApiResponse
import unnamed.GiftCardResult

class SubmitGiftCardCallback1(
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
        // Success needs a parsed body whose status is true. A null body, as Retrofit gives for
        // non-2xx replies, counts as a decline, so declined is always the opposite of success.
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
        // A transport failure is also reported as declined, with a zero balance and the exception
        // message or "Network error".
        onResult(
            false,
            true,
            0.0,
            t.message ?: "Network error",
        )
    }
}
