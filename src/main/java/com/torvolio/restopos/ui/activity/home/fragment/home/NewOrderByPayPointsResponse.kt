/*
 * Handles the reply to a pay-by-points order placed from HomeFragment. When the body has status
 * true, the code does the following in order: it sends a socket acknowledgement, adds the returned
 * tips to the order and settles the receipt mode, asking the user if needed. It then sets the
 * print codes, saves the response and sale payload, and runs the certification transaction. After
 * that it generates receipts, updates loyalty points and removes stock quantities. A false status
 * only shows the server message. An unsuccessful HTTP reply logs the error body and passes the
 * response to the shared error handler. The receipt mode must be final before the print codes and
 * generatReceiptLoop use it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import okhttp3.RequestBody
import retrofit2.Response
import kotlin.math.roundToInt

internal suspend fun HomeFragment.newOrderByPayPointsResponse(
    httpResponse: Response<NewOrderResponse>,
    orderData: OrderData,
    customerId: String,
    requestBody: RequestBody,
) {
    val response = httpResponse.body()
    // Both checks are needed, so a successful HTTP code with an empty body goes to the error
    // branch.
    if (httpResponse.isSuccessful && response != null) {
        if (response.status) {
            //calling socket here
            if (!HomeActivity.isEditingOrder && !HomeActivity.isNotificationInteraction) {
                val liveStatusSyncReq = HomeActivity.talkToEachOther.acknowledgeType(
                    Utils.getReceiptMode(HomeActivity.finalContext), "newOrderByPayPoints", false, false
                )
                Log.d("new order payby points ==== ", Gson().toJson(liveStatusSyncReq))
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(liveStatusSyncReq))
            }

            // tips keeps the raw amount; tips_Amount below keeps the same tip in cents.
            orderData.tips = orderData.tips + response.tips
            // tips_Amount is kept in cents, so a response tip of 2.50 adds 250. The amount is
            // rounded to the nearest cent.
            orderData.tips_Amount = orderData.tips_Amount + ((response.tips).times(100)).roundToInt()
            HomeActivity.tipFromClient = 0.00
            // This is a var because, outside paper mode, the user's dialog choice replaces the
            // stored mode.
            var receiptMode = Utils.getReceiptMode(HomeActivity.finalContext)
            // The comparison ignores case, so paper mode in any casing skips the dialog.
            if (receiptMode.lowercase() != HomeActivity.finalContext.getString(R.string.paper).lowercase()
            ) {
                val defaultEmailAckPayload = Utils.generateDefaultEmailAckPayloadToPos(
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
                    defaultEmailAckPayload,
                    defaultEmailAckPayload.isRefundProcess
                )
                // Wait until the receipt dialog has been answered, then use the chosen options
                awaitTrue(HomeActivity.printReceiptDialogResponse)
                receiptMode =
                    Utils.getReceiptModeWithOptionSelected(
                        HomeActivity.finalContext,
                        HomeActivity.isEmailSelected,
                        HomeActivity.isPaperSelected
                    )
                // The response flag goes back to false so the next dialog begins unanswered.
                HomeActivity.printReceiptDialogResponse.postValue(false)
            }

            // These checks match exact strings, unlike the case-insensitive check above. Any other
            // mode, paper included, gets "PAP", and modImpr is "FAC" on every branch.
            if (receiptMode == HomeActivity.finalContext.getString(R.string.emailAndPaper)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PEL"
            } else if (receiptMode == HomeActivity.finalContext.getString(R.string.email)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "ELE"
            } else {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PAP"
            }
            // The offline refund path clears this same key.
            HomeActivity.appPreferences.saveString(
                "NewOrderResponse", Gson().toJson(
                    response
                )
            )
            Utils.saveSalePayload(HomeActivity.finalContext, orderData)
            // This is an empty string when no token has been stored.
            val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")

            // For example, order_Number 42 gives "Order# 42".
            val uniqueCode = "Order# " + response.order_Number

            val _UserName = CertificationActivity._UserName
            val no_GSTUser = CertificationActivity._noGSTUser
            val no_QSTUser = CertificationActivity._noQSTUser

            // The MEV flag decides which of the two calls runs; both get the same arguments. An
            // exception is logged and shown as a toast, and receipt generation still goes ahead.
            try {
                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                    CertificationActivity().TransactionRequestApi(
                        HomeActivity.finalContext,
                        _UserName,
                        no_GSTUser,
                        no_QSTUser,
                        null,
                        "0",
                        0,
                        bearerTokens,
                        "1682  Home"
                    )
                } else {
                    CertificationActivity().TransactionNoMev(
                        HomeActivity.finalContext,
                        _UserName,
                        no_GSTUser,
                        no_QSTUser,
                        null,
                        "0",
                        0,
                        bearerTokens,
                        "1682 Home"
                    )
                }

            } catch (e: Exception) {
                Log.d("Problem", "1  " + e)
                Utils.showToast(HomeActivity.finalContext, e.toString())
            }

            generatReceiptLoop(response, orderData, receiptMode)

            // redeemPoint is a HomeFragment member; it is passed with the "Order# n" label and the
            // false flag.
            addRemovePointApi(
                uniqueCode,
                false,
                redeemPoint,
                customerId,
                response,
                orderData
            )
            Log.d("removeQty-=-", "1690")
            Utils.removeQty(orderData)
        }
        else {
                showToast(response.message)
            }

    } else {
        // peek() reads the error body without using it up, so handleErrorResponse can still read
        // it. A missing body is logged as the text "null".
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "NewOrder",
            requestBody.toString(),
            null,
            httpResponse.errorBody()?.source()?.peek()?.readUtf8().toString(),
            null
        )
        Utils.handleErrorResponse(httpResponse, HomeActivity.finalContext)
    }
}
