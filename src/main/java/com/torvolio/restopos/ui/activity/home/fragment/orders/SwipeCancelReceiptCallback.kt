/*
 * Builds and outputs the cancellation receipt for a swiped order once its combo, item and tax
 * lists arrive. It reads the last transaction of the last receipt for the gateway, transaction ID
 * and timestamp. It then renders a bitmap with zeroed amounts and a cancel label, prints it or
 * stores it, and reloads the order row.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.time.LocalDateTime
import java.time.ZoneId

class SwipeCancelReceiptCallback(
    private val fragment: OrdersFragment,
    private val swipedItem: Data,
    private val index: Int
) : (List<ITemsCompo2>, List<ItemOrderData>, List<Taxe>) -> Unit {

    override fun invoke(
        combp: List<ITemsCompo2>,
        norma: List<ItemOrderData>,
        tax: List<Taxe>
    ) {
        // Falls back to "0" when the order has no receipts or the last receipt has no
        // transactions.
        val gatewayId = swipedItem.recipts?.lastOrNull()
            ?.transactiozs?.lastOrNull()?.gateway_ID ?: "0"
        // The gateway is matched by numeric id. When none matches, gateway is null and paymentMode
        // becomes an empty string.
        val gateway = HomeActivity.gateway_.firstOrNull { it.id == gatewayId.toInt() }
        val paymentMode = gateway?.gateway_PaymentMethod.orEmpty()
        // The receipt date is the current local time as ISO-8601 text, not the transaction time.
        val currDateStr = LocalDateTime.now(ZoneId.systemDefault()).toString()

        // All amounts are zero. The status label is the translation for L_90, or "Canceled" when
        // the lookup returns null.
        val bitmap = Utils.generateReceipt(
            fragment.requireContext(), norma, combp,
            "0.0", tax, "0.0", "0.0",
            swipedItem.kitchenOrder_OrderNumber.orEmpty(),
            swipedItem.order_ID.toString(),
            swipedItem.recipts?.lastOrNull()
                ?.transactiozs?.lastOrNull()?.business_Trasnaction_ID.orEmpty(),
            currDateStr, paymentMode, 0, 0.0, 0.0, 0,
            0.0, HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled",
            false, 0, 0, false, swipedItem.order_note, 0.0,
            isCancelLocal = true
        )

        // Receipt width setting, defaulting to "80MM" when nothing is stored.
        val receiptSize = fragment.appPreferences.getString("80MM", "80MM")
        bitmap?.let {
            val orderId = swipedItem.kitchenOrder_OrderNumber
            val timestamp = swipedItem.recipts?.lastOrNull()
                ?.transactiozs?.lastOrNull()?.transaction_CreatedDate.orEmpty()
            // For order number 12, the name is "#12 - " followed by the converted transaction
            // timestamp. A null order number appears as "null".
            val fileName = "#$orderId - ${Utils.convertTimestamp(timestamp)}"

            // Prints only when connected and the fragment holds a printer binder; otherwise the
            // bitmap is saved locally as unprinted.
            if (MainActivity.isConnected && fragment.myBinder != null) {
                fragment.printReceipt(it, receiptSize, fileName)
            }else{
                Utils.savedUnPrintedBitmapToLocalStorage(fragment.requireContext(), it, fileName,"initializeOrderList OF")
            }
        }
        // Runs even when no bitmap was produced, and the reloaded Data is discarded.
        fragment.getSingleOrdersData(swipedItem.order_ID.toString(), false, index, SwipeReceiptDataIgnorer)
    }
}
