/*
 * Barcode lookup result read by Gson. Every field has a default, so Kotlin adds a no-argument
 * constructor, and fields missing from the JSON keep null, false or 0.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.google.gson.annotations.SerializedName

data class BarcodeItemData(
    @SerializedName("itemID") val itemID: String? = null,
    @SerializedName("itemType") val itemType: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("storebarcode") val storebarcode: String? = null,
    @SerializedName("stockbar") val stockbar: String? = null,
    @SerializedName("inStock") val inStock: Boolean = false,
    @SerializedName("expirationDate") val expirationDate: String? = null,
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("currentPrice") val currentPrice: Double = 0.0,
    @SerializedName("stockQuantity") val stockQuantity: Int = 0
)
