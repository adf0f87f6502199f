package com.torvolio.restopos.ui.activity.home.fragment.GiftCards

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GiftCardApiResponse
import unnamed.GiftCardResult

class SubmitGiftCardCallback4(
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
        // A non-2xx reply gives a null body in Retrofit, which lands in the failure path.
        val success = body?.status == true
        // Declined is always the inverse of success, so handlers cannot tell a decline from other
        // server failures.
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
        onResult(
            false,
            true,
            0.0,
            t.message ?: "Network error",
        )
    }
}
