/*
 * Processes the server's answer to a new-order request in the home screen's payment flow. On a
 * successful response with a true status, it may send a receipt-mode acknowledgement over the
 * socket. It then adds the returned tips to the order and may suspend until the receipt dialog
 * reports a choice. Next it sets the print mode, stores the returned ids in HomeActivity's
 * companion state, locks the pay-now inputs, keeps the response on the fragment and may call the
 * points API. Error paths log through ApiErrorLogger and show the server message, and the
 * top-level suspend function repeats the success path for a response the caller already holds.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.Activity
import android.text.Editable
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.comman.Utils.addLastZero
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.finalContext
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isEditingOrder
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isEmailSelected
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isPaperSelected
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.printReceiptDialog
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.printReceiptDialogResponse
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.socketConnect
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.talkToEachOther
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback built per request; requestBody is only read for error logging, and
 * stopNextFlow with callUnit only matter when the server answers with a false status while a
 * payment terminal is active.
 */
class NewOrderApiCallback(
    private val homeFragment: HomeFragment,
    private val orderData: OrderData,
    private val stopNextFlow: Boolean,
    private val callUnit: (Boolean) -> Unit,
    private val bearerToken: String,
    private val gatewayId_added: String,
    private val disco: Double,
    private val earnPointCopy: Int,
    private val requestBody: RequestBody,
) : Callback<NewOrderResponse> {

    override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
        // The work runs in the fragment's lifecycleScope so that awaitTrue can suspend without
        // blocking; the coroutine is cancelled if the fragment's lifecycle is destroyed before the
        // dialog answers.
        homeFragment.lifecycleScope.launch {

            val body = response.body()
            // Two levels of success: the HTTP call must succeed with a parsed body, and then
            // body.status decides whether the order itself was accepted.
            if (response.isSuccessful && body != null) {
                if (body.status) {
                    // No socket acknowledgement is sent while an existing order is being edited or
                    // while handling a notification interaction.
                    if (!isEditingOrder && !HomeActivity.isNotificationInteraction) {
                        var receiptPrint =
                            talkToEachOther.acknowledgeType(
                                Utils.getReceiptMode(finalContext),
                                "newOrderApi2",
                                false,
                                false
                            )
                        Log.d("new order api2 succ==== ", Gson().toJson(receiptPrint))
                        socketConnect.setupSendAndReceiveUI(Gson().toJson(receiptPrint))
                    }

                    // Both tip fields add to what the order already holds. For example, tips of
                    // 3.456 add 346 to tips_Amount, because 345.6 rounds to the nearest integer.
                    orderData.tips += body.tips
                    // Tip amount is kept in hundredths
                    orderData.tips_Amount += (body.tips * 100).roundToInt()

                    var optionSelected = Utils.getReceiptMode(finalContext)

                    // The comparison ignores case. Any mode other than paper opens the receipt
                    // dialog, and the coroutine waits there until printReceiptDialogResponse
                    // becomes true.
                    if (optionSelected.lowercase() != finalContext.getString(R.string.paper)
                            .lowercase(Locale.ROOT)
                    ) {
                        val prints = Utils.generateDefaultEmailAckPayloadToPos(
                            optionSelected,
                            "newOrderApi",
                            "",
                            "",
                            "",
                            true,
                            false,
                            false,
                            false,
                        )

                        printReceiptDialog.showForPOS(prints, prints.isRefundProcess)
                        homeFragment.awaitTrue(printReceiptDialogResponse)
                        // The mode is rebuilt from the email and paper flags the dialog set. The
                        // LiveData is then reset to false so that the next await really waits.
                        optionSelected =
                            Utils.getReceiptModeWithOptionSelected(
                                finalContext,
                                isEmailSelected,
                                isPaperSelected
                            )
                        printReceiptDialogResponse.postValue(false)
                    }

                    // These checks are exact, case-sensitive matches against string resources; any
                    // other value, paper included, gets the third pair of codes.
                    if (optionSelected == finalContext.getString(R.string.emailAndPaper)) {
                        orderData.modImpr = "FAC"
                        orderData.formImpr = "PEL"
                    } else if (optionSelected == finalContext.getString(R.string.email)) {
                        orderData.modImpr = "FAC"
                        orderData.formImpr = "ELE"
                    } else {
                        orderData.modImpr = "FAC"
                        orderData.formImpr = "PAP"
                    }

                    // The returned ids are stored as strings in HomeActivity's companion state,
                    // where other screens can read them.
                    HomeActivity.invoice_ID = body.invoice_ID.toString()
                    HomeActivity.recipt_ID = body.reciptID.toString()

                    // After the order exists, split-card and amount entry are disabled, and the
                    // payment field shows the formatted amountLeft followed by the currency.
                    homeFragment.amountSpliteProcessed = true
                    homeFragment.payNowDialogBinding.llSplitCard.isEnabled = false
                    homeFragment.payNowDialogBinding.etPayment.isEnabled = false
                    homeFragment.payNowDialogBinding.etPayment.isFocusable = false
                    homeFragment.payNowDialogBinding.etPayment.text =
                        Editable.Factory().newEditable(
                            addLastZero(homeFragment.amountLeft())
                                .plus(HomeActivity.currency)
                        )


                    // The same response is kept in several fragment fields, and the order number
                    // is written to both order_Number and orderNumber.
                    homeFragment.saveNewOrderApiResponse(body)
                    homeFragment.order_Number = body.order_Number
                    homeFragment.newOrderResponse = body
                    homeFragment.orderNumber = body.order_Number

                    homeFragment.closeCardDialog()

                    Log.d("Point Given == ", "allowAddPoint ${homeFragment.allowAddPoint} , customerId : ${HomeActivity.customerId}")
                    // Points are added only if allowAddPoint is set, the customer id is neither
                    // empty nor "0", and the payment type is not "Hold". For example, a walk-in
                    // sale with customerId "0" gets no points.
                    if (homeFragment.allowAddPoint &&
                        HomeActivity.customerId != "" && HomeActivity.customerId != "0" && orderData.paymentType !="Hold"
                    ) {
                        Log.d("Point Given == ", "work2")
                        homeFragment.addRemovePointApi(body.order_Number, true, homeFragment.earnPoint,HomeActivity.customerId,body,orderData,false)

                    }
                    // savedOrderData receives the same OrderData object changed above, so its tips
                    // and print codes are already updated.
                    homeFragment.savedOrderData = orderData
                    homeFragment.orderResponce = body

                } else {
                    // On a false status, the error text is parsed back into a NewOrderResponse
                    // only to get its message and status.
                    val errorResponse = Utils.handleErrorResponse(response, finalContext)
                    val newOrderResponse =
                        Gson().fromJson(errorResponse, NewOrderResponse::class.java)

                    // This branch applies when transactions go through "pos" and the terminal mode
                    // is not "0". With stopNextFlow set, the message is shown and callUnit(false)
                    // is called; otherwise card scanning is disabled before the message appears.
                    // finalContext must be an Activity for these casts.
                    if (Utils.getTransactionCallMethod(finalContext) == "pos" && Utils.getPaymentTerminalMode(finalContext)!="0") {
                        if(stopNextFlow){
                        (finalContext as Activity).runOnUiThread {
                            Utils.showCustomMessage(
                                finalContext,
                                newOrderResponse.message,
                                newOrderResponse.status
                            )
                            callUnit(false)
                        }
                    }else{
                        homeFragment.disableCardScan()
                        (finalContext as Activity).runOnUiThread {
                            Utils.showCustomMessage(
                                finalContext,
                                newOrderResponse.message,
                                newOrderResponse.status
                            )
                        }
                    }
                    } else {

                        (finalContext as Activity).runOnUiThread {
                            Utils.showCustomMessage(
                                finalContext,
                                newOrderResponse.message,
                                newOrderResponse.status
                            )
                        }

                    }
                }
            } else {
                // peek reads the error body without consuming it, so handleErrorResponse can still
                // read the same content afterwards; when there is no error body, the logged text
                // is "null".
                ApiErrorLogger.logApiError(
                    finalContext,
                    "NewOrder",
                    requestBody.toString(),
                    null, response.errorBody()?.source()?.peek()?.readUtf8().toString(), null
                )

                val errorResponse = Utils.handleErrorResponse(response, finalContext)
                val newOrderResponse =
                    Gson().fromJson(errorResponse, NewOrderResponse::class.java)

                homeFragment.showToast(newOrderResponse.message)
                homeFragment.alertCardDialog?.dismiss()
            }
        }
    }

    /**
     * Called on network or conversion failures with no HTTP response. It logs the throwable and
     * closes the card dialog directly, without using the lifecycle scope.
     */
    override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
        ApiErrorLogger.logApiError(
            finalContext,
            "NewOrder",
            requestBody.toString(),
            null, t.message.toString(), t
        )
        homeFragment.showToast("Error: ${t.message}")
        homeFragment.closeCardDialog()
    }

    /**
     * When isBusyPOS is true, the toast is skipped; in every case, the card dialog closes before
     * failedSuccessDialog receives the given values together with finalContext.
     */
    fun handleApiError(
        message: String,
        status: Int,
        intentId: String,
        gatewayId_added: String,
        gatewayId: Int,
        msg: String = "",
        orderData: OrderData,
        isBusyPOS: Boolean = false,
        body: NewOrderResponse?,
    ) {
        if (!isBusyPOS)
            homeFragment.showToast(message)
        homeFragment.closeCardDialog()
        homeFragment.failedSuccessDialog(
            finalContext,
            status,
            intentId,
            gatewayId_added,
            gatewayId,
            msg,
            orderData,
            isBusyPOS,
            body
        )
    }
}

// Handles the response of the second new-order request inside the fragment's lifecycle scope
suspend fun onNewOrderApi2Response(
    homeFragment: HomeFragment,
    response: Response<NewOrderResponse>,
    orderData: OrderData,
    requestBody: RequestBody,
) {
    // This function does not launch a coroutine itself, so the caller's coroutine is the one
    // suspended by awaitTrue while the receipt dialog is open.
    val body = response.body()
    if (response.isSuccessful && body != null) {
        if (body.status) {
            // The acknowledgement rule is the same as in the callback: it is skipped while editing
            // or while handling a notification interaction.
            if (!isEditingOrder && !HomeActivity.isNotificationInteraction) {
                var receiptPrint =
                    talkToEachOther.acknowledgeType(
                        Utils.getReceiptMode(finalContext),
                        "newOrderApi2",
                        false,
                        false
                    )
                Log.d("new order api2 succ==== ", Gson().toJson(receiptPrint))
                socketConnect.setupSendAndReceiveUI(Gson().toJson(receiptPrint))
            }

            // Tips accumulate in the same way, so handling the same response in both places would
            // count them twice.
            orderData.tips += body.tips
            // Tip amount is kept in hundredths
            orderData.tips_Amount += (body.tips * 100).roundToInt()

            var optionSelected = Utils.getReceiptMode(finalContext)

            // A mode other than paper waits for the dialog and then resets
            // printReceiptDialogResponse to false, as in onResponse.
            if (optionSelected.lowercase() != finalContext.getString(R.string.paper)
                    .lowercase(Locale.ROOT)
            ) {
                val prints = Utils.generateDefaultEmailAckPayloadToPos(
                    optionSelected,
                    "newOrderApi",
                    "",
                    "",
                    "",
                    true,
                    false,
                    false,
                    false,
                )

                printReceiptDialog.showForPOS(prints, prints.isRefundProcess)
                homeFragment.awaitTrue(printReceiptDialogResponse)
                optionSelected =
                    Utils.getReceiptModeWithOptionSelected(
                        finalContext,
                        isEmailSelected,
                        isPaperSelected
                    )
                printReceiptDialogResponse.postValue(false)
            }

            // The same exact-match mapping applies, with paper and any unrecognised mode falling
            // through to the last pair.
            if (optionSelected == finalContext.getString(R.string.emailAndPaper)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PEL"
            } else if (optionSelected == finalContext.getString(R.string.email)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "ELE"
            } else {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PAP"
            }

            HomeActivity.invoice_ID = body.invoice_ID.toString()
            HomeActivity.recipt_ID = body.reciptID.toString()

            // The same input locking and response storage follow, so the fragment state ends up
            // the same whichever entry point handled the success.
            homeFragment.amountSpliteProcessed = true
            homeFragment.payNowDialogBinding.llSplitCard.isEnabled = false
            homeFragment.payNowDialogBinding.etPayment.isEnabled = false
            homeFragment.payNowDialogBinding.etPayment.isFocusable = false
            homeFragment.payNowDialogBinding.etPayment.text =
                Editable.Factory().newEditable(
                    addLastZero(homeFragment.amountLeft())
                        .plus(HomeActivity.currency)
                )

            homeFragment.saveNewOrderApiResponse(body)
            homeFragment.order_Number = body.order_Number
            homeFragment.newOrderResponse = body
            homeFragment.orderNumber = body.order_Number

            homeFragment.closeCardDialog()

            Log.d("Point Given == ", "allowAddPoint ${homeFragment.allowAddPoint} , customerId : ${HomeActivity.customerId}")
            // The same points conditions apply: a non-empty customer id other than "0" and a
            // payment type other than "Hold".
            if (homeFragment.allowAddPoint &&
                HomeActivity.customerId != "" && HomeActivity.customerId != "0" && orderData.paymentType !="Hold"
            ) {
                Log.d("Point Given == ", "work2")
                homeFragment.addRemovePointApi(body.order_Number, true, homeFragment.earnPoint,HomeActivity.customerId,body,orderData,false)

            }
            homeFragment.savedOrderData = orderData
            homeFragment.orderResponce = body

        } else {
            // Unlike the callback, a false status here does not look at the terminal mode; it
            // always shows a toast and dismisses the card dialog.
            val errorResponse = Utils.handleErrorResponse(response, finalContext)
            val newOrderResponse =
                Gson().fromJson(errorResponse, NewOrderResponse::class.java)

            homeFragment.showToast(newOrderResponse.message)
            homeFragment.alertCardDialog?.dismiss()
        }
    } else {
        // The HTTP-failure path logs and reports in the same way as the callback's, again peeking
        // so the error body stays readable for handleErrorResponse.
        ApiErrorLogger.logApiError(
            finalContext,
            "NewOrder",
            requestBody.toString(),
            null, response.errorBody()?.source()?.peek()?.readUtf8().toString(), null
        )

        val errorResponse = Utils.handleErrorResponse(response, finalContext)
        val newOrderResponse =
            Gson().fromJson(errorResponse, NewOrderResponse::class.java)

        homeFragment.showToast(newOrderResponse.message)
        homeFragment.alertCardDialog?.dismiss()
    }
}
