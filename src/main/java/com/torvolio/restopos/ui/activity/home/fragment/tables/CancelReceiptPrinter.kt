/*
 * Produces the cancellation receipt for a swiped order and then reloads that order.
 * CancelPayloadGenerator passes it to Utils.GenerateCancelPayLoad, which calls it with the combo
 * and normal item lists. It copies the global tax settings, zeroes their amounts and rewrites
 * their labels. It then reads the payment method and transaction ID from the last transaction of
 * the order's last receipt. The bitmap from Utils.generateReceipt is printed when a printer is
 * connected and stored locally otherwise.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data

internal class CancelReceiptPrinter(
    private val fragment: TablesFragment,
    private val swipedItem: Data,
    private val index: Int
) : (List<ITemsCompo2>, List<ItemOrderData>, List<Taxe>) -> Unit {
    override fun invoke(combp: List<ITemsCompo2>, norma: List<ItemOrderData>, list: List<Taxe>) {
        // Each entry is copied and its null text fields get defaults, so the edits below never
        // touch the HomeActivity.taxe_b1 entries.
        val taxe_b = HomeActivity.taxe_b1.map { it.copy(tax_naming = it.tax_naming ?: "", tax_AmountCal = it.tax_AmountCal ?: "0.00", tax_AmountCopy = it.tax_AmountCopy ?: "0.00") }.toMutableList()

        for (tax in taxe_b) {
            // This is read before the zeroing below, because the label still needs the configured
            // amount.
            val amountValue = tax.tax_Amount ?: "0.00"
            val matchingTax = swipedItem.taxes.firstOrNull { it.id == tax.id }

            // Both amounts are zeroed so the receipt shows no tax charged, and only the label
            // keeps the configured value.
            tax.tax_Amount = "0.00"
            tax.tax_AmountCal = "0.00"

            // The type match ignores case. For example, a fixed "VAT" tax with amount "2.5" and
            // currency "$" becomes "VAT $2.50", and an unparseable amount prints as 0.00.
            tax.tax_naming = when(tax.tax_Type.lowercase()) {
                "fixed" -> {
                    val amountValueR = (amountValue.toDoubleOrNull() ?: 0.0).let { String.format("%.2f", it) }
                    "${tax.tax_name.trim()} ${fragment.currency + amountValueR}"
                }
                "%", "percentage" -> "${tax.tax_name.trim()} : ${Utils.formatPercentageSmart(amountValue)}%"
                else -> tax.tax_name.trim()
            }
        }

        // A missing receipt, transaction or gateway ID falls back to 0, and if no gateway matches,
        // the payment method is left empty.
        val payment = HomeActivity.gateway_.find { it.id == (swipedItem.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID?:"0").toInt() };
        val paymentMethod = payment?.gateway_PaymentMethod ?: ""

        val currentTime = java.time.LocalDateTime.now(java.time.ZoneId.systemDefault()).toString()
        val transactionID = swipedItem.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: ""

        // Print the cancellation receipt, or keep it for later when no printer is connected
        Utils.generateReceipt(fragment.requireContext(),norma,combp,"0.0",
            taxe_b,"0.0","0.0",
            swipedItem.kitchenOrder_OrderNumber?:"",
            swipedItem.order_ID.toString(),transactionID,currentTime,paymentMethod,0,0.0,0.0,0,0.00, HomeActivity.languageDAO.getStaticTextTranslation("L_90")?:"Canceled",false,0,0,false,swipedItem.order_note,0.00,false,false,false,true).apply {
            val rsize = fragment.appPreferences.getString("80MM", "80MM")
            // A null bitmap skips both printing and saving, but the order reload below still runs.
            this?.let { bitmap->
                val title = "#${swipedItem?.kitchenOrder_OrderNumber} - ${Utils.convertTimestamp(swipedItem?.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.transaction_CreatedDate?:"")}"
                if (MainActivity.isConnected && fragment.myBinder!=null) {
                    fragment.printReceipt(bitmap,rsize,title)
                } else {
                    Utils.savedUnPrintedBitmapToLocalStorage(fragment.requireContext(),bitmap,title,"initializeOrderList OF")
                }
            }
        }
        fragment.getSingleOrdersData(swipedItem.order_ID.toString(), false, index, SwipeOrdersReloadCallback)
    }
}
