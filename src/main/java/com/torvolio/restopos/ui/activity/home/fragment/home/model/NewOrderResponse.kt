package com.torvolio.restopos.ui.activity.home.fragment.home.model

/**
 * Reply of NewOrder, UpdateOrder and AfterSplitter. data carries the payment link or message of
 * card and WeChat payments; isPOSBusy is set when the payment terminal is in use.
 */
data class NewOrderResponse(
    val status: Boolean,
    val message: String,
    val data: String? = null,
    val isPOSBusy: Boolean = false,
    val payment_Status: String = "",
    val modPai: String? = null,
    val wechatImageData: String? = null,
    val tips: Double = 0.0,
    val invoice_ID: Int = 0,
    val order_ID: Int = 0,
    val reciptID: Int = 0,
    var order_Number: String = "",
    val trasnsactionID: String? = null,
    val trasnsaction_DateTime: String? = null
)
