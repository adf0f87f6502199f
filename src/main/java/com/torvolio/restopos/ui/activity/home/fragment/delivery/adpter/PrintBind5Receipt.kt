/*
 * Reads a paper size from the adapter's preferences, then passes the bitmap, that size and the
 * order text to printReceipt.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery.adpter

import android.graphics.Bitmap

suspend fun PrintBind5Receipt(
    adapter: DeliveryAdapter,
    receiptBitmap: Bitmap,
    orderInfo: String
) {

    val paperSize = adapter.appPreferences.getString("80MM", "80MM")
    adapter.printReceipt.invoke(receiptBitmap, paperSize, orderInfo)
}
