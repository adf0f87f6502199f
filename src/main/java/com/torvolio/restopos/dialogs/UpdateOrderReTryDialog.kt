/*
 * Shows a full-screen dialog after an order update whose payment did not go through, and offers a
 * retry or a cancel. The constructor reads the update response to choose the retry path: collect a
 * Stripe payment intent, start Clover collection, or resend the update when the server reports the
 * POS as busy. The outcomes are passed back through the constructor's lambdas. The mustCallMev
 * flag links the retry paths to the dismiss listener. Unless a retry path has cleared it first,
 * closing the dialog reports the order as cancelled through Utils.callMev.
 */
package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateOrderReTryDialog(
    val context: Context,
    val response: Response<NewOrderResponse>,
    val orderData: OrderData,
    val requestBody: RequestBody,
    val bExitListener: () -> Unit,
    val bCancelListener: () -> Unit,
    val dismissTouchListener: () -> Unit,
    val collectStripe: (Response<CollectStripeResponse>) -> Unit,
    val collectClover: () -> Unit,
    val updateCompleteExcut: (Response<NewOrderResponse>) -> Unit
) {
    /**
     * Public so callers can reach the views. It is inflated with no parent and attached as the
     * dialog's content in init.
     */
    val binding = FaildPaymentDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val editOrderDialog = Dialog(context, R.style.CustomDialogStyle6)
    /**
     * True between ACTION_DOWN and ACTION_UP on the retry button. The posted runnable changes the
     * button background only while this is still true.
     */
    private var isHolding = false
    private var status = 1
    /**
     * Payment intent id taken from the update response body. When empty, the retry button takes
     * the busy-POS path instead of a gateway collect.
     */
    private var intentId = ""
    private var gatewayId_added = ""
    private var gatewayId = 1

    /**
     * Stays true unless a retry path clears it. While true, dismissing the dialog sends the
     * cancellation report.
     */
    var mustCallMev = true

    /**
     * Bound to the main looper, so the background runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        editOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        editOrderDialog.setContentView(binding.root)
        editOrderDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        editOrderDialog.window?.let { window ->
            // Let the app handle insets and hide the system status/navigation bars
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let { controller ->
                controller.hide(
                    WindowInsets.Type.statusBars() or
                            WindowInsets.Type.navigationBars()
                )
                // Bars reappear temporarily on swipe
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            }
        }
        binding.tvMessageSucess.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_213") ?: "Payment Succus"
        binding.tvErrorMsg.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_40") ?: "Order Completed"
        binding.tvMessage.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_214") ?: "Payment Faild !"
        binding.tvMessage2.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_215")
                ?: "The order will be updated and send to kitchen once we receive your payment."
        binding.mbTryAgain.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_216") ?: "Try again"
        binding.mbCancelBtn.text =
            HomeActivity.languageDAO.getStaticTextTranslation("L_42") ?: "Cancel"

        try {
            val data = response.body()

            // Falls back to "" when the body or its data is null, for example on an error response
            // with no body.
            intentId = data?.data ?: ""

            // Looks up the order's gateway by id. If no gateway matches, or its payment method is
            // null, the "Stripe" path is used.
            val gateWY = HomeActivity.gateway_.find {
                it.id == orderData.gateway_ID
            }?.gateway_PaymentMethod ?: "Stripe"

            gatewayId_added = gateWY

            val gson = Gson()
            // Parses whatever Utils.handleErrorResponse returns into NewOrderResponse, to read
            // message and isPOSBusy. A throw here skips all the listener setup below but not the
            // show call.
            val errorResponse = gson.fromJson(
                Utils.handleErrorResponse(response, HomeActivity.finalContext),
                NewOrderResponse::class.java
            )
            val message = errorResponse?.message ?: ""
            if (status == 1) {
                binding.clFaildLayout.visibility = View.VISIBLE
                binding.clSuccessLayout.visibility = View.GONE
                val runnableBtn = object : Runnable {
                    override fun run() {
                        if (isHolding) {
                            binding.mbTryAgain.setBackgroundResource(R.drawable.boader_radios_back10)

                        }
                    }
                }

                // Retry runs on ACTION_DOWN, not on click, and every ACTION_DOWN starts the work
                // again. Returning true keeps the later events of the gesture, so ACTION_UP
                // arrives to clear isHolding.
                binding.mbTryAgain.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isHolding = true
                            handler.post(runnableBtn)
                            if (intentId.isNotEmpty()) {
                                if (gatewayId_added == "Stripe") {
                                    // Cleared before the request is sent, so a later dismiss skips
                                    // the cancellation report whatever the collect result is.
                                    mustCallMev = false
                                    collectStripePayment(intentId, response.body(), orderData)
                                } else {
                                    collectClover()
                                }
                            } else if (errorResponse?.isPOSBusy == true) {

                                DialogUtils.showProgress(context)
                                // On a failed update only the progress dialog closes, so this
                                // dialog stays open for another press. On success the dialog is
                                // dismissed with mustCallMev already false, so no cancellation is
                                // reported.
                                CoroutineScope(Dispatchers.Main).launch {
                                    Utils.updateOrderAPi(requestBody) { dataCall, success ->
                                        if (success) {
                                            mustCallMev = false
                                            updateCompleteExcut(dataCall)
                                            DialogUtils.mDialog?.dismiss()
                                            editOrderDialog.dismiss()
                                        } else {
                                            DialogUtils.mDialog?.dismiss()
                                        }
                                    }

                                }
                            }
                            true
                        }

                        MotionEvent.ACTION_UP -> {
                            isHolding = false
                            // Drops the background runnable if it has not run yet.
                            handler.removeCallbacks(runnableBtn)
                            true
                        }

                        else -> true
                    }
                }
                binding.mbCancelBtn.setOnClickListener {
                    editOrderDialog?.dismiss()
                }
                // Runs however the dialog closes: cancel, a successful retry, or a system dismiss.
                editOrderDialog?.setOnDismissListener {
                    dismissTouchListener()
                    if (mustCallMev) {
                        // Report the unpaid order as cancelled
                        orderData.receipt_Note =
                            HomeActivity.languageDAO.getStaticTextTranslation("L_90")
                                ?: "Canceled"
                        // Must run before paid is zeroed. For example, paid 12 gives unpaidAmount
                        // 1200, then paid becomes 0.
                        orderData.unpaidAmount = orderData.paid * 100
                        orderData.paid = 0
                        orderData.typTrans = "RFER"
                        orderData.modPai = "AUC"
                        orderData.modImpr = "PSP"
                        orderData.formImpr = "NON"
                        orderData.modTrans = "OPE"
                        // The order number is parsed from the original response. It falls back to
                        // 0 when the body is null or the number is not numeric, for example "A12".
                        Utils.callMev(
                            HomeActivity.finalContext,
                            orderData,
                            orderData.orderID,
                            response.body()?.order_Number?.toIntOrNull() ?: 0
                        )
                    }
                }
                // tvStatus is made visible in both branches. Without a message it shows blank
                // text.
                if (message.isNotEmpty()) {
                    binding.tvStatus.visibility = View.VISIBLE
                    binding.tvStatus.setText(message)
                } else {
                    binding.tvStatus.visibility = View.VISIBLE
                    binding.tvStatus.setText("")
                }
            } else {
                binding.clSuccessLayout.visibility = View.VISIBLE
                binding.downloadBtn.visibility = View.VISIBLE
                binding.downloadBtn.setOnClickListener {
                    Utils.downloadReceiptAsPdf(HomeActivity.finalContext)
                }
                binding.clFaildLayout.visibility = View.GONE
                editOrderDialog?.setOnDismissListener {  }
            }
            // Without a server message, tvErrorMsg keeps its translated text from above.
            if (message.isNotEmpty()) {
                binding.tvErrorMsg.visibility = View.VISIBLE
                binding.tvErrorMsg.text = message
            }

            // The cancel click assignment replaces the one set in the branch above, because a view
            // keeps only the last listener given to it; the dismiss listener is kept for status 1.
            binding.mbCancelBtn.setOnClickListener {
                bCancelListener()
                editOrderDialog?.dismiss()
            }
            if (status != 1) editOrderDialog?.setOnDismissListener {
                dismissTouchListener()
                editOrderDialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e("UpdateOrderReTryDialog", "Retry dialog setup failed", e)
        }
        // Outside the try, so the dialog is shown even when setup threw part way.
        editOrderDialog?.show()
    }


    /**
     * Sends the payment intent id to the collect endpoint, reusing CollectStripeResponse as the
     * request shape with dlvType 0 and this POS's id. The caller's collectStripe lambda is invoked
     * only for a successful response whose status is true.
     */
    fun collectStripePayment(
        paymentId: String,
        body: NewOrderResponse?,
        orderData: OrderData
    ) {
        DialogUtils.showProgress(context)
        // Read on each call, so the header uses the token stored at that moment.
        val bToken =
            HomeActivity.appPreferences.getString(
                "bearerTokens",
                ""
            )
        val mDATA = CollectStripeResponse(
            collect_payment_id = paymentId,
            dlvType = 0,
            pos_id = HomeActivity.userData.poS_ID
        )
        val requestBody = Gson().toJson(mDATA)
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService =
            APIclient.getClient(HomeActivity.finalContext, HomeActivity.appPreferences)
                .create(
                    ApiService::class.java
                )
        val call =
            apiService.collectStripePaymentApi("Bearer ${bToken}", requestBody)

        call.enqueue(object : Callback<CollectStripeResponse> {
            override fun onResponse(
                call: Call<CollectStripeResponse>,
                response: Response<CollectStripeResponse>
            ) {
                // A successful response with status false or null falls through to dismissProgress
                // only. No toast or log is produced, and the dialog stays open.
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()
                    if (data?.status == true) {
                        collectStripe(response)
                        DialogUtils.mDialog?.dismiss()
                        // Dismissing here fires the dismiss listener. mustCallMev was cleared
                        // before this request, so no cancellation report is sent.
                        editOrderDialog.dismiss()
                    }
                } else {
                    // Logs the request body, the parsed body and the error body text under the
                    // "CollectPaymentStripe" tag, then shows the HTTP status message.
                    ApiErrorLogger.logApiError(
                        HomeActivity.finalContext, "CollectPaymentStripe",
                        call.request().body.toString(), response.body()?.toString(),
                        response.errorBody()?.string().toString(), null
                    )
                    Utils.showToast(context, response.message().toString())
                }
                // Runs after every response, including after the mDialog dismiss in the success
                // case.
                DialogUtils.dismissProgress()
            }

            // On a network failure the error is logged and the progress closes, with no toast. The
            // dialog stays open for another try.
            override fun onFailure(call: Call<CollectStripeResponse>, t: Throwable) {
                ApiErrorLogger.logApiError(
                    HomeActivity.finalContext, "CollectPaymentStripe",
                    call.request().body.toString(), null, "${t.message}", t
                )
                DialogUtils.dismissProgress()
            }
        })
    }
}
