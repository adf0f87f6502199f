/*
 * Carries business and POS ids with WeChat icon and QR code URLs.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import androidx.annotation.Keep

@Keep
data class WechatQRToClientModel(
    val business_ID:Int,
    val poS_ID:Int,
    val wechatIconURL:String,
    val wechatQrcodeURL:String
)
