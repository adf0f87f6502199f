package com.torvolio.restopos.ui.activity.home.fragment.home.model

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

/**
 * apiStatus defaults to false and, with orderData, is the only mutable field.
 */
data class OfflineRefundOrderDataClass(
    val orderNumber: String,
    val orderTransactionId: String,
    val mevOrderNumber_psiNoTrans: String,
    var apiStatus: Boolean = false,
    var orderData: OrderData,
    val responseData: Data?,
    val fullRefund: Boolean,
)
