/*
 * A five-argument callback that runs after a refund request and prints or stores the refund
 * receipt. On success it reloads the order through getSingleOrdersData. It then overlays the
 * totals, items and taxes from the callback's OrderData onto a payload built from the reloaded
 * order. It draws the receipt bitmap and sends it to the printer when one is ready, or keeps it on
 * the device when none is. If the order cannot be reloaded, the fragment's failure dialog is
 * opened with the refund values captured in the constructor.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.util.Log
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlin.jvm.internal.Lambda

/**
 * The constructor values are the refund request's context, kept so that the asynchronous result
 * can rebuild the receipt or fall back to the failure dialog.
 */
internal class RefundReceiptCallback(
    val fragment: OrdersFragment,
    val swipedItem: Data,
    val index: Int,
    val changeReceiptNote: String,
    val amount: String,
    val languageCurrency: String,
    val paymentMode: String,
    val isFullRefundClicked: Boolean
) : Lambda<Unit>(5), Function5<Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>, Unit> {

    override fun invoke(isSuccess: Boolean, combo: List<ITemsCompo2>, normal: List<ItemOrderData>, orderData: OrderData, taxing: List<Taxe>) {
        // A false isSuccess ends the call with nothing shown or printed.
        if (isSuccess) {
            fragment.getSingleOrdersData(swipedItem.order_ID.toString(), index = index) { data: Data? ->
                if (data != null) {
                    // The callback's amounts replace the reloaded order's amounts, and the payload
                    // is flagged as a refund and an edit, so the receipt shows the refunded
                    // figures.
                    val orderPayload = Utils.generateOrderPayload(fragment.requireContext(), data, "FAC", "RFER", "PAP", "CMP")
                    orderPayload.order_TotalAmount = orderData.order_TotalAmount
                    orderPayload.order_TotalAmount_BeforeTax = orderData.order_TotalAmount_BeforeTax
                    orderPayload.previous_payment = orderData.previous_payment
                    orderPayload.rounded_cents = orderData.rounded_cents
                    orderPayload.iTemsAndCompo = orderData.iTemsAndCompo
                    orderPayload.taxes = taxing
                    orderPayload.isRefundOrder = true
                    orderPayload.editingOrder = true
                    try {
                        Log.d("Mev Test-=-", "second")
                        // Gateway used by the last transaction of the last receipt
                        val gateway = HomeActivity.gateway_.firstOrNull {
                            // A missing receipt, transaction or gateway_ID falls back to "0", so
                            // the search looks for gateway id 0. A non-numeric ID makes toInt
                            // throw, and the catch below shows that error as a toast.
                            it.id == (data.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID ?: "0").toInt()
                        }
                        val gatewayPaymentMethod = gateway?.gateway_PaymentMethod ?: ""
                        val context = fragment.requireContext()
                        // The amounts are kept in hundredths and printed as decimals. For example,
                        // an order_TotalAmount of 1250 is passed as "12.5".
                        val bitmap = Utils.generateReceipt(
                            context,
                            normal,
                            combo,
                            (orderPayload.order_TotalAmount_BeforeTax / 100.0).toString(),
                            taxing,
                            orderPayload.discount_Amount.toString(),
                            (orderPayload.order_TotalAmount / 100.0).toString(),
                            data.kitchenOrder_OrderNumber ?: "",
                            orderPayload.orderID.toString(),
                            data.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                            data.recipts?.lastOrNull()?.receipt_Date ?: "",
                            gatewayPaymentMethod,
                            0,
                            data.recipts?.lastOrNull()?.tips_Amount ?: 0.0,
                            0.0,
                            0,
                            data.recipts?.lastOrNull()?.receipt_TotalAmount ?: 0.0,
                            changeReceiptNote,
                            order_note = swipedItem.kitchenOrder_note,
                            rounded_cents = swipedItem.rounded_cents,
                            isrefund = true
                        )
                        val receiptGateway = HomeActivity.gateway_.firstOrNull {
                            it.id == (data.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID ?: "0").toInt()
                        }
                        receiptGateway?.gateway_PaymentMethod
                        Log.d("Bitmap sta === ", bitmap.toString())
                        // The paper size is read under the key "80MM" and falls back to "80MM"
                        // when no value is stored.
                        val paperSize = HomeActivity.appPreferences.getString("80MM", "80MM")
                        if (bitmap != null) {
                            // The title is built from the kitchen order number and the converted
                            // creation time of the last transaction. It labels the printed or
                            // saved receipt.
                            val receiptTitle = "#" + data.kitchenOrder_OrderNumber + " - " +
                                Utils.convertTimestamp(data.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.transaction_CreatedDate ?: "")
                            Log.d("myBinder.isInitialized === ", (fragment.myBinder != null).toString())
                            // The toast shows the printer connection state and whether myBinder is
                            // set, the two conditions checked next.
                            Utils.showToast(
                                fragment.requireContext(),
                                "Printer statusList Connected : " + MainActivity.isConnected +
                                    " And Binder init : " + (fragment.myBinder != null)
                            )
                            // Printing needs both a connected printer and a bound service. Without
                            // either, the bitmap is stored locally under the same title, so the
                            // receipt is not lost.
                            if (MainActivity.isConnected && fragment.myBinder != null) {
                                fragment.printReceipt(bitmap, paperSize, receiptTitle)
                            } else {
                                Utils.savedUnPrintedBitmapToLocalStorage(fragment.requireContext(), bitmap, receiptTitle, "getSingleOrdersData OF")
                            }
                        }
                        (fragment.activity as HomeActivity).orderStatusDialog(1, true)
                    } catch (e: Exception) {
                        // Any exception from parsing, drawing, printing or casting ends up here as
                        // a toast with the exception text.
                        Utils.showToast(fragment.requireContext(), e.toString())
                    }
                } else {
                    // When the order could not be reloaded, the failure dialog gets the original
                    // refund values, and its last argument is true only when paymentMode is
                    // exactly "Cash".
                    fragment.failedDialog(
                        swipedItem,
                        index,
                        amount,
                        fragment.orderArray,
                        fragment.requireContext(),
                        languageCurrency,
                        paymentMode,
                        isFullRefundClicked,
                        paymentMode == "Cash"
                    )
                }
            }
        }
    }
}
