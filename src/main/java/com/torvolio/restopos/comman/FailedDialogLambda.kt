package com.torvolio.restopos.comman

import android.content.Context

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

/**
 * Captures the arguments for a later Utils.processPointOrderData call.
 */
class FailedDialogLambda(
        private val swipedItem: Data?,
        private val index: Int,
        private val amount: String,
        private val context: Context,
        private val languageCurrency: String,
        private val paymentMode: String,
        private val fullRefund: Boolean,
        private val cashRefund: Boolean) : (Boolean) -> Unit {

    /**
     * status is ignored. The call always passes an empty string and FailedDialogCombinedLambda.
     */
    override fun invoke(status: Boolean) {

        Utils.processPointOrderData(swipedItem, index, amount, context, languageCurrency, paymentMode,
                fullRefund, cashRefund, "", FailedDialogCombinedLambda)
    }}
