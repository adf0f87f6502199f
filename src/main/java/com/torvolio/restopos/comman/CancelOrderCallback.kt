/*
 * Handles the server's reply to a cancel-order request. A reply only counts as a success if it is
 * HTTP-successful, has a body and its status is true. On success the order gets its receipt id,
 * and when orderId is non-zero the order is saved, sent through the certification transaction path
 * and cleared from the home cart, and its item lists go to onExcute. Any failure is logged through
 * ApiErrorLogger and shown as a toast.
 */
package com.torvolio.restopos.comman

import android.content.Context
import com.torvolio.restopos.R
import com.torvolio.restopos.crashReport.apiLogs.ApiErrorLogger
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CancelOrderResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor holds the order context from request time. onExcute receives the first item
 * group's two lists and the order's taxes after a successful cancel with a non-zero orderId.
 */
class CancelOrderCallback(
    private val orderData: OrderData,
    private val orderId: Int,
    private val context: Context,
    private val orderNumberEdit: Int,
    private val reciptIdEdit: Int,
    private val bearerTok: String,
    private val receiptMode: String,
    private val onExcute: (
        (List<ITemsCompo2>,List<ItemOrderData>,List<Taxe>) -> Unit
        ),

) : Callback<CancelOrderResponce> {

    override fun onResponse(
        call: Call<CancelOrderResponce>,
        response: Response<CancelOrderResponce>
    ) {
        val responce = response.body()
        // If any of these three checks fails, control goes to the logging branch, including a 200
        // reply whose status is false.
        if (response.isSuccessful && responce != null && responce.status) {
            Utils.addQty(orderData)
            val cancelOrder = responce.data
            cancelOrder?.let {
                val receiptId = it.receiptId
                // A null or empty receiptId leaves both receipt fields unchanged. Otherwise the
                // same parsed Int goes into reciptID and recipt_ID.
                if (receiptId?.isNotEmpty() == true) {
                    orderData.reciptID = receiptId.toInt()
                    orderData.recipt_ID = receiptId.toInt()
                }
            }

            // When orderId is 0, saving, certification, cart clearing and onExcute are all
            // skipped, and only the final refresh and toast run.
            if (orderId != 0) {
                Utils.saveNewOrderApiPayload(context, orderData)

                // Any exception here ends the remaining steps and shows its text as a toast, and
                // the refresh and success toast below still run.
                try {
                    // Comparing with == true sends a null flag to TransactionNoMev.
                    if (HomeActivity.businessB1.quebec_Mev_IsOn == true)
                        CertificationActivity().TransactionRequestApi(
                            context,
                            CertificationActivity._UserName,
                            CertificationActivity._noGSTUser,
                            CertificationActivity._noQSTUser,
                            null,
                            orderNumberEdit.toString(),
                            reciptIdEdit,
                            bearerTok,
                            "553 Utils"
                        )
                    else CertificationActivity().TransactionNoMev(
                        HomeActivity.finalContext,
                        CertificationActivity._UserName,
                        CertificationActivity._noGSTUser,
                        CertificationActivity._noQSTUser,
                        null,
                        orderNumberEdit.toString(),
                        reciptIdEdit,
                        bearerTok,
                        "3306 Home"
                    )

                    // An empty receiptMode skips receipt generation, but both branches empty the
                    // cart. If the container does not hold a HomeFragment, both calls are quietly
                    // skipped.
                    if (receiptMode.isNotEmpty()) {
                        val fragment = (HomeActivity.supportFragmentMana.findFragmentById(R.id.container) as? HomeFragment)?.apply {
                            generatReceiptLoop(null,orderData,receiptMode,
                                false,false,true)
                        }
                        fragment?.emptyCart(true)
                    } else {
                        (HomeActivity.supportFragmentMana.findFragmentById(R.id.container) as? HomeFragment)?.emptyCart(true)
                    }

                    // Only the first entry of iTemsAndCompo is used. If it is missing, onExcute
                    // gets empty lists.
                    val firstItem = orderData.iTemsAndCompo?.firstOrNull()

                    val items = firstItem?.iTemsCompo?.toMutableList() ?: mutableListOf()
                    val compo = firstItem?.iTems?.toMutableList() ?: mutableListOf()
                    val taxes = orderData.taxes ?: emptyList()
                    onExcute.invoke(items,compo,taxes)

                } catch (e: Exception) {
                    Utils.showToast(context, e.toString())
                }
            }

            // This runs on every successful cancel, whatever the orderId.
            Utils.getSingleEditedData(orderNumberEdit.toString())
            Utils.showToast(context, "Order canceled successfully")
        } else {
            // The request body and the raw error body are logged together with the parsed body.
            ApiErrorLogger.logApiError(
                HomeActivity.finalContext,
                "CancelOrder",
                call.request().body.toString(),
                response.body()?.toString(),
                response.errorBody()?.string().toString(),
                null
            )

            Utils.showToast(context, responce?.message ?: "Error canceling order")
        }
    }

    /**
     * This is reached when no response was received, for example on a network or conversion error.
     * If t.message is null, the toast reads "Error: null".
     */
    override fun onFailure(call: Call<CancelOrderResponce>, t: Throwable) {
        ApiErrorLogger.logApiError(
            HomeActivity.finalContext,
            "CancelOrder",
            null,
            null,
            t.message.toString(),
            t
        )

        Utils.showToast(context, "Error: ${t.message}")
    }
}
