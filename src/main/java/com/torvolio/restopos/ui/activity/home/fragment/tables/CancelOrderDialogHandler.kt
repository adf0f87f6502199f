/*
 * Handles the answer from an order-cancel dialog on the tables screen as a three-argument function
 * taking an amount, a full-payment flag and a note. In the full-payment path,
 * Utils.processPointOrderData runs first. If that succeeds, the order is fetched again, a refund
 * payload is built from it and saved, and a transaction request is sent. A receipt bitmap is then
 * drawn and either printed or stored. If the fetch returns no order, the fragment's failure dialog
 * is shown instead. Otherwise the order is handed through static HomeActivity fields to a refund
 * screen, which is opened after a one-second delay.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Holds the swiped order row, its list position and the currency and payment-mode strings, and
 * forwards all of them to the fragment and Utils helpers below.
 */
internal class CancelOrderDialogHandler(
    private val swipedItem: Data,
    private val fragment: TablesFragment,
    private val index: Int,
    private val languageCurrency: String,
    private val paymentMode: String,
) : Function3<String, Boolean, String, Unit> {

    override fun invoke(amount: String, isFullPayment: Boolean, Note: String) {
        // The first label falls back to an English text when no translation is found, and so does
        // the second. The current local date-time is passed through Utils.formatDate.
        // LocalDateTime.toString never yields an empty string, so the formatter branch is always
        // the one taken.
        val order_Notes = (HomeActivity.languageDAO.getStaticTextTranslation("L_262") ?: "Credit to" +
                " :") + " " + Note + " \n" +
                (HomeActivity.languageDAO.getStaticTextTranslation("L_263") ?: "Date of remittance :") + "  " +
                LocalDateTime.now(ZoneId.systemDefault()).toString()
                    .let { if (it.isNotEmpty()) Utils.formatDate(it) else "" }

        // True leads to an immediate full refund. False leads to the item-by-item refund screen.
        if (isFullPayment) {
            // The cash flag is true only when paymentMode equals "Cash" exactly. The callback
            // receives a validity flag, the combo and item lists, the original order data and the
            // taxes. Nothing happens when the order is reported as invalid.
            Utils.processPointOrderData(
                swipedItem,
                index,
                amount,
                fragment.requireContext(),
                languageCurrency,
                paymentMode,
                isFullPayment,
                paymentMode == "Cash",
                note = Note
            ) { isValidOrder, combo_, items, originalOrderData, taxesV ->
                if (isValidOrder) {
                    // The order is fetched again by its ID so the refund uses its current receipts
                    // and transactions, not only the swiped row.
                    fragment.getSingleOrdersData(
                        swipedItem.order_ID.toString(),
                        index = index
                    ) { order_ ->
                        if (order_ != null) {
                            // The four code strings are passed to the payload builder unchanged.
                            val refundOrderData = Utils.generateOrderPayload(
                                fragment.requireContext(),
                                order_,
                                "FAC",
                                "RFER",
                                "PAP",
                                "CMP"
                            )
                            // Copy important fields from original order
                            refundOrderData.order_TotalAmount = originalOrderData.order_TotalAmount
                            // Totals, previous payment, rounding and item/combo lines come from
                            // the original order data given by processPointOrderData, not from the
                            // re-fetched order.
                            refundOrderData.order_TotalAmount_BeforeTax =
                                originalOrderData.order_TotalAmount_BeforeTax
                            refundOrderData.previous_payment = originalOrderData.previous_payment
                            refundOrderData.rounded_cents = originalOrderData.rounded_cents
                            refundOrderData.iTemsAndCompo = originalOrderData.iTemsAndCompo
                            refundOrderData.taxes = taxesV
                            // These two flags mark the payload as a refund applied as an edit to
                            // an existing order.
                            refundOrderData.isRefundOrder = true
                            refundOrderData.editingOrder = true

                            val refundedOrderData =
                                LocalDateTime.now(ZoneId.systemDefault()).toString()
                            // The refund payload is saved before any transaction request or
                            // printing, so it stays stored even if a later step throws.
                            Utils.saveNewOrderApiPayload(fragment.requireContext(), refundOrderData)

                            val userName = CertificationActivity._UserName
                            val no_gstNumber = CertificationActivity._noGSTUser
                            val no_qslNumber = CertificationActivity._noQSTUser
                            // The bearer token falls back to an empty string when the preference
                            // is absent.
                            val barrerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                            val KitchenOrder = order_.kitchenOrder_OrderNumber
                            val refundOrderId = refundOrderData.reciptID

                            try {
                                // The business's Quebec MEV flag decides which transaction call is
                                // made. Both calls get the same kitchen order number, refund
                                // receipt ID and token, with null as the fifth argument.
                                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                                    CertificationActivity().TransactionRequestApi(
                                        fragment.context,
                                        userName, no_gstNumber, no_qslNumber, null,
                                        KitchenOrder, refundOrderId, barrerToken, "1836  TableFrgment"
                                    )
                                } else {
                                    CertificationActivity().TransactionNoMev(
                                        fragment.context,
                                        CertificationActivity._UserName,
                                        CertificationActivity._noGSTUser,
                                        CertificationActivity._noQSTUser,
                                        null,
                                        KitchenOrder, refundOrderId, barrerToken, "1682 Home"
                                    )
                                }

                                // The gateway ID comes from the last transaction of the last
                                // receipt and defaults to "0". A non-numeric ID makes toInt throw,
                                // which lands in the catch below.
                                val paymentMethod = (order_.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID ?: "0").toInt()
                                // Without a matching gateway, the receipt shows an empty
                                // payment-method name.
                                val paymentMethodName = HomeActivity.gateway_.find { it.id == paymentMethod }?.gateway_PaymentMethod ?: ""

                                // Totals appear to be kept in cents, so they are divided by 100.0.
                                // For example, 1250 becomes "12.5" on the receipt. Tip and receipt
                                // total fall back to 0.0 when there is no receipt.
                                val bmp = Utils.generateReceipt(
                                    fragment.requireContext(),
                                    items,
                                    combo_,
                                    (refundOrderData.order_TotalAmount_BeforeTax / 100.0).toString(),
                                    taxesV,
                                    refundOrderData.discount_Amount.toString(),
                                    (refundOrderData.order_TotalAmount / 100.0).toString(),
                                    order_.kitchenOrder_OrderNumber ?: "",
                                    refundOrderData.orderID.toString(),
                                    transactionId = order_.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID
                                        ?: "",
                                    receiptDate = order_.recipts?.lastOrNull()?.receipt_Date ?: "",
                                    paymentMode = paymentMethodName,
                                    0,
                                    tip = order_.recipts?.lastOrNull()?.tips_Amount ?: 0.0,
                                    0.0,
                                    0,
                                    order_.recipts?.lastOrNull()?.receipt_TotalAmount ?: 0.0,
                                    receipt_Note = Note,
                                    order_note = order_Notes,
                                    rounded_cents = swipedItem.rounded_cents,
                                    isrefund = true
                                )
                                val resultpayment =
                                    HomeActivity.gateway_.find { it.id == paymentMethod }?.gateway_PaymentMethod

                                Log.d("Bitmap sta === ", bmp.toString())
                                // The receipt width is read from preferences, with "80MM" as the
                                // default.
                                val finalResultReceipt =
                                    HomeActivity.appPreferences.getString("80MM", "80MM")

                                // When no bitmap is produced, nothing is printed or stored.
                                if (bmp != null) {
                                    // The title is "#", the kitchen order number, and the
                                    // converted creation time of the last transaction, or an
                                    // empty-string conversion if there is none.
                                    val receiptTitle = "#" + order_.kitchenOrder_OrderNumber + " - " +
                                            Utils.convertTimestamp(
                                                order_.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.transaction_CreatedDate
                                                    ?: ""
                                            )

                                    Log.d(
                                        "myBinder.isInitialized === ",
                                        (fragment.myBinder != null).toString()
                                    )

                                    // Printing needs both a connection and a bound printer
                                    // service. Otherwise the bitmap is written to local storage
                                    // under the same title.
                                    if (MainActivity.isConnected && fragment.myBinder != null) {
                                        fragment.printReceipt(
                                            bmp,
                                            finalResultReceipt,
                                            receiptTitle
                                        )
                                    } else {
                                        Utils.savedUnPrintedBitmapToLocalStorage(
                                            fragment.requireContext(),
                                            bmp,
                                            receiptTitle,
                                            "getSingleOrdersData OF"
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // Any exception from the transaction, receipt or print steps is
                                // shown as a toast with the exception text.
                                Utils.showToast(fragment.requireContext(), e.toString())
                            }
                        } else {
                            // When the re-fetch yields no order, the failure dialog gets the same
                            // arguments that were passed to processPointOrderData.
                            fragment.failedDialog(
                                swipedItem,
                                index,
                                amount,
                                fragment.orderArray,
                                fragment.requireContext(),
                                languageCurrency,
                                paymentMode,
                                isFullPayment,
                                paymentMode == "Cash"
                            )
                        }
                    }
                }
            }
        } else {
            // A partial refund needs at least two lines counting items and combos together. For
            // example, one item and no combos gives 1, so only the refund message toast is shown.
            val size = swipedItem.items?.size ?: 0
            val compoSize = swipedItem.compoItems?.size ?: 0
            if (size + compoSize < 2) {
                Utils.showToast(
                    fragment.requireContext(),
                    fragment.getString(R.string.refund_msg)
                )
            } else {
                // Each current quantity is copied into quantityCopyRef before the refund screen
                // can change the quantities.
                swipedItem.items?.forEach { it.quantityCopyRef = it.quantity }
                swipedItem.compoItems?.forEach { it.quantityCopyRef = it.quintity }
                // The order, its note and the screen names are handed over through HomeActivity's
                // static fields, which must be set before navigation runs.
                HomeActivity.ref_swipedItem = swipedItem
                HomeActivity.ref_swipedItem?.userSendNote = order_Notes
                HomeActivity.editOrder = "ReFoundFragment"
                HomeActivity.jumpScreen = "ReFoundFragment"
                HomeActivity.backToScreen = "Table"
                // Navigation is posted to the main looper after 1000 ms. If the fragment is no
                // longer attached to a HomeActivity, the as? cast turns it into a no-op.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    (fragment.activity as? HomeActivity)?.setupNavigation()
                }, 1000)
            }
        }
    }
}
