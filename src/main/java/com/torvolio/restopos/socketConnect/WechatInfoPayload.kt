package com.torvolio.restopos.socketConnect

import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

/**
 * Asks the client to show the WeChat Pay QR code of a pending payment; showWeChatPopUp is "true".
 * A Kotlin class, because its sender names the discount argument.
 */
class WechatInfoPayload(
    private val showWeChatPopUp: String,
    val body: NewOrderResponse,
    val orderData: OrderData,
    val discount: Double,
    val currency: String
) {
    fun getShowWeChatPopUp(): String = showWeChatPopUp
}
