/*
 * Does nothing with the order returned after a payment reload.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal object PaymentReloadCallback : (Data?) -> Unit {
    override operator fun invoke(data: Data?) {
    }
}
