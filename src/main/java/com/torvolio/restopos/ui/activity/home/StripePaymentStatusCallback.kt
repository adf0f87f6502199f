/*
 * Handles the Retrofit reply of the "GetPayStatus" call for an order that is waiting on payment.
 * On a successful reply whose status is true, it closes the waiting dialogs and sends a JSON
 * dismiss payload over HomeActivity's socket. It then records the transaction through
 * CertificationActivity, builds a receipt bitmap from orderData and newOrderResponse for
 * activity.handleImage, and shows the order status dialog. Any other HTTP reply is logged through
 * ApiErrorLogger and shown as a toast, while a transport failure is only logged. It reads shared
 * companion state from HomeActivity (businessB1, socketConnect, weChatDialog) and
 * CertificationActivity (_UserName, _noGSTUser, _noQSTUser).
 */
package com.torvolio.restopos.ui.activity.home

import android.util.Log

import com.google.gson.Gson
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.socketConnect.WeChatDismissPayload
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * When newOrderResponse is null, even a successful reply goes to the error path. disco is only
 * used on the receipt, and bearerTokens only in the transaction call.
 */
class StripePaymentStatusCallback(
    private val newOrderResponse: NewOrderResponse?,
    private val activity: HomeActivity,
    private val bearerTokens: String,
    private val orderData: OrderData,
    private val disco: Double,

    ) : Callback<CollectStripeResponse> {

    override fun onResponse(call: Call<CollectStripeResponse>, response: Response<CollectStripeResponse>) {
        // Runs first, whatever the outcome, so an unpaid or failed reply does not leave this
        // dialog on screen.
        activity.weChatealertDialog?.dismiss()
        // Needs both an HTTP success and a non-null newOrderResponse; the payment stays pending
        // until the status reply says it is paid.
        if (response.isSuccessful && newOrderResponse != null) {
            // A null body or a null status counts as not paid and goes to the else branch below.
            if (response.body()?.status == true) {

                // This is the companion-level weChatDialog, separate from the instance's
                // weChatealertDialog closed above.
                HomeActivity.weChatDialog?.dismiss()

                // Gson turns the payload into JSON, which is passed as a string to the socket
                // connection held on HomeActivity.
                val CheckQR_Status : WeChatDismissPayload = WeChatDismissPayload(true, "client")
                HomeActivity.socketConnect.setupSendAndReceiveUI(
                    Gson().toJson(CheckQR_Status)
                )

                // Both branches print a receipt and show the status dialog; with the MEV off the
                // transaction is recorded through TransactionNoMev.
                // Any exception here, including first() on an empty iTemsAndCompo, skips the
                // remaining steps and is shown as a toast.
                try {
                    // Both calls get identical arguments; only the quebec_Mev_IsOn flag on
                    // businessB1 decides which CertificationActivity method runs.
                    if (HomeActivity.businessB1.quebec_Mev_IsOn ){
                        CertificationActivity().TransactionRequestApi(
                            activity,
                            CertificationActivity._UserName,
                            CertificationActivity._noGSTUser,
                            CertificationActivity._noQSTUser,
                            null,
                            newOrderResponse.order_Number,
                            newOrderResponse.reciptID,
                            bearerTokens, "674 HomeActi"
                            )
                    } else {
                        CertificationActivity().TransactionNoMev(
                            activity,
                            CertificationActivity._UserName,
                            CertificationActivity._noGSTUser,
                            CertificationActivity._noQSTUser,
                            null,
                            newOrderResponse.order_Number,
                            newOrderResponse.reciptID, bearerTokens,
                            "674 HomeActi")
                    }
                        //  Call Print Api
                        val taken = HomeFragment.takenWithoutTip(orderData)
                        // Only the first iTemsAndCompo entry supplies the receipt lines. Amounts
                        // are divided by 100.0 and turned into text, so an order_TotalAmount of
                        // 1250 becomes "12.5", not "12.50". taken fills two argument positions,
                        // and unPaid is fixed at 0.0.
                        val bitmap = Utils.generateReceipt(activity,
                            orderData.iTemsAndCompo.first().iTems,
                            orderData.iTemsAndCompo.first()
                                .iTemsCompo.toMutableList(),
                            (orderData.order_TotalAmount_BeforeTax / 100.0).toString(),
                            orderData.taxes,
                            Utils.truncateToTwoDecimals(disco),
                            (orderData.order_TotalAmount / 100.0).toString(),
                            newOrderResponse.order_Number.toString(),
                            newOrderResponse.order_ID.toString(),
                            newOrderResponse.trasnsactionID.toString(),
                            newOrderResponse.trasnsaction_DateTime.toString(),
                            HomeFragment.gatewayName(orderData),
                            taken,
                            newOrderResponse.tips,
                            orderData.changeCopy,
                            taken,
                            unPaid = 0.0,
                            unpaidAmount = orderData.unpaidAmount,
                            order_note = orderData.order_note,
                            rounded_cents = orderData.rounded_cents,
                        )
                        Log.d("Order info === ", newOrderResponse.order_Number.toString()+ " " + newOrderResponse.trasnsaction_DateTime)
                        // generateReceipt can return null; then nothing goes to handleImage, but
                        // the status dialog below still runs.
                        if (bitmap != null) {
                            activity.handleImage(
                                bitmap,
                                "#${newOrderResponse.order_Number} - ${Utils.convertTimestamp(newOrderResponse.trasnsaction_DateTime)}"
                            )

                        }

                        // If orderStatusDialog throws, the dismiss after it is skipped and the
                        // outer toast never appears.
                        try{
                            activity.orderStatusDialog(
                                successfull = 1
                            )
                            activity.weChatealertDialog?.dismiss()
                        }catch (e: Exception) {
                            // Status dialog failures are ignored
                        }

                } catch (e: Exception) {
                    // The toast shows the raw exception text, including its class name.
                    Log.d("Problem", "10  $e")
                    Utils.showToast(activity, e.toString())
                }

            } else {
                // This branch is reached on HTTP success with a false or missing status. Retrofit
                // gives no errorBody for a successful reply, so the logged error text is "null".
                ApiErrorLogger.logApiError(activity, "GetPayStatus", call.request().body.toString(), response.body()?.toString(), response.errorBody()?.toString().toString(), null)
                // The message comes from handleErrorResponse_2 parsed as a CollectStripeResponse;
                // a null message falls back to "Sorry".
                val errorResponse =
                    Gson().fromJson(Utils.handleErrorResponse_2(activity, response), CollectStripeResponse::class.java)
                Utils.showToast(activity, errorResponse.message ?: "Sorry")
            }
        } else {
            // This branch is reached on an HTTP failure or a null newOrderResponse. peek() reads
            // the error body without consuming it, which leaves the bytes readable for the parse
            // below.
            ApiErrorLogger.logApiError(activity, "GetPayStatus", call.request().body.toString(), response.body()?.toString(), response.errorBody()?.source()?.peek()?.readUtf8().toString(), null)
            val errorResponse =
                Gson().fromJson(Utils.handleErrorResponse_2(activity, response), CollectStripeResponse::class.java)
            Utils.showToast(activity, errorResponse.message ?: "Sorry")
        }
    }

    /**
     * Retrofit calls this for network or conversion failures. The Throwable is logged, but unlike
     * onResponse no dialog is closed and no toast is shown.
     */
    override fun onFailure(call: Call<CollectStripeResponse>, t: Throwable) {
                    ApiErrorLogger.logApiError(
                context = activity,
                apiName = "GetPayStatus",
                request = call.request().body.toString(),
                responseBody = null,
                errorBody = t.message.toString(),
                exception = t
            )
        Log.d("Error in Status Api", "Failure: ${t.message}")
    }

}
