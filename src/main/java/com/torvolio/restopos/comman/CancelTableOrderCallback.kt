/*
 * Handles the server's reply to a table-order cancel request and finishes the cancellation on the
 * client. On success it calls Utils.addQty on the order and settles the receipt mode, which may
 * mean sending a socket message and suspending until the print-receipt dialog answers. It then
 * stamps the print codes on the order, saves the payload and runs a MEV or non-MEV transaction
 * call through CertificationActivity. Every outcome, success or failure, ends in onCardSelected,
 * but only when swipedItem.taxes is non-null. State is shared through HomeActivity companion
 * fields and DialogUtils.mDialog.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils.awaitTrue
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.businessB1
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.finalContext
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isEmailSelected
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isNotificationInteraction
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.isPaperSelected
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.printReceiptDialogResponse
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.socketConnect
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.talkToEachOther
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * swipedItem is changed in place (modImpr, formImpr) and is also handed to onCardSelected, while
 * dataSwip only supplies the kitchen order number. onCardSelected receives a success flag, the
 * iTemsCompo and iTems of the first iTemsAndCompo entry, the order and its taxes.
 */
class CancelTableOrderCallback (
    private val swipedItem: OrderData,
    private val context: Context,
    private val dataSwip: Data,
    private val onCardSelected: (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData,
        List<Taxe>) -> Unit
) : Callback<CancelOrderResponce> {

    override fun onResponse(
        call: Call<CancelOrderResponce>,
        response: Response<CancelOrderResponce>
    ) {
        // The loading dialog is dismissed both here and again when the coroutine ends, so it is
        // closed before and after any suspension.
        DialogUtils.mDialog?.dismiss()
        // A coroutine lets the flow suspend on awaitTrue below while onResponse itself returns at
        // once.
        GlobalScope.launch(Dispatchers.Main) {
            val cancelResponse = response.body()
            // Success needs an HTTP 2xx code, a non-null body and status true; anything else goes
            // to the error branch.
            if (response.isSuccessful && cancelResponse != null && cancelResponse.status) {
                Utils.addQty(swipedItem)
                Utils.showToast(context, "Order canceled successfully")
                // Both sides are lowercased, so the mode match ignores case.
                var selectedMod = Utils.getReceiptMode(context).lowercase()
                val emailAndPaper = context.getString(R.string.emailAndPaper)
                val email = context.getString(R.string.email)
                if (selectedMod == emailAndPaper.lowercase() ||
                    selectedMod == email.lowercase()
                ) {
                    // The dialog round-trip happens only when the cancel did not come from a
                    // notification interaction; otherwise the stored mode is used as it is.
                    if (!isNotificationInteraction) {
                        val successPayloadpayload =
                            talkToEachOther.acknowledgeType(
                                ReceiptMode = Utils.getReceiptMode(context),
                                eventName = "newOrderApi",
                                talkToEachOther = false,
                                isCommand = true
                            )
                        Log.d(
                            "new order api succ==== ", Gson().toJson(successPayloadpayload)
                        )
                        // The acknowledge payload goes out as JSON over the socket so the receipt
                        // dialog can be shown.
                        socketConnect.setupSendAndReceiveUI(Gson().toJson(successPayloadpayload))
                        // Suspend until the print receipt dialog reports a choice
                        printReceiptDialogResponse.awaitTrue()
                        // Resetting the flag to false makes the next cancel wait for a fresh
                        // answer instead of passing awaitTrue at once.
                        printReceiptDialogResponse.postValue(false)
                        // The mode is recomputed from the email and paper choices made in the
                        // dialog.
                        selectedMod =
                            Utils.getReceiptModeWithOptionSelected(
                                context,
                                isEmailSelected,
                                isPaperSelected
                            )
                    }
                }
                // Mapping: "email and paper" gives PEL, "email" gives ELE, and any other value,
                // including an unknown one, gives PAP; modImpr is FAC in all three cases.
                if (selectedMod == emailAndPaper.lowercase()) {
                    swipedItem.modImpr = "FAC"
                    swipedItem.formImpr = "PEL"
                } else if (selectedMod == email.lowercase()) {
                    swipedItem.modImpr = "FAC"
                    swipedItem.formImpr = "ELE"
                } else {
                    swipedItem.modImpr = "FAC"
                    swipedItem.formImpr = "PAP"
                }
                // This is saved after the codes are stamped, so the stored payload carries modImpr
                // and formImpr.
                Utils.saveNewOrderApiPayload(context, swipedItem)
                val userName = CertificationActivity._UserName
                val noGst = CertificationActivity._noGSTUser
                val noQst = CertificationActivity._noQSTUser
                val bearerTokens =
                    appPreferences.getString("bearerTokens", "")
                val kitchenOrderNumber = dataSwip.kitchenOrder_OrderNumber
                // A null receiptId falls back to "0", which gives 0; "125" would give 125.
                val receiptId = (cancelResponse.data.receiptId ?: "0").toInt()
                try {
                    // The business flag picks TransactionRequestApi or TransactionNoMev. Both get
                    // the same arguments: the MEV branch passes the locals read above, and the
                    // other branch reads the same CertificationActivity fields directly.
                    if (businessB1.quebec_Mev_IsOn) {
                        // The lists come from the first iTemsAndCompo entry only; a null or empty
                        // iTemsAndCompo gives empty lists.
                        CertificationActivity().TransactionRequestApi(
                            finalContext,
                            userName,
                            noGst,
                            noQst,
                            null,
                            kitchenOrderNumber,
                            receiptId,
                            bearerTokens,
                            "3306 Home",
                        )
                        (swipedItem.taxes)?.let { onCardSelected(
                            true,
                            swipedItem.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList() ?: mutableListOf(),
                            swipedItem.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
                            swipedItem, it
                        )}

                    } else {
                        CertificationActivity().TransactionNoMev(
                            finalContext,
                            CertificationActivity._UserName,
                            CertificationActivity._noGSTUser,
                            CertificationActivity._noQSTUser,
                            null,
                            kitchenOrderNumber,
                            receiptId,
                            bearerTokens,
                            "3306 Home",
                        )
                        (swipedItem.taxes)?.let { onCardSelected(
                            true,
                            swipedItem.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList() ?: mutableListOf(),
                            swipedItem.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
                            swipedItem, it
                        )}
                    }
                    Log.d("Mev Test-=-", "First  Call")
                } catch (e: Exception) {
                    // An exception thrown inside the try is shown as a toast and reported to
                    // onCardSelected with false.
                    Utils.showToast(context, e.toString())
                    (swipedItem.taxes)?.let { onCardSelected(
                        false,
                        swipedItem.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList() ?: mutableListOf(),
                        swipedItem.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
                        swipedItem, it
                    )}
                }
            } else {
                // The failed call is logged against the endpoint template with its request body,
                // response body and error body.
                ApiErrorLogger.logApiError(
                    finalContext,
                    "CancelTableOrder/{Order_ID}/{Bussiness_ID}",
                    "${call.request().body}",
                    response.body()?.toString(),
                    "${response.errorBody()?.string()}",
                    null
                )
                (swipedItem.taxes)?.let { onCardSelected(
                    false,
                    swipedItem.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList() ?: mutableListOf(),
                    swipedItem.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
                    swipedItem, it
                )}
                // The server's message is shown when the body has one; otherwise a generic text is
                // shown.
                Utils.showToast(
                    context,
                    response.body()?.message ?: "Error canceling order"
                )
            }
            DialogUtils.mDialog?.dismiss()
        }
    }

    /**
     * Transport-level failure with no HTTP response: the throwable is logged and shown, and the
     * order is reported as not cancelled. This runs directly in the callback, with no coroutine.
     */
    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        ApiErrorLogger.logApiError(
            finalContext,
            "CancelTableOrder/{Order_ID}/{Bussiness_ID}",
            "${call.request().body}",
            null,
            "${t.message}",
            t
        )
        Utils.showToast(context, "Error: ${t.message}")
        (swipedItem.taxes)?.let {  onCardSelected(
            false,
            swipedItem.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList() ?: mutableListOf(),
            swipedItem.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
            swipedItem, it
        )}
        // The dialog is closed here too, because the coroutine path in onResponse never runs on
        // failure.
        DialogUtils.mDialog?.dismiss()
    }
}
