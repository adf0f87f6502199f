/*
 * Finishes a counter pay order after the new order call returns. On a true status, it may
 * acknowledge over the socket, saves the response and adds the returned tips to the order. When
 * the receipt mode is not paper, it suspends until the receipt dialog answers. It then sets the
 * print fields, locks the payment field to the remaining amount and stores the response and IDs in
 * shared and fragment state. A false status or an HTTP error shows a toast or is logged, and the
 * progress dialog closes.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.text.Editable
import android.util.Log
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Handles the new order response of the counter pay flow, asking for the receipt options when the
 * receipt mode is not paper only.
 */
internal suspend fun HomeFragment.counterPayOrder2OnResponse(
    response: Response<NewOrderResponse>,
    orderData: OrderData,
    requestBody: RequestBody,
) {
    val orderResponse = response.body()
    if (response.isSuccessful && orderResponse != null) {
        if (orderResponse.status) {
            // The socket acknowledgement is skipped while an order is being edited and for orders
            // opened from a notification interaction.
            if (!HomeActivity.isEditingOrder && !HomeActivity.isNotificationInteraction) {
                val acknowledgeType = HomeActivity.talkToEachOther.acknowledgeType(
                    Utils.getReceiptMode(HomeActivity.finalContext),
                    "counterPayOrder2", false, false
                )
                val gson = Gson()
                val json = gson.toJson(acknowledgeType)
                Log.d("new order api counter pay ==== ", json)
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(acknowledgeType))
            }

            saveNewOrderApiResponse(orderResponse)
            // tips is a decimal amount and tips_Amount is in hundredths, e.g. 2.50 adds 250, rounded
            // to the nearest cent.
            orderData.tips += orderResponse.tips
            orderData.tips_Amount += Math.round(orderResponse.tips * 100).toInt()
            var emailAndPrinterNameForEdit = Utils.getReceiptMode(HomeActivity.finalContext)
            val paperString =
                HomeActivity.finalContext.getString(R.string.paper).lowercase()
            // Both sides are lowercased, so a stored mode that differs from the paper string only
            // in case still counts as paper and skips the dialog.
            if (emailAndPrinterNameForEdit.lowercase() != paperString) {
                val ackPayload = Utils.generateDefaultEmailAckPayloadToPos(
                    emailAndPrinterNameForEdit,
                    "newOrderApi", "", "", "", true, false, false, false
                )
                HomeActivity.printReceiptDialog.showForPOS(
                    ackPayload,
                    ackPayload.isRefundProcess
                )
                // wait for the receipt dialog, then use the options chosen there
                awaitTrue(HomeActivity.printReceiptDialogResponse)
                emailAndPrinterNameForEdit = Utils.getReceiptModeWithOptionSelected(
                    HomeActivity.finalContext,
                    HomeActivity.isEmailSelected,
                    HomeActivity.isPaperSelected
                )
                // Posting false clears the answered state after the options are read, so the next
                // counter pay order waits for a new dialog answer.
                HomeActivity.printReceiptDialogResponse.postValue(false)
            }
            if (emailAndPrinterNameForEdit == HomeActivity.finalContext.getString(R.string.emailAndPaper)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PEL"
            } else if (emailAndPrinterNameForEdit == HomeActivity.finalContext.getString(R.string.email)) {
                orderData.modImpr = "FAC"
                orderData.formImpr = "ELE"
            } else {
                orderData.modImpr = "FAC"
                orderData.formImpr = "PAP"
            }
            // After the order is processed, split card and payment entry are locked. The field
            // shows amountLeft() formatted by addLastZero, with the currency after the number.
            amountSpliteProcessed = true
            payNowDialogBinding.llSplitCard.isEnabled = false
            payNowDialogBinding.etPayment.isEnabled = false
            payNowDialogBinding.etPayment.isFocusable = false
            payNowDialogBinding.etPayment.text =
                Editable.Factory()
                    .newEditable("${Utils.addLastZero(amountLeft())}${HomeActivity.currency}")
            DialogUtils.mDialog?.dismiss()

            HomeActivity.appPreferences.saveString(
                "NewOrderResponse",
                Gson().toJson(orderResponse)
            )
            HomeActivity.invoice_ID = orderResponse.invoice_ID.toString()
            HomeActivity.recipt_ID = orderResponse.reciptID.toString()
            orderNumber = orderResponse.order_Number
            Log.d(
                "Point Given == ",
                "allowAddPoint $allowAddPoint , customerId : ${HomeActivity.customerId}"
            )
            // Points are requested only when allowAddPoint is set, the customer ID is neither
            // empty nor "0" and the payment is not Hold. Unlike the edit path, the cart is not
            // emptied here when these conditions fail.
            if (allowAddPoint && HomeActivity.customerId != "" && HomeActivity.customerId != "0" && orderData.paymentType != "Hold") {
                Log.d("Point Given == ", "work2")
                addRemovePointApi(
                    orderResponse.order_Number,
                    true,
                    earnPoint,
                    HomeActivity.customerId,
                    orderResponse,
                    orderData,
                    false
                )
            }
            // savedOrderData and orderResponce are set whether or not the points call was made.
            savedOrderData = orderData
            orderResponce = orderResponse
        } else {
            showToast(orderResponse.message)
            DialogUtils.mDialog?.dismiss()
        }
    } else {
        // The error is logged under NewOrder, using peek so the error body is read without being
        // consumed, before handleErrorResponse runs and the progress dialog closes.
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "NewOrder",
            requestBody.toString(),
            null,
            response.errorBody()?.source()?.peek()?.readUtf8().toString(),
            null
        )
        Utils.handleErrorResponse(response, HomeActivity.finalContext)
        DialogUtils.mDialog?.dismiss()
    }
}
