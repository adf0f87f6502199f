/*
 * Handles the result of a refund request for the order held in HomeActivity.ref_swipedItem. When
 * the refund succeeds, it fetches that order's details again and builds a refund order payload
 * from the amounts, items and taxes returned by the refund. It saves the payload and renders a
 * refund receipt bitmap. The bitmap goes to the printer through the fragment when a connection and
 * binder exist, and is otherwise stored locally as unprinted. The shared swipe state on
 * HomeActivity must still be set when this runs, and it is cleared only in the delayed reset. If
 * the refund fails, nothing happens.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.jvm.internal.Ref

/**
 * totalRe is a mutable holder that is read only when the order fetch returns null, to show the
 * refund amount in the failure dialog.
 */
internal class RefundBillOrdersCallback(

    private val totalRe: Ref.DoubleRef,
    private val fragment: HomeFragment,
    private val languageCurrency: String,
    private val paymentMode: String

) : Function5<Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>, Unit> {
    override fun invoke(
        success: Boolean,
        refComboList: List<ITemsCompo2>,
        refNormalList: List<ItemOrderData>,
        payment: OrderData,
        taxes: List<Taxe>
    ) {
        if (success) {

            // Looks up the swiped order by its ID and hands the result, which may be null, to the
            // lambda below.
            Utils.getSingleOrdersData(
                HomeActivity.finalContext,
                HomeActivity.ref_swipedItem?.order_ID.toString(),
                false,
                0
            ) { ordersDetailData2 ->
                if (ordersDetailData2 != null) {

                    // The payment argument carries the refund-side totals and item groups, and
                    // these override the values built from the fetched order.
                    val responseOrder = payment

                    // Builds the base payload from the fetched order with fixed type codes. The
                    // apply block then replaces its totals, previous payment, rounding and item
                    // groups with the refund values.
                    val order = Utils.generateOrderPayload(
                        HomeActivity.finalContext,
                        ordersDetailData2,
                        "FAC",
                        "RFER",
                        "PAP",
                        "CMP"
                    ).apply {
                        order_TotalAmount =
                            responseOrder.order_TotalAmount
                        order_TotalAmount_BeforeTax =
                            responseOrder.order_TotalAmount_BeforeTax
                        previous_payment = responseOrder.previous_payment
                        rounded_cents = responseOrder.rounded_cents
                        iTemsAndCompo =
                            responseOrder.iTemsAndCompo

                        // The taxes come from the refund response rather than from the fetched
                        // order.
                        this.taxes = taxes
                    }
                    Utils.saveNewOrderApiPayload(HomeActivity.finalContext, order)


                    val userName = CertificationActivity._UserName
                    val noGSTUser = CertificationActivity._noGSTUser
                    val noQSTUser = CertificationActivity._noQSTUser
                    // Read with an empty-string default when no token is stored.
                    val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
                    val kitchenOrderNumber = ordersDetailData2.kitchenOrder_OrderNumber
                    val reciptId = order.reciptID
                    val currentDateTime = LocalDateTime.now(ZoneId.systemDefault()).toString()


                    //generate bitmap
                    try {

                        // The gateway ID comes from the last transaction of the last receipt. If
                        // there is no receipt or transaction, it falls back to "0" and the lookup
                        // searches for id 0. If no gateway matches, the payment method is "". A
                        // non-numeric ID makes toInt throw, which is caught below.
                        val gatway =
                            HomeActivity.gateway_.find {
                                it.id == (ordersDetailData2.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID
                                    ?: "0").toInt()
                            }.let { it?.gateway_PaymentMethod } ?: ""

                        // Totals are passed divided by 100 as text. For example, an
                        // order_TotalAmount of 1250 is printed as "12.5". Items and combos come
                        // only from the first item group, or empty lists when there is none.
                        // isrefund marks the receipt as a refund.
                        val bitmap = Utils.generateReceipt(
                            HomeActivity.finalContext,
                            order.iTemsAndCompo.firstOrNull()?.iTems?.toMutableList()
                                ?: mutableListOf(),
                            order.iTemsAndCompo.firstOrNull()?.iTemsCompo?.toMutableList()
                                ?: mutableListOf(),
                            ((order.order_TotalAmount_BeforeTax / 100.0) ?: 0.0).toString(),
                            taxes,
                            order.discount_Amount.toString(),
                            tvFinalTotal = ((order.order_TotalAmount / 100.0)?.toString()
                                ?: "0.00"),
                            order_Number = ordersDetailData2.kitchenOrder_OrderNumber
                                ?: "",
                            order.orderID.toString(),
                            transactionId = ordersDetailData2.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID
                                ?: "",
                            currentDateTime,
                            gatway,
                            0,
                            tip = ordersDetailData2.recipts?.lastOrNull()?.tips_Amount
                                ?: 0.0,
                            change = 0.0,
                            Utils.convertToBigDesimalToCents(
                                ordersDetailData2.recipts?.lastOrNull()?.receipt_TotalAmount
                                    ?: 0.0
                            ),
                            0.0,
                            order_note = HomeActivity.ref_swipedItem?.order_note,
                            rounded_cents = HomeActivity.ref_swipedItem?.rounded_cents ?: 0.00,
                            receipt_Note = HomeActivity.ref_swipedItem?.userSendNote ?: "",
                            isrefund = true
                        )

                        bitmap?.let {
                            val kitchenOrderNum =
                                ordersDetailData2.kitchenOrder_OrderNumber
                            val transactionTimeShow =
                                ordersDetailData2.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.transaction_CreatedDate
                                    ?: ""
                            // The receipt title reads "#<kitchen order number> - <converted
                            // transaction time>". An empty time string is passed when no
                            // transaction exists.
                            val transactionTimeShow2 = "#${kitchenOrderNum} - " +
                                    Utils.convertTimestamp(transactionTimeShow)
                            Log.d(
                                "myBinder.isInitialized === ",
                                (fragment.myBinder != null).toString()
                            )
                            Log.d("bitmap size == ", bitmap.toString())

                            // The receipt is printed only when MainActivity reports a connection
                            // and the fragment has a printer binder. Otherwise the bitmap is saved
                            // with its title so it can be found among the unprinted receipts.
                            if (MainActivity.isConnected && fragment.myBinder != null) {
                                fragment.handleImage(
                                    bitmap,
                                    transactionTimeShow2,
                                    paymentType = payment.paymentType
                                )
                            } else {
                                Utils.savedUnPrintedBitmapToLocalStorage(
                                    HomeActivity.finalContext,
                                    bitmap,
                                    transactionTimeShow2,
                                    "Partial Refound HF"
                                )
                            }

                            // The isAdded check keeps the activity cast and the status dialog from
                            // running after the fragment has been detached.
                            if (fragment.isAdded)
                                (fragment.activity as HomeActivity).orderStatusDialog(1)
                        }

                    } catch (e: java.lang.Exception) {
                        // Any exception while building or printing the receipt is shown as a
                        // toast. The delayed reset below is still scheduled.
                        Utils.showToast(HomeActivity.finalContext, e.toString())
                    }

                        // Swipe state is cleared and the screen reloaded 2000 ms later, whether or
                        // not the receipt was built and printed.
                        Handler(Looper.getMainLooper()).postDelayed({
                            HomeActivity.ref_swipedItem = null
                            HomeActivity.editOrder = ""
                            HomeActivity.jumpScreen = ""

                            if (fragment.isAdded) {
                                (fragment.activity as HomeActivity).freezScreenManu(false)
                            }

                            if (fragment.isAdded) {
                                (fragment.activity as HomeActivity).reLoadScreen(2)
                            }
                            fragment.binding.llBackBtnRe.isEnabled = false


                        }, 2000)


                    // This runs before the delayed reset, so ref_swipedItem still holds the order
                    // here. "0" is used when it has no kitchen order number.
                    Utils.getSingleEditedData(HomeActivity.ref_swipedItem?.kitchenOrder_OrderNumber ?: "0")

                }

                else {
                    // The fetch returned no order. The failure dialog shows the current refund
                    // total, and the last flag is true only when paymentMode is exactly "Cash".
                    Utils.failedDialog(
                        HomeActivity.ref_swipedItem,
                        0,
                        totalRe.element.toString(),
                        fragment.orderArray,
                        HomeActivity.finalContext,
                        languageCurrency,
                        paymentMode,
                        false,
                        paymentMode == "Cash"
                    )
                }

            }

        }
    }
}
