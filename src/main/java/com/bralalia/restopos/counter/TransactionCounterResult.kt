/*
 * Gson-mapped counter result whose JSON keys are camel-case, unlike the capitalized keys of the
 * add-delta request, so the two types cannot share one naming policy.
 */
package com.bralalia.restopos.counter

import com.google.gson.annotations.SerializedName

data class TransactionCounterResult(
    @SerializedName("id") val id: Long,
    @SerializedName("bussinessID") val bussinessID: Int,
    @SerializedName("employeeID") val employeeID: Int,
    @SerializedName("softwareID") val softwareID: Int,
    @SerializedName("posID") val posID: Int,
    @SerializedName("kioskkID") val kioskkID: Int,
    @SerializedName("kitchenID") val kitchenID: Int,
    @SerializedName("counterDate") val counterDate: String?,
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("day") val day: Int,
    @SerializedName("counter") val counter: Long,
    @SerializedName("wasDuplicate") val wasDuplicate: Boolean,
    @SerializedName("appliedDelta") val appliedDelta: Int
)
