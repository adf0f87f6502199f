/*
 * Handles the result of the cancel-order dialog for one swiped order by choosing one of three
 * refund paths. A partial refund copies each line's quantity into quantityCopyRef and parks the
 * order and a credit note in HomeActivity's static fields. After a one-second delay it rebuilds
 * navigation so the refund screen can read them. A full refund while offline builds a payload,
 * runs the certification transaction, stores the refund locally and prints a receipt. A full
 * refund while online goes to Utils.processPointOrderData, with a RefundReceiptCallback to finish.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torvolio.restopos.R
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Implemented as a plain function of (refund amount, full-refund flag, description) so the dialog
 * can invoke it directly. The constructor captures the order, the hosting fragment, the payment
 * mode, the list position and the currency string for the later steps.
 */
internal class CancelOrderDialogCallback(
    private val swipedItem: Data,
    private val ordersFragment: OrdersFragment,
    private val paymentMode: String,
    private val index: Int,
    private val languageCurrency: String
) : (String, Boolean, String) -> Unit {
    override fun invoke(
        refundAmount: String, fullRefund: Boolean, orderDescription: String
    ) {
        // Falls back to the English label when no translation is stored for the key; the same
        // holds for the next label.
        val crediTo = HomeActivity.languageDAO.getStaticTextTranslation("L_262") ?: "Credit to :"
        val dateOfRemittance = HomeActivity.languageDAO.getStaticTextTranslation("L_263") ?: "Date of remittance :"
        // ISO local date-time text; it is formatted for the note here but passed unformatted to
        // the receipt below.
        val currentDate = LocalDateTime.now(ZoneId.systemDefault()).toString()

        // With description "Visa" the note reads "Credit to : Visa", then a newline, then "Date of
        // remittance :" followed by the formatted current date.
        val orderNoteUserSend = "$crediTo $orderDescription \n$dateOfRemittance  ${if (currentDate.isNotEmpty()) Utils.formatDate(currentDate) else ""}"

        if (fullRefund.not()) {
            // A partial refund needs at least two lines in the order
            if (((swipedItem?.items?.size ?: 0) + (swipedItem?.compoItems?.size ?: 0)) < 2) {
                Utils.showToast(ordersFragment.requireContext(), ordersFragment.getString(R.string.refund_msg))
                return
            }
            // Snapshots each line's current quantity before the order is handed to the refund
            // screen; combos read it from the field spelled quintity.
            swipedItem.let { detail ->
                detail.items.forEach { it: ItemOrderData ->
                    it.quantityCopyRef = it.quantity
                }
                detail.compoItems.forEach { it: ITemsCompo2 ->
                    it.quantityCopyRef = it.quintity
                }
            }
            // These static fields hand the order and its note to the refund screen, along with the
            // screens to edit, jump to and return to. They must all be set before setupNavigation
            // runs.
            HomeActivity.ref_swipedItem = swipedItem
            HomeActivity.ref_swipedItem?.userSendNote = orderNoteUserSend
            HomeActivity.editOrder = "ReFoundFragment"
            HomeActivity.jumpScreen = "ReFoundFragment"
            HomeActivity.backToScreen = "Orders"
            // Runs on the main thread one second later. If by then the fragment's activity is gone
            // or is not a HomeActivity, the safe cast yields null and navigation is left as it is.
            Handler(Looper.getMainLooper()).postDelayed({
                (ordersFragment.activity as? HomeActivity)?.setupNavigation()
            }, 1000)
        } else {
            // Only an explicit false counts as offline; a null value takes the online branch.
            if (BaseActivity.isInternetActive.value == false) {
                // Offline: record the refund locally and print a receipt
                val orderData: OrderData = Utils.generateOrderPayload(
                    HomeActivity.finalContext,
                    swipedItem,
                    "FAC",
                    typeTrans = "SOB",
                    formImpr = "NON",
                    typServ = "CMP"
                )
                // Read from HomeActivity.ref_swipedItem rather than swipedItem, so it reflects
                // whatever order was last parked there; "0" is used when that field or its order
                // number is null.
                val orderNumber = HomeActivity.ref_swipedItem?.kitchenOrder_OrderNumber?.toString() ?: "0"

                val reciptID = orderData.reciptID
                val tokenb = HomeActivity.appPreferences.getString("bearerTokens", "")

                // With quebec_Mev_IsOn set, the payload is saved first and TransactionRequestApi
                // is called; its exceptions become a toast and a log entry instead of ending the
                // refund. Otherwise TransactionNoMev is called with no catch around it.
                if(HomeActivity.businessB1.quebec_Mev_IsOn){
                    Utils.saveNewOrderApiPayload(HomeActivity.finalContext, orderData)
                    Log.d("orderData.reciptID --2 ", orderData.reciptID.toString())
                    val _UserName = CertificationActivity._UserName
                    val _noGSTUser = CertificationActivity._noGSTUser
                    val _noQSTUser = CertificationActivity._noQSTUser

                    try {
                        CertificationActivity().TransactionRequestApi(HomeActivity.finalContext, _UserName, _noGSTUser, _noQSTUser, null, orderNumber, reciptID, tokenb, "8030 Home")

                    } catch (e: Exception) {
                        Utils.showToast(HomeActivity.finalContext, e.toString())
                        Log.d("Problem", "2  " + e)
                    }

                }else{
                    CertificationActivity().TransactionNoMev(HomeActivity.finalContext, CertificationActivity._UserName, CertificationActivity._noGSTUser, CertificationActivity._noQSTUser, null, orderNumber, reciptID, tokenb, "8030 Home")
                }


                // The draft numbers and times are copied from CertificationActivity's static
                // fields after the transaction call, so they hold whatever that call left there.
                orderData.draft_Order_number = CertificationActivity._OrderNumber
                orderData.draft_Order_Transaction_Number = CertificationActivity._TransactionNumber
                orderData.draft_Order_Transaction_datetime = CertificationActivity._TransactionDateNumber
                orderData.draft_Order_number_datetime = CertificationActivity._OrderDateNumber
                Utils.addOfflineRefundOrder(HomeActivity.finalContext, HomeActivity.ref_swipedItem, orderData, false)

                // Paper size preference, which defaults to "80MM" when unset.
                val selectedSize = HomeActivity.appPreferences.getString("80MM", "80MM")
                // Builds a reference such as "#", the draft order number, " - " and the converted
                // transaction time, which is passed to the printer.
                val refNo = "#${orderData.draft_Order_number} - ${Utils.convertTimestamp(orderData.draft_Order_Transaction_datetime)}"
                // Totals are kept in cents, so 1250 prints as "12.5". Only the first iTemsAndCompo
                // group is printed; empty lists are used when there is none. The receipt prints
                // tax_AmountCal, and the payload holds the order's taxes in tax_Amount.
                Utils.generateReceipt(
                    ordersFragment.requireContext(),
                    orderData.iTemsAndCompo?.firstOrNull()?.iTems?.toMutableList() ?: mutableListOf(),
                    orderData.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.toMutableList()
                        ?: mutableListOf(),
                    (orderData.order_TotalAmount_BeforeTax / 100.0).toString(),
                    orderData.taxes?.map { it.copy(tax_AmountCal = it.tax_Amount) },
                    orderData.discount_Amount.toString(),
                    (orderData.order_TotalAmount / 100.0).toString(),
                    orderData.draft_Order_number ?: "",
                    orderData.orderID.toString() ?: "",
                    "",
                    currentDate,
                    paymentMode ?: "",
                    0,
                    orderData.tips,
                    0.0,
                    orderData.order_TotalAmount,
                    0.0,
                    orderNoteUserSend,
                    order_note = swipedItem.kitchenOrder_note,
                    rounded_cents = swipedItem.rounded_cents,
                    isrefund = true
                )?.let {
                    // Prints only when a printer is connected and the fragment's binder exists. A
                    // null receipt skips this block entirely and shows no toast.
                    if (MainActivity.isConnected && ordersFragment.myBinder != null) {
                        ordersFragment.printReceipt(it, selectedSize, refNo)
                    } else {
                        Utils.showToast(HomeActivity.finalContext, "Please Connect Printer")
                    }
                }
            } else {
                // cashRefund is true only for the exact, case-sensitive mode "Cash".
                // RefundReceiptCallback receives the same order, note, amount and flags so it can
                // finish once the payment step reports back.
                Utils.processPointOrderData(
                    swipedItem = swipedItem,
                    index = index,
                    amount = refundAmount,
                    context = ordersFragment.requireContext(),
                    languageCurrency = languageCurrency,
                    paymentMode = paymentMode,
                    fullRefund = fullRefund,
                    cashRefund = paymentMode.equals("Cash"),
                    note = orderNoteUserSend,
                    onCardSelected = RefundReceiptCallback(
                        ordersFragment,
                        swipedItem,
                        index,
                        orderNoteUserSend,
                        refundAmount,
                        languageCurrency,
                        paymentMode,
                        fullRefund
                    ),
                )
            }
        }
    }
}
