/*
 * Gson-mapped wrapper that nests a typed payload under the JSON key result.
 */
package com.bralalia.restopos.counter

import com.google.gson.annotations.SerializedName

data class ApiResultWrapper<T>(
    @SerializedName("result") val result: T
)
