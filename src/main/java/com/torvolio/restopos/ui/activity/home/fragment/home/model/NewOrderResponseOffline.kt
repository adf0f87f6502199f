/*
 * Describes the JSON reply for placing an order, which Gson reads into one object. Every
 * constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson can
 * use that constructor, so any key missing from the JSON keeps its default: false for status and
 * null for every other field. Only orderNumber and tips are var, so they alone can be changed
 * after parsing.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName strings must match the server's keys exactly, so several differ from their
 * property names. Because data is typed Any?, Gson fills it with a generic map, list or primitive.
 */
data class NewOrderResponseOffline(


    @SerializedName("status")
    val status: Boolean = false,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("data")
    val data: Any? = null,

    @SerializedName("payment_Status")
    val paymentStatus: String? = null,

    @SerializedName("modPai")
    val modPai: String? = null,

    @SerializedName("emailIsSent")
    val emailIsSent: Boolean? = null,

    @SerializedName("smsSent")
    val smsSent: Boolean? = null,

    @SerializedName("reciptID")
    val reciptID: Int? = null,

    @SerializedName("wechatImageData")
    val wechatImageData: String? = null,

    @SerializedName("wechatImageURL")
    val wechatImageURL: String? = null,

    @SerializedName("trasnsactionID")
    val transactionID: String? = null,

    @SerializedName("trasnsaction_DateTime")
    val transactionDateTime: String? = null,

    @SerializedName("order_Number")
    var orderNumber: String? = null,

    @SerializedName("order_ID")
    val orderID: Int? = null,

    @SerializedName("reciptQRCodeURL")
    val reciptQRCodeURL: String? = null,

    @SerializedName("recipt_Date")
    val reciptDate: String? = null,

    @SerializedName("invoice_ID")
    val invoiceID: Int? = null,

    @SerializedName("atCounterRecipt")
    val atCounterRecipt: String? = null,

    @SerializedName("tips")
    var tips: Double? = null,

    @SerializedName("receiptDownloadUrl")
    val receiptDownloadUrl: String? = null,

    @SerializedName("invoicesDownloadUrl")
    val invoicesDownloadUrl: String? = null,

    @SerializedName("isPOSBusy")
    val isPOSBusy: Boolean? = null
)
