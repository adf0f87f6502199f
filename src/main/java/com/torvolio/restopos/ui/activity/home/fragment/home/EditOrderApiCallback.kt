/*
 * Processes the server reply to an update request for an edited order. On a successful reply with
 * a true status, it refreshes local edit data and receipt IDs and sets the print mode fields from
 * the stored receipt mode. It may acknowledge over the socket, starts a certification transaction
 * with or without MEV and generates receipts. Then it either adjusts customer points or empties
 * the cart and shows the order status. A false status or an HTTP error is toasted or logged, and
 * every response then dismisses the cash and card dialogs.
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the result of the update order request for an edited order.
 */
class EditOrderApiCallback(
    private val orderData: OrderData,
    private val fragment: HomeFragment,
    private val bearerTokens: String,
    private val statusCode: Int,
    private val requestBody: RequestBody,
) : Callback<NewOrderResponse> {
    override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
        val orderResponse = response.body()
        // A successful HTTP code with a null body falls to the error branch below, the same as a
        // failed HTTP code.
        if (response.isSuccessful && orderResponse != null) {
            if (orderResponse.status) {

                Utils.addRemoveQtyEditCase(orderData)
                Utils.getSingleEditedData(orderResponse.order_Number)
                // Both receipt ID fields get the response value before orderData is saved,
                // certified and passed to receipt generation below.
                orderData.reciptID = orderResponse.reciptID
                orderData.recipt_ID = orderResponse.reciptID
                Log.d("orderData.reciptID --1 ", orderData.reciptID.toString())

                // isAdded guards the cast of activity, which is null once the fragment is
                // detached.
                if (fragment.isAdded) {
                    (fragment.activity as HomeActivity).reFetOrderList()
                }

                // Print fields by receipt mode: email and paper gives FAC/PEL, email gives
                // FAC/ELE, and any other mode gives FAC/PAP.
                val receiptMode = Utils.getReceiptMode(HomeActivity.finalContext)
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
                // The acknowledgement goes to the socket only when the order was not opened from a
                // notification interaction.
                if (!HomeActivity.isNotificationInteraction) {
                    val acknowledgeType = HomeActivity.talkToEachOther.acknowledgeType(
                        receiptMode,
                        "edidrderApi", false, false
                    )
                    val gson2 = Gson()
                    val json2 = gson2.toJson(acknowledgeType)
                    Log.d("new order api2 succ==== ", json2)
                    HomeActivity.socketConnect.setupSendAndReceiveUI(
                        Gson().toJson(acknowledgeType)
                    )
                }
                Log.d("saveNewOrderApiPayload ===  ", orderData.toString())
                val order_Number2 = orderResponse.order_Number
                val recipt_ID = orderResponse.reciptID
                // When quebec_Mev_IsOn is set, the sale payload is saved and TransactionRequestApi
                // runs inside a try that toasts any exception. Otherwise, the new order payload is
                // saved and TransactionNoMev runs with no catch.
                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                    Utils.saveSalePayload(HomeActivity.finalContext, orderData)
                    Log.d("orderData.reciptID --2 ", orderData.reciptID.toString())

                    try {
                        val certification = CertificationActivity()
                        certification.TransactionRequestApi(
                            HomeActivity.finalContext, CertificationActivity._UserName,
                            CertificationActivity._noGSTUser, CertificationActivity._noQSTUser,
                            null, order_Number2, recipt_ID,
                            bearerTokens, "8080 Home"
                        )
                    } catch (e: Exception) {
                        Utils.showToast(HomeActivity.finalContext, e.toString())
                        Log.d("Problem", "2  " + e)
                    }
                } else {
                    Utils.saveNewOrderApiPayload(HomeActivity.finalContext, orderData)
                    val certification = CertificationActivity()
                    certification.TransactionNoMev(
                        HomeActivity.finalContext, CertificationActivity._UserName,
                        CertificationActivity._noGSTUser, CertificationActivity._noQSTUser,
                        null, order_Number2, recipt_ID,
                        bearerTokens, "8080 Home"
                    )
                }
                // Receipts are generated before the points call or the cart reset below.
                fragment.generatReceiptLoop(
                    orderResponse,
                    orderData,
                    ""
                )

                Log.d(
                    "Point Given == ",
                    "allowAddPoint ${fragment.allowAddPoint} , customerId : ${HomeActivity.customerId}"
                )
                // Points are added only for a customer whose ID is neither empty nor "0" and for
                // payments other than Hold. allowAddPoint is logged above but not checked here,
                // unlike the counter pay path. In every other case, the cart is emptied and the
                // status dialog is shown.
                if (HomeActivity.customerId != "" && HomeActivity.customerId != "0" && orderData.paymentType != "Hold") {
                    Log.d("Point Given == ", "work2")
                    fragment.addRemovePointApi(
                        orderResponse.order_Number,
                        true,
                        fragment.earnPoint,
                        HomeActivity.customerId,
                        orderResponse, orderData
                    )
                } else {
                    fragment.emptyCart(false, true)
                    if (fragment.isAdded) {
                        (fragment.activity as HomeActivity).orderStatusDialog(statusCode, true)
                    }
                }

            } else {
                fragment.showToast(orderResponse.message)
            }
        } else {
            // peek reads the error body as UTF-8 without consuming it from the response source.
            ApiErrorLogger.logApiError(
                HomeActivity.finalContext,
                "UpdateOrder",
                requestBody.toString(),
                null,
                response.errorBody()?.source()?.peek()?.readUtf8().toString(),
                null
            )
            fragment.showToast(orderResponse?.message.toString())
            Utils.handleErrorResponse(response, HomeActivity.finalContext)
        }
        // the lateinit dialogs may not have been created yet
        try {
            fragment.alertCashDialog?.dismiss()
        } catch (e: UninitializedPropertyAccessException) {
        }
        try {
            fragment.alertCardDialog?.dismiss()
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    /**
     * A network or conversion failure logs the throwable, toasts its message, dismisses only the
     * cash dialog and sets jumpScreen to empty.
     */
    override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "UpdateOrder",
            requestBody.toString(),
            null,
            t.message.toString(),
            t
        )
        fragment.showToast("Error: ${t.message}")
        try {
            fragment.alertCashDialog?.dismiss()
        } catch (e: UninitializedPropertyAccessException) {
        }
        HomeActivity.jumpScreen = ""
    }
}
