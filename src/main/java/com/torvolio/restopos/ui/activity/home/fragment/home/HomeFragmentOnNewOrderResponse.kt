/*
 * Handles the reply to a new-order API call for HomeFragment, as a suspend extension that may
 * pause while a receipt dialog is open. On an HTTP success whose body has status true, it calls
 * Utils.removeQty, can send an acknowledgement over the socket, copies the server's ids and tips
 * onto the order and settles the receipt mode, asking the user when the mode is not paper. It then
 * saves the payloads and starts a CertificationActivity transaction call for settled statuses.
 * Next it either ends early when stopNextFlow is set, or branches on payment_Status into a WeChat
 * flow, a loyalty-point call, or an error report. Normal paths print, empty the cart and, two
 * seconds later, close open dialogs and report. Unsuccessful responses and status false are
 * reported through callback.handleApiError with code 1, using state shared through HomeActivity's
 * static fields.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.dialogs.WeChatDialog
import com.torvolio.restopos.socketConnect.WechatInfoPayload
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import java.util.Locale

import okhttp3.RequestBody

import retrofit2.Response

/**
 * disco is passed on to the WeChat dialog and the Stripe status check, earnPointCopy to the
 * loyalty-point call, and requestBody is used only when logging a failed call.
 */
internal suspend fun HomeFragment.onNewOrderResponse(
    response: Response<NewOrderResponse>,
    orderData: OrderData,
    stopNextFlow: Boolean,
    callUnit: (canDeleteHoldOrder: Boolean) -> Unit,
    bearerToken: String,
    callback: NewOrderApiCallback,
    gatewayIdAdded: String,
    disco: Double,
    earnPointCopy: Int,
    requestBody: RequestBody,
) {
    //ToDo: check while editing.
    if (!isAdded) return
    // The body is read once here; later calls pass response.body(), which returns this same
    // object.
    val body = response.body()
    // Both checks must pass; a non-2xx reply or a null body goes to the outer else, where body may
    // still be null.
    if (response.isSuccessful && body != null) {
        // postValue is used so the try-again button can be re-enabled whatever thread this resumes
        // on.
        isTryAgainBtnClickable.postValue(true)

        if (body.status) {
            Log.d("removeQty-=-", "8774")
            Utils.removeQty(orderData)

            // No acknowledgement is sent while an order is being edited or a notification
            // interaction is active.
            if (!HomeActivity.isEditingOrder && !HomeActivity.isNotificationInteraction) {
                val clientToPosPayload =
                    HomeActivity.talkToEachOther.acknowledgeType(
                        Utils.getReceiptMode(
                            HomeActivity.finalContext
                        ), "newOrderApi", false, false
                    )

                Log.d("new order api succ==== ", Gson().toJson(clientToPosPayload))

                HomeActivity.socketConnect.setupSendAndReceiveUI(
                    Gson().toJson(
                        clientToPosPayload
                    )
                )    //Ack
            }

            //ToDo: modPai and formPai.

            if (!stopNextFlow) {
                // With stopNextFlow set, modPai keeps its old value; otherwise a null modPai from
                // the server becomes an empty string.
                orderData.modPai = body.modPai ?: ""
            }
            orderData.tips += body.tips
            // tips accumulates, but tips_Amount is overwritten with this response's tips in cents,
            // rounded to the nearest cent: 2.5 gives 250.
            orderData.tips_Amount = Math.round(body.tips * 100).toInt()
            orderData.invoice_ID = body.invoice_ID
            orderData.orderID = body.order_ID
            orderData.recipt_ID = body.reciptID
            orderData.draft_Order_number = body.order_Number
            // The transaction id is stored as text, so a numeric id such as 123 becomes "123".
            orderData.draft_Order_Transaction_Number = body.trasnsactionID.toString()
            orderData.draft_Order_Transaction_datetime = body.trasnsaction_DateTime ?: ""


            // The mode is lowercased so it can match the lowercased string resources below; for
            // example "Paper" becomes "paper" and skips the dialog.
            var receiptMode = Utils.getReceiptMode(HomeActivity.finalContext).lowercase(Locale.ROOT)
            Log.d("New order receiptMode ==== ", receiptMode)
            if (receiptMode == HomeActivity.finalContext.getString(R.string.paper).lowercase()) {
                // Do Nothing
            } else {
                // If Email or EmailPaper then PopUp
                val printReceiptDialogScreenPayload =
                    Utils.generateDefaultEmailAckPayloadToPos(
                        receiptMode,
                        "newOrderApi",
                        "",
                        "",
                        "",
                        isClientResponse = true,
                        isUpdateRequest = false,
                        isHideEmailDialog = false, isRefundProcess = false
                    )

                // The dialog is shown for any mode other than paper, that is, email or
                // email-and-paper.
                HomeActivity.printReceiptDialog.showForPOS(
                    printReceiptDialogScreenPayload,
                    printReceiptDialogScreenPayload.isRefundProcess
                )

                // The coroutine suspends here until the dialog sets printReceiptDialogResponse to
                // true; the mode is then rebuilt from the email and paper choices the user made.
                awaitTrue(HomeActivity.printReceiptDialogResponse)
                receiptMode = Utils.getReceiptModeWithOptionSelected(
                    HomeActivity.finalContext,
                    HomeActivity.isEmailSelected,
                    HomeActivity.isPaperSelected
                )

                // Resetting the flag to false makes the next order's awaitTrue wait again instead
                // of returning at once.
                HomeActivity.printReceiptDialogResponse.postValue(false)
            }

            // modImpr is FAC in every case; formImpr is PEL for email-and-paper, ELE for email,
            // and PAP for paper or any other mode.
            if (receiptMode == HomeActivity.finalContext.getString(R.string.emailAndPaper)
                    .lowercase()

            ) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PEL"
            } else if (receiptMode == HomeActivity.finalContext.getString(R.string.email)
                    .lowercase()

            ) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "ELE"
            } else {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PAP"
            }

            //To save New Order Api Payload and Response.
            saveNewOrderApiResponse(body)
            // The sale payload is saved after modImpr and formImpr are set, so the stored payload
            // carries the chosen receipt format.
            Utils.saveSalePayload(HomeActivity.finalContext, orderData)

            //Call Transaction Api
            when (body.payment_Status) {
                "Succussfully Paid", "Success", "Hold", "Paid" -> {
                    //Update Ui
                    callUnit.invoke(false)
                    // Only the four settled statuses reach this point, after callUnit(false);
                    // Pending and unknown statuses make no transaction call.
                    val orderNumber = body.order_Number
                    val reciptID = body.reciptID
                    val bearerToken1 = bearerToken
                    // Both branches pass the same values, but only the MEV call is wrapped in a
                    // try, and any exception from it becomes a toast.
                    if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                        val userName = CertificationActivity._UserName
                        val noGSTUser = CertificationActivity._noGSTUser
                        val noQSTUser = CertificationActivity._noQSTUser
                        try {
                            CertificationActivity().TransactionRequestApi(
                                HomeActivity.finalContext,
                                userName,
                                noGSTUser,
                                noQSTUser,
                                null,
                                orderNumber,
                                reciptID,
                                bearerToken1, "9008 Home"
                            )
                        } catch (e: Exception) {
                            Log.d("Problem", "10  " + e)
                            Utils.showToast(HomeActivity.finalContext, e.toString())
                        }


                    } else {
                        // quebec_Mev_IsOn is false
                        val userName = CertificationActivity._UserName
                        val noGSTUser = CertificationActivity._noGSTUser
                        val noQSTUser = CertificationActivity._noQSTUser
                        // The non-MEV call is not wrapped, so an exception here leaves this
                        // function before the stopNextFlow check.
                        CertificationActivity().TransactionNoMev(
                            HomeActivity.finalContext,
                            userName,
                            noGSTUser,
                            noQSTUser,
                            null,
                            orderNumber,
                            reciptID,
                            bearerToken1, "9008 Home"
                        )
                    }
                }
            }


            // With stopNextFlow the response is saved, reported with code 2 and printed, and the cart
            // emptied, then this returns before order_Number, newOrderResponse and the Pending WeChat
            // flow are touched.
            if (stopNextFlow) {
                Utils.saveOrderResponse(body)
                callback.handleApiError(
                    body.message,
                    2,
                    body.data ?: "",
                    gatewayIdAdded,
                    orderData.gateway_ID,
                    orderData = orderData,
                    body = response.body()
                )
                // The receipt loop gets the receipt mode settled above and the stopNextFlow flag.
                generatReceiptLoop(
                    response.body(), orderData, receiptMode, stopNextFlow = stopNextFlow
                )

                closeCardDialog()
                emptyCart(true, true)
                return
            }

            // The fragment stores the order number and response only on the normal path, never
            // when stopNextFlow returned early.
            order_Number = body.order_Number
            newOrderResponse = body

            when (body.payment_Status) {
                "Pending" -> {
                    closeCardDialog()
                    val weChatDialog: WeChatDialog?
                    if (body.data != null && body.wechatImageData != null) {
                        weChatDialog = WeChatDialog(HomeActivity.finalContext,
                            body,
                            orderData,
                            disco,
                            HomeActivity.currency,
                            "pos",
                            this::onWeChatResult
                        )
                        // Stored on HomeActivity so the open WeChat dialog can be reached from
                        // outside this function.
                        HomeActivity.weChatDialog = weChatDialog
                        weChatDialog.show()
                        // The same response, order and discount are sent over the socket so the
                        // client display can mirror the WeChat payment.
                        val wechatInfoPayload = WechatInfoPayload(
                            "true",
                            body,
                            orderData,
                            discount = disco,
                            HomeActivity.currency

                        )
                        HomeActivity.socketConnect.setupSendAndReceiveUI(
                            Gson().toJson(
                                wechatInfoPayload
                            )
                        )

                        // isAdded is checked before each cast because the fragment can detach
                        // while this coroutine is suspended.
                        if (isAdded) (activity as HomeActivity).wechatToclientSendApi(
                            body
                        )
                        if (isAdded) (activity as HomeActivity).getStripePaymentStatus(
                            body,
                            orderData,
                            disco
                        )

                        // The WeChat path empties the cart and returns before printing or saving
                        // the order response.
                        emptyCart(true, true)
                        return
                    } else if (!orderData.reservation_Date.isNullOrEmpty()) {
                    }
                }

                "Succussfully Paid", "Success" -> {

                    // Points are added only when allowAddPoint is exactly true and a customer is
                    // set, meaning customerId is neither "" nor "0".
                    if (allowAddPoint == true && HomeActivity.customerId != "" && HomeActivity.customerId != "0") {
                        addRemovePointApi(
                            body.order_Number,
                            clearCart = true,
                            earnPointCopy,
                            HomeActivity.customerId,
                            body,
                            orderData
                        )
                    }

                }

                // No loyalty points are added for held or paid orders.
                "Hold", "Paid" -> {
                }

                else -> {
                    // An unlisted status, for example "Failed", is reported with code 1 and the
                    // card dialog is closed; no receipt is printed and the cart is kept.
                    callback.handleApiError(
                        body.message,
                        1,
                        body.data ?: "",
                        gatewayIdAdded,
                        orderData.gateway_ID,
                        "",
                        orderData,
                        body = response.body()
                    )
                    closeCardDialog()
                    return
                }
            }

            // Reached for Success, Succussfully Paid, Hold, Paid, and Pending without WeChat data.
            generatReceiptLoop(response.body(), orderData, receiptMode)

            Utils.saveOrderResponse(body)
            emptyCart(true, true)


            // After a 2000 ms delay on the main thread, the card and cash dialogs are dismissed if
            // they are showing.
            Handler(Looper.getMainLooper()).postDelayed({
                alertCardDialog?.apply {
                    if (isShowing) {
                        dismiss()
                    }
                }
                alertCashDialog?.apply {
                    if (isShowing) {
                        dismiss()
                    }
                }

                // A held order reloads the screen and opens order status dialog 3; every other
                // status that gets here is reported with code 2.
                if (body.payment_Status.equals("Hold")) {
                    if (isAdded) (activity as HomeActivity).reLoadScreen()
                    if (isAdded) (activity as HomeActivity).orderStatusDialog(
                        3,
                        false
                    )
                } else {
                    callback.handleApiError(
                        body.message,
                        2,
                        body.data ?: "",
                        gatewayIdAdded,
                        orderData.gateway_ID,
                        orderData = orderData,
                        body = response.body()
                    )
                }
            }, 2000)
        } else {

            // With status false, the reply is parsed again through Utils.handleErrorResponse to
            // get an error message and isPOSBusy.
            val errorResponse =
                Gson().fromJson(
                    Utils.handleErrorResponse(response, HomeActivity.finalContext),
                    NewOrderResponse::class.java
                )
            closeCardDialog()
            // Both the body's message and the parsed error message are passed, along with whether
            // the POS reported itself busy.
            callback.handleApiError(
                body.message ?: "",
                1,
                body.data ?: "",
                gatewayIdAdded,
                orderData.gateway_ID,
                errorResponse.message ?: "",
                orderData,
                errorResponse.isPOSBusy,
                response.body()
            )
        }
    } else {
        // Handle the case where the call failed or the body is null
        try {
            // Any exception while logging or parsing the error is logged, and the callback is then
            // invoked with code 1 without the parsed error message.
            ApiErrorLogger.logApiError(
                HomeActivity.finalContext,
                "NewOrder",
                requestBody.toString(),
                null,
                response.errorBody()?.source()?.peek()?.readUtf8().toString(),
                null
            )

            // The error text is turned into a NewOrderResponse so its message and isPOSBusy can go
            // to the callback.
            val errorResponse =
                Gson().fromJson(
                    Utils.handleErrorResponse(response, HomeActivity.finalContext),
                    NewOrderResponse::class.java
                )

            // body is nullable on this path, so a missing message or data becomes an empty string.
            callback.handleApiError(
                body?.message ?: "",
                1,
                body?.data ?: "",
                gatewayIdAdded,
                orderData.gateway_ID,
                errorResponse.message ?: "",
                orderData,
                errorResponse.isPOSBusy,
                response.body()
            )
        } catch (e: java.lang.Exception) {
            Log.d("Problem", "11  " + e)
            // If logging or parsing failed, the error is still reported with code 1, but with an
            // empty parsed message and no busy flag.
            callback.handleApiError(
                body?.message ?: "",
                1,
                body?.data ?: "",
                gatewayIdAdded,
                orderData.gateway_ID,
                "",
                orderData,
                body = response.body()
            )
        }
    }

}
