/*
 * Generic Gson-mapped response envelope with a status flag, an optional message and an optional
 * typed payload.
 */
package com.bralalia.restopos.counter

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("status") val status: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?
)
