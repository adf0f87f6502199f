/*
 * Accepts a third-party order in stages. An accept API call reports its result through a LiveData,
 * and a one-shot observer reacts to the first value. On success, a coroutine on the owner's
 * lifecycle scope builds the order payload and copies its values into shared static fields on
 * HomeFragment, HomeActivity and CertificationActivity. It then saves the payload, calls the
 * transaction API on the main thread, and renders and prints a receipt bitmap. The outcome reaches
 * the caller through postIfAlive, and the CertificationActivity fields must be set before the
 * transaction call and the receipt read them.
 */
package com.torvolio.restopos.comman

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.printer.PrinterQueueManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OrderActions {
    private const val TAG = "OrderActions"

    /**
     * Accepts a third-party order, registers its transaction and prints the receipt,
     * either through [printCallback] or the printer queue. [onDone] receives the outcome
     * on the main thread while [lifecycleOwner] is alive.
     */
    fun acceptThirdPartyOrder(
        context: Context,
        item: com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data,
        bearerTokens: String,
        appPreferences: AppPreferences,
        lifecycleOwner: LifecycleOwner,
        printCallback: ((bitmap: Bitmap, printerSize: String, orderInfo: String) -> Unit)? = null,
        onDone: (Boolean) -> Unit
    ) {
        // A new LiveData is made for each call, so the observer below only ever sees the accept
        // result for this order.
        val acceptLiveData = MutableLiveData<Boolean>()
        Utils.callAcceptOrderApi(
            context = context,
            kitchenOrder_ID = item.kitchenOrderID,
            order_ID = item.order_ID,
            statusUpdate = acceptLiveData
        )

        // The observer fires at most once, and only while the owner is active; if the owner is
        // destroyed first, LiveData drops it and onDone is never called.
        observeOnce(acceptLiveData, lifecycleOwner) { success ->
            if (!success) {
                // On a failed accept, no payload is built and nothing is printed.
                postIfAlive(lifecycleOwner) { onDone(false) }
                return@observeOnce
            }
            // The launch is tied to the owner's lifecycle scope, so it is cancelled if the owner
            // is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                // Everything in this block runs off the main thread, and any Throwable from any
                // step turns the result into false.
                val result = withContext(Dispatchers.Default) {
                    try {
                        // A null table number becomes "0"; a value that is not numeric makes toInt
                        // throw, which the catch below turns into false.
                        val tableNumberString = item.table_number?.toString() ?: "0"
                        val orderPayload = Utils.generateOrderPayload(
                            context, item, "FAC", "RFER", "PAP", "LVT", tableNumberString.toInt()
                        )

                        HomeFragment.dineIn = HomeFragment.dineInTakeOut.isDineIn
                        HomeFragment.takeOut = HomeFragment.dineInTakeOut.isTakeOut
                        // This must run before the next line, or the previous table number would
                        // be lost when tableNumber is overwritten.
                        HomeActivity.tableNoData = HomeFragment.dineInTakeOut.tableNumber
                        HomeFragment.dineInTakeOut.tableNumber = item.table_number?.toString() ?: ""
                        HomeFragment.dineInTakeOut.tableId = item.table_id?.toString() ?: ""
                        HomeFragment.dineInTakeOut.typServ = item.typServ ?: ""
                        // The item's own client count wins, for example "3" gives 3; if it is null
                        // or not a number, the last receipt's count is tried, and then 0.
                        val numClientsInt = item.mev_nbClint?.toIntOrNull()
                            ?: item.recipts?.lastOrNull()?.mev_nbClint?.toIntOrNull()
                            ?: 0
                        HomeFragment.dineInTakeOut.numberOfClients = numClientsInt
                        // The check ignores case, and a missing preference counts as "false",
                        // giving "OPE"; any other stored value, such as "true", gives "FOR".
                        orderPayload.modTrans = if (HomeActivity.appPreferences.getString(
                                "TrainingMode",
                                "false"
                            ).equals("false", true)
                        ) "OPE" else "FOR"
                        // A missing user or login falls back to 0 for the ids.
                        orderPayload.poS_ID = HomeActivity.userData?.poS_ID ?: 0
                        orderPayload.addedBy_PersonID = HomeActivity.emp_LoginData?.data?.id ?: 0
                        orderPayload.username =
                            "${HomeActivity.emp_LoginData?.data?.account_FName} ${HomeActivity.emp_LoginData?.data?.account_LName}"
                        orderPayload.prochainCasEssai = CertificationActivity._CASESSAI
                        // These static fields are shared state that the transaction call and the
                        // receipt read right after. The date number has no fallback here, so the
                        // receipt call substitutes an empty string.
                        CertificationActivity._OrderDateNumber =
                            orderPayload.draft_Order_number_datetime ?: "0"
                        CertificationActivity._TransactionNumber =
                            orderPayload.last_TransactionID ?: "0"
                        CertificationActivity._TransactionDateNumber =
                            orderPayload.draft_Order_number_datetime
                        CertificationActivity._ReciptID = orderPayload.reciptID
                        CertificationActivity._OrderNumber = orderPayload.draft_Order_number ?: ""

                        // The payload is saved before the transaction API is called.
                        Utils.saveNewOrderApiPayload(context, orderPayload)
                        // The Default-dispatcher block suspends until the transaction call returns
                        // on the main thread.
                        withContext(Dispatchers.Main) {
                            Utils.callTransactionApi(
                                context,
                                CertificationActivity._OrderNumber,
                                CertificationActivity._ReciptID,
                                bearerTokens
                            )
                        }

                        // Null item lists become empty mutable copies, so the receipt always gets
                        // a list.
                        val mainItems = item.items.orEmpty().toMutableList()
                        val compoItems = item.compoItems.orEmpty().toMutableList()
                        val subTotalStr = item.subTotal_Amount ?: "0.00"
                        // The tax comes from the generated payload, while the other amounts come
                        // from the order item.
                        val totalTaxStr = orderPayload.taxes
                        val totalDiscountStr = item.recipts?.lastOrNull()?.discountAmount ?: "0.00"
                        val totalAmountStr = item.total_Amount ?: "0.00"
                        val orderNumber = item.kitchenOrder_OrderNumber ?: "0"

                        // Most payment fields come from the last receipt, if there is one; the
                        // split, change and unpaid amounts are fixed at zero.
                        val bitmap = Utils.generateReceipt(
                            context,
                            mainItems,
                            compoItems,
                            subTotalStr,
                            totalTaxStr,
                            totalDiscountStr,
                            totalAmountStr,
                            orderNumber,
                            item.order_ID.toString(),
                            CertificationActivity._TransactionNumber,
                            CertificationActivity._TransactionDateNumber ?: "",
                            item.recipts?.lastOrNull()?.receipt_PaymentMethod ?: "",
                            requestedAmount = 0,
                            tip = item.recipts?.lastOrNull()?.tips_Amount ?: 0.0,
                            change = 0.0,
                            paid = Utils.convertToBigDesimalToCents(
                                item.recipts?.lastOrNull()?.receipt_TotalAmount ?: 0.0
                            ),
                            unPaid = 0.0,
                            receipt_Note = "",
                            isAfterSplitter = false,
                            unpaidAmount = 0,
                            splitted_Amount = 0,
                            false,
                            item.kitchenOrder_note ?: "",
                            item.rounded_cents
                        )
                        // When no bitmap is produced, nothing is printed, but the result is still
                        // true.
                        bitmap?.let {
                            // This builds a label like "#57 - " followed by the converted date of
                            // the last receipt.
                            val orderInfo = "#${item.kitchenOrder_OrderNumber ?: ""} - ${
                                Utils.convertTimestamp(
                                    item.recipts?.lastOrNull()?.receipt_Date
                                )
                            }"
                            // The paper size is read from the preference key "80MM", which also
                            // defaults to "80MM".
                            val paperSize = appPreferences.getString("80MM", "80MM")
                            // A given callback is invoked on the main thread instead of the
                            // printer queue; otherwise the queue may keep the image offline.
                            if (printCallback != null) {
                                withContext(Dispatchers.Main) {
                                    printCallback(bitmap, paperSize, orderInfo)
                                }
                            } else {
                                PrinterQueueManager.handleImage(
                                    context,
                                    bitmap,
                                    orderInfo,
                                    isOfflineSaveAllowed = true,
                                    isPrintable = true
                                )
                            }
                        }
                        true
                    } catch (t: Throwable) {
                        Log.e(TAG, "acceptThirdPartyOrder failed", t)
                        false
                    }
                }
                // The notification sound is stopped only when the result is delivered to a live
                // owner.
                postIfAlive(lifecycleOwner) {
                    NotificationSoundPlayer.stop()
                    onDone(result)
                }
            }
        }
    }

    // Helpers
    private fun <T> observeOnce(
        liveData: MutableLiveData<T>,
        owner: LifecycleOwner,
        handler: (T) -> Unit
    ) {
        liveData.observe(owner, object : Observer<T> {
            override fun onChanged(value: T) {
                // The observer is removed before the handler runs, so a handler that sets the same
                // LiveData again does not trigger it a second time.
                liveData.removeObserver(this)
                handler(value)
            }
        })
    }

    private fun postIfAlive(owner: LifecycleOwner, block: () -> Unit) {
        // The block is always posted, even from the main thread, so the lifecycle is checked when
        // it runs, not when it is posted.
        Handler(Looper.getMainLooper()).post {
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@post
            block()
        }
    }

    /**
     * As a data class, two entries with the same path, orderInfo and type compare equal.
     */
    data class QueuedPrint(val path: String, val orderInfo: String, val type: String)
}
