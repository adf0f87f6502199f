/*
 * Converts a Retrofit callback for a gift card request into the onResult lambda taking success,
 * declined, balance and message. Every path calls onResult exactly once. The declined flag always
 * mirrors failure.
 */
package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardApiResponse
import unnamed.GiftCardResult

class SubmitGiftCardCallback3(
    private val onResult:
        (
            Boolean,
            Boolean,
            Double,
            String,
        ) -> Unit,
) : Callback<GiftCardApiResponse<GiftCardResult>> {
    override fun onResponse(
        call:
            Call<GiftCardApiResponse<GiftCardResult>>,
        response:
            Response<GiftCardApiResponse<GiftCardResult>>,
    ) {
        val body = response.body()
        val result = body?.data?.result
        // For example, a body with status true and no data gives success true, declined false and
        // balance 0.0. The message is "Success" unless the body carries its own.
        val success = body?.status == true
        onResult(
            success,
            !success,
            result?.balance ?: 0.0,
            body?.message
                ?: if (success) {
                    "Success"
                } else {
                    "Declined"
                },
        )
    }

    override fun onFailure(
        call:
            Call<
                GiftCardApiResponse<GiftCardResult>,
            >,
        t: Throwable,
    ) {
        // A thrown request error reports declined with a zero balance, never success.
        onResult(
            false,
            true,
            0.0,
            t.message ?: "Network error",
        )
    }
}
