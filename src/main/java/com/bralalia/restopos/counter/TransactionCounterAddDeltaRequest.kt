/*
 * Gson request body that carries an integer delta together with six scope IDs, a batch ID and two
 * date strings. Each property maps to a capitalized JSON key, so renaming a Kotlin property leaves
 * the wire format unchanged.
 */
package com.bralalia.restopos.counter

import com.google.gson.annotations.SerializedName

data class TransactionCounterAddDeltaRequest(
    @SerializedName("SyncBatchId") val syncBatchId: String,
    @SerializedName("BussinessID") val bussinessID: Int,
    @SerializedName("EmployeeID") val employeeID: Int,
    @SerializedName("SoftwareID") val softwareID: Int,
    @SerializedName("POSID") val posID: Int,
    @SerializedName("KioskkID") val kioskkID: Int,
    @SerializedName("KitchenID") val kitchenID: Int,
    @SerializedName("CounterDate") val counterDate: String,
    @SerializedName("Delta") val delta: Int,
    @SerializedName("DeviceLocalCreatedAt") val deviceLocalCreatedAt: String
)
