/*
 * Handles the reply to a counter-pay new-order request inside the fragment's lifecycle coroutine
 * scope. A non-2xx reply, a missing body or a false status flag dismisses the progress dialog,
 * parses the error body and routes to handleApiError, which shows the failure dialog. On success
 * the server's ids and tips are copied into the shared OrderData, a receipt option may be awaited,
 * print fields and loyalty points are set, one of two transaction APIs runs, receipts are
 * generated, and the cart is cleared, with dialogs closed 2000 ms later. State is shared through
 * HomeActivity companion fields, and both outcome paths end by clearing HomeActivity.jumpScreen.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import kotlinx.coroutines.launch
import kotlin.math.roundToInt

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance serves one enqueued call; RequestBody is used only for error logging, status is
 * forwarded to orderStatusDialog, earnPoint to the points API, and bearerTokens to the transaction
 * APIs.
 */
class CounterPayNewOrderCallback(
    private val fragment: HomeFragment,
    private val orderData: OrderData,
    private val gatewayName: String,
    private val earnPoint: Int,
    private val bearerTokens: String,
    private val gatewayIdAdded: String,
    private val RequestBody: RequestBody,
    private val status: Int
) : Callback<NewOrderResponse> {

    override fun onResponse(
        call: Call<NewOrderResponse>,
        response: Response<NewOrderResponse>
    ) {
        // The work runs in a coroutine because awaitTrue below suspends; lifecycleScope cancels it
        // when the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            val body = response.body()

            // Covers non-2xx codes and a 2xx reply whose body could not be read; both take the
            // same failure route.
            if (!response.isSuccessful || body == null) {

                // peek() reads the error body without consuming it, so Utils.handleErrorResponse
                // below can still read it; a missing body is logged as the text "null".
                ApiErrorLogger.logApiError(
                    HomeActivity.finalContext,
                    "NewOrder",
                    RequestBody.toString(),
                    null,
                    response.errorBody()?.source()?.peek()?.readUtf8().toString(),
                    null
                )
                DialogUtils.mDialog?.dismiss()
                try {
                    // If parsing or the dialog throws, the exception is only logged, and no
                    // failure dialog appears.
                    val errorBody =
                        Gson().fromJson(
                            Utils.handleErrorResponse(
                                response,
                                HomeActivity.finalContext
                            ), NewOrderResponse::class.java
                        )

                    // body is null on this path, so message and intentId reach handleApiError as
                    // empty strings; the literal 1 becomes the dialog status.
                    handleApiError(
                        body?.message ?: "",
                        1,
                        body?.data ?: "",
                        gatewayIdAdded,
                        orderData.gateway_ID,
                        errorBody.message ?: "",
                        orderData,
                        errorBody.isPOSBusy,
                        response.body()
                    )
                } catch (e: Exception) {
                    Log.d("Problem", "11  " + e)
                }
                HomeActivity.jumpScreen = ""
                return@launch
            }

            // HTTP succeeded but the server flagged the order as failed; handled like the branch
            // above, without the API error log.
            if (!body.status) {
                DialogUtils.mDialog?.dismiss()
                try {
                    val errorBody =
                        Gson().fromJson(
                            Utils.handleErrorResponse(
                                response,
                                HomeActivity.finalContext
                            ), NewOrderResponse::class.java
                        )
                    handleApiError(
                        body?.message ?: "",
                        1,
                        body?.data ?: "",
                        gatewayIdAdded,
                        orderData.gateway_ID,
                        errorBody.message ?: "",
                        orderData,
                        errorBody.isPOSBusy,
                        response.body()
                    )
                } catch (e: Exception) {
                    Log.d("Problem", "11  " + e)
                }
                HomeActivity.jumpScreen = ""
                return@launch
            }


            // Stores the reply on the fragment before any other step uses it.
            fragment.saveNewOrderApiResponse(body)

            // The socket acknowledgement is sent only for a fresh order, not while editing or when
            // a notification started the flow.
            if (!HomeActivity.isEditingOrder && !HomeActivity.isNotificationInteraction) {
                val sAcknowledgePayload = HomeActivity.talkToEachOther.acknowledgeType(
                    Utils.getReceiptMode(HomeActivity.finalContext),
                    "counterPayNewOrder",
                    false,
                    false
                )
                Log.d("new order api2 succ==== ", Gson().toJson(sAcknowledgePayload))
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(sAcknowledgePayload))
            }

            // Set response data to orderData
            orderData.tips = orderData.tips + body.tips
            // Tips are stored in cents and rounded to the nearest cent, so 2.50 becomes 250. A null tips
            // value adds 0.
            val tipAmt = ((body.tips?.times(100))?.roundToInt() ?: 0)
            // Accumulates onto any tip already on the order instead of replacing it.
            orderData.tips_Amount = orderData.tips_Amount + tipAmt
            orderData.invoice_ID = body.invoice_ID
            orderData.orderID = body.order_ID
            orderData.recipt_ID = body.reciptID
            orderData.draft_Order_number = body.order_Number
            orderData.draft_Order_Transaction_Number = body.trasnsactionID.toString()
            orderData.draft_Order_Transaction_datetime = body.trasnsaction_DateTime ?: ""

            // Reset tip from client.
            HomeActivity.tipFromClient = 0.0
            // Ask for the receipt option unless the receipt mode is paper
            var receiptMode: String = Utils.getReceiptMode(HomeActivity.finalContext)
            // The receipt option dialog is shown only when the mode is not paper; both sides are
            // lowercased before comparing.
            if (receiptMode.lowercase() != HomeActivity.finalContext.getString(R.string.paper).lowercase()) {
                // Shown only for non-paper modes, so paper orders never suspend here.
                val sAcknowledgePayload = Utils.generateDefaultEmailAckPayloadToPos(
                    receiptMode,
                    "newOrderApi",
                    "",
                    "",
                    "",
                    true,
                    false,
                    false,
                    false
                )
                HomeActivity.printReceiptDialog.showForPOS(
                    sAcknowledgePayload,
                    sAcknowledgePayload.isRefundProcess
                )
                // Suspends until the dialog posts true; the mode is then rebuilt from the user's
                // email and paper choices.
                fragment.awaitTrue(HomeActivity.printReceiptDialogResponse)
                receiptMode = Utils.getReceiptModeWithOptionSelected(
                    HomeActivity.finalContext,
                    HomeActivity.isEmailSelected,
                    HomeActivity.isPaperSelected
                )
                // Resets the flag so the next order waits again; postValue delivers the change
                // asynchronously on the main thread.
                HomeActivity.printReceiptDialogResponse.postValue(false)
            }
            Log.d("print-=--", " receiptMode : " + receiptMode)
            // Set print mode and format from the receipt mode
            if (receiptMode == HomeActivity.finalContext.getString(R.string.emailAndPaper)) {
                // These comparisons are exact, unlike the lowercase check above, so any mode other
                // than emailAndPaper or email gets the paper format.
                orderData.modImpr = "FAC"
                orderData.formImpr = "PEL"
            } else if (receiptMode == HomeActivity.finalContext.getString(R.string.email)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "ELE"
            } else {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PAP"
            }
            // A case-insensitive "Hold" gateway overrides the transaction and payment fields;
            // formImpr keeps the receipt-based value.
            if (gatewayName.equals("Hold", true)) {
                orderData.typTrans = "ADDI"
                orderData.modPai = "SOB"
                orderData.modImpr = "FAC"
            }

            // earn points
            Log.d("Point Given == ", "allowAddPoint ${fragment.allowAddPoint} , customerId : ${HomeActivity.customerId}")
            // Points need allowAddPoint and a customer id that is neither empty nor "0", and the
            // payment type must not be exactly "Hold".
            if (fragment.allowAddPoint && HomeActivity.customerId != "" && !HomeActivity.customerId.equals("0") && orderData.paymentType != "Hold") {
                Log.d("Point Given == ", "work2")
                fragment.addRemovePointApi(
                    body.order_Number, true, earnPoint, HomeActivity.customerId,
                    body, orderData
                )
            }
            // Order number and receipt id from the reply identify the sale to both transaction
            // APIs.
            val getOrderID = body.order_Number
            val getReceiptID = body.reciptID
            /* certification wali api call yha hogi */
            if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                // When the business flag is on, the sale payload is saved before the transaction
                // request that follows.
                Utils.saveSalePayload(HomeActivity.finalContext, orderData)

                val _userName = CertificationActivity._UserName

                val _UserIdGST =
                    CertificationActivity._noGSTUser
                val _UserIdQST =
                    CertificationActivity._noQSTUser

                // Exceptions from the request are shown to the user as a toast and logged, and the
                // flow continues to receipts.
                try {
                    CertificationActivity().TransactionRequestApi(
                        HomeActivity.finalContext,
                        _userName, _UserIdGST,
                        _UserIdQST, null,
                        getOrderID, getReceiptID, bearerTokens,
                        "7597 Home"
                    )
                } catch (e: Exception) {
                    Utils.showToast(
                        HomeActivity.finalContext,
                        e.toString()
                    )
                    Log.d("LogRespo", "catch CertificationActivity()")

                    Log.d("Problem", "2  " + e)
                }

            } else {
                // Without the flag, the new-order payload is saved and the alternate transaction
                // call runs, outside any try block.
                Utils.saveNewOrderApiPayload(HomeActivity.finalContext, orderData)

                CertificationActivity().TransactionNoMev(
                    HomeActivity.finalContext,
                    CertificationActivity._UserName,
                    CertificationActivity._noGSTUser,
                    CertificationActivity._noQSTUser,
                    null, getOrderID,
                    getReceiptID, bearerTokens,
                    "7597 Home"
                )
            }

            // Receipts are skipped when the order's gateway is the one whose payment method is
            // "Canceled"; if no such gateway exists, the id is compared against 0.
            if (orderData.gateway_ID != (HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Canceled" }?.id ?: 0)) {
                fragment.saveNewOrderApiResponse(body)
                fragment.generatReceiptLoop(body, orderData, receiptMode)
            }

            // Save order response to preferences
            HomeActivity.appPreferences.saveString(
                "NewOrderResponse",
                Gson().toJson(body)
            )
            Log.d("removeQty-=-", "7456")
            // Clean up the cart and dismiss dialog after a delay
            Utils.removeQty(orderData)
            // The cart is cleared right away; the later call inside the delayed block repeats this
            // with different flags unless the payment is split.
            fragment.emptyCart(true, true)
            // Runs 2000 ms later on the main thread, after the receipt and transaction calls have
            // been started.
            Handler(Looper.getMainLooper()).postDelayed({
                // The fragment may have been detached during the delay; without this check, the
                // activity cast and the dialog calls would act on a fragment that is gone.
                if (!fragment.isAdded) return@postDelayed

                if (orderData.gateway_ID != (HomeActivity.gateway_.find { it.gateway_PaymentMethod == "Canceled" }?.id ?: 0))
                    (fragment.activity as HomeActivity).orderStatusDialog(status, true)

                DialogUtils.mDialog?.dismiss()
                if (fragment.alertCashDialog != null) {
                    fragment.alertCashDialog?.dismiss()
                }
                // During a split payment the cart is kept, so the remaining share can still be
                // paid.
                if (!fragment.isSplitPayment) {
                    fragment.emptyCart(false, true)
                }
            }, 2000)

            HomeActivity.jumpScreen = ""
        }
    }


    /**
     * Called for network or conversion errors when no HTTP reply was obtained; it logs the
     * throwable, shows a toast, closes any open card and cash dialogs, and clears jumpScreen.
     */
    override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "NewOrder",
            RequestBody.toString(),
            null,
            t.message.toString(),
            t
        )
        fragment.showToast("Error: ${t.message}")
        Log.d("navigateToNextScreen", "Failure: ${t.message}")

        DialogUtils.mDialog?.dismiss()
        fragment.closeCardDialog()
        if (fragment.alertCashDialog != null) {
            fragment.alertCashDialog?.dismiss()
        }
        HomeActivity.jumpScreen = ""
    }

    /**
     * The status parameter shadows the constructor's status; callers here pass 1.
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
        body: NewOrderResponse?
    ) {
        // When the error reply marks the POS as busy, the toast is skipped and only the failure
        // dialog is shown.
        if (!isBusyPOS)
            fragment.showToast(message)

        fragment.closeCardDialog()
        fragment.failedSuccessDialog(
            HomeActivity.finalContext,
            status, intentId, gatewayId_added, gatewayId, msg, orderData, isBusyPOS,body
        )
    }

}
