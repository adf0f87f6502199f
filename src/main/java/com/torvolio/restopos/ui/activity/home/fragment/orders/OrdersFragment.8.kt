package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.PrintReceiptPopUpBinding
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.data.Attachment
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import net.posprinter.posprinterface.IMyBinder
import java.util.Locale

// This file shows part 8 of the OrdersFragment class: the receipt popup, its
// invoice and receipt toggles, and the touch handlers of its print buttons.
// Members used here that other parts declare:
//   val appPreferences: AppPreferences
//   fun saveReceiptPdf(context: Context, bitmap: Bitmap?): ByteArray?
//   fun sendInvoiceApi(acceptModel: InvoiceResponse)
//   fun printReceipt(bitmapFromPath: Bitmap, type: String, orderInfo: String)
//   private fun googleSearch(dialogBinding: PrintReceiptPopUpBinding)
class OrdersFragment : Fragment() {
    /**
     * Bound to the main looper so the hold runnables run on the UI thread and may change button
     * backgrounds.
     */
    private val handler = Handler(Looper.getMainLooper())
    var myBinder: IMyBinder? = null
    private lateinit var selectedOrder: Data
    /**
     * All three hold runnables share one flag, so releasing any button stops whichever of them is
     * still reposting.
     */
    private var isHolding: Boolean = false

    private lateinit var printReceiptDialog: AlertDialog
    private var currency: String? = null
    private var bearerTokens = ""

    /**
     * Builds and shows the receipt popup for one order. The e-mail button sends the receipt PDF,
     * the duplicate button reprints or e-mails a "DUP" copy, and the print button reprints an
     * "RPR" copy. Each action dismisses the dialog.
     */
    fun printReceiptDialog(orderData: Data){
        val dialogBinding = PrintReceiptPopUpBinding.inflate(LayoutInflater.from(requireContext()))
        // Initialize the AlertDialog
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomDialogStyle2)
        dialogBuilder.setView(dialogBinding.root)

        // The field is replaced on every call, so dismiss() in any handler closes the most
        // recently built dialog.
        printReceiptDialog = dialogBuilder.create()

        // Local state captured by the listeners, so each new dialog starts with the invoice off
        // and the receipt on.
        var invoiceAllow =false
        var receiptAllow =true


        dialogBinding.tvName.text = HomeActivity.languageDAO.getStaticTextTranslation("L_21") ?: "Name"
        dialogBinding.tvPhone.text = HomeActivity.languageDAO.getStaticTextTranslation("L_23") ?: "Phone"
        dialogBinding.bEmailBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E-Mail"
        dialogBinding.tvMail.text = HomeActivity.languageDAO.getStaticTextTranslation("L_24") ?: "E-Mail"
        dialogBinding.tvInvoice.text =HomeActivity.languageDAO.getStaticTextTranslation("L_187") ?: "Invoice"
        dialogBinding.tvReceipt.text = HomeActivity.languageDAO.getStaticTextTranslation("L_188") ?: "Receipt"
        dialogBinding.rDevRadio.text = HomeActivity.languageDAO.getStaticTextTranslation("L_189") ?: "Business"
        dialogBinding.rEssaRadio.text = HomeActivity.languageDAO.getStaticTextTranslation("L_190") ?: "Consumer"
        dialogBinding.bDuplicateReceiptBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_170") ?: "Duplicated Receipt"
        dialogBinding.bPrintBtn.text = HomeActivity.languageDAO.getStaticTextTranslation("L_181") ?: "Print"
        dialogBinding.tvAddress.text = HomeActivity.languageDAO.getStaticTextTranslation("L_191") ?: "Address"


        dialogBinding.etAddress.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_192") ?: "Your address\r"
        dialogBinding.etMail.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_193") ?: "name@restaurant.example"

        // Hidden at first to match invoiceAllow starting as false.
        dialogBinding.addressLayout.visibility = View.GONE
        dialogBinding.phoneLayout.visibility = View.GONE


        // Each tap flips the invoice flag. While it is on, the address and phone fields are shown
        // and are sent with the e-mail button's request.
        dialogBinding.llInvoiceLayout.setOnClickListener {

            invoiceAllow= !invoiceAllow

            if (invoiceAllow){
                dialogBinding.llInvoiceLayout.setBackgroundResource(R.drawable.boader_radios_back1)
                dialogBinding.addressLayout.visibility = View.VISIBLE
                dialogBinding.phoneLayout.visibility = View.VISIBLE

            }else{
                dialogBinding.llInvoiceLayout.setBackgroundResource(R.drawable.boader_radios_back2)
                dialogBinding.addressLayout.visibility = View.GONE
                dialogBinding.phoneLayout.visibility = View.GONE
            }
        }


        // Each tap flips the receipt flag, and the background follows it.
        dialogBinding.llReceiptLayout.setOnClickListener {
            receiptAllow= !receiptAllow

            if (receiptAllow){
                dialogBinding.llReceiptLayout.setBackgroundResource(R.drawable.boader_radios_back1)

            }else{
                dialogBinding.llReceiptLayout.setBackgroundResource(R.drawable.boader_radios_back2)

            }
        }

        // Payment method of the gateway used by the last transaction of the order
        val paymentMethod = HomeActivity.gateway_?.let {
            // With no receipt or transaction the id defaults to "0". A missing gateway list, or
            // one with no matching id, yields "".
            val gatewayId = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.gateway_ID?:"0"
            val PaymentMode=it.find{it.id==gatewayId.toInt()}
            PaymentMode?.gateway_PaymentMethod?:""
        }?: ""


        // This must run before updatedTaxes is built, because that list copies tax_AmountCal.
        // Fixed taxes keep the raw amount text, percentage taxes are truncated to two decimals,
        // and any other type keeps its earlier value.
        orderData.taxes?.forEach {
            when(it?.tax_Type?.lowercase(Locale.ROOT)){
                "fixed"->{
                    it.tax_AmountCal = it.tax_Amount.toString()
                    it.tax_AmountCal
                }
                "%","percentage"->{
                    it.tax_AmountCal = Utils.truncateToTwoDecimals(it?.tax_Amount ?:0.0)
                    it.tax_AmountCal
                }
            }
        }

        // Builds the display label. Fixed taxes read as name, currency and amount; percentage
        // taxes read as "name : amount%"; other types show just the trimmed name. The type check
        // ignores case, so "Fixed" and "FIXED" both match.
        orderData.taxes?.forEach {
            it.tax_naming = when(it?.tax_Type?.lowercase(Locale.ROOT)){
                "fixed"->{
                    val tax_AmountCal  = Utils.truncateToTwoDecimals(it?.tax_originalAmount ?:0.0)
                    it.tax_name.trim()+ " "+currency+tax_AmountCal
                }
                "%","percentage"->{
                    val tax_AmountCal  = Utils.truncateToTwoDecimals(it?.tax_originalAmount ?:0.0)
                    it.tax_name.trim()+ " : "+tax_AmountCal+"%"
                }
                else->{
                    it.tax_name.trim()
                }
            }
        }


        // Snapshot of the order's taxes after both passes above. It is built once and shared by
        // all three receipt renderings.
        val updatedTaxes = ArrayList<Taxe>().apply {
            orderData.taxes?.let { taxes ->
                addAll(taxes.map { tax ->
                    Taxe(
                        "0",
                        tax.id,
                        true,
                        tax.tax_Amount.toString(),
                        tax.tax_Registring_Nmber ?: "",
                        tax.tax_Type ?: "",
                        tax.tax_name ?: "",
                        tax.tax_naming ?: "",
                        tax.tax_AmountCal ?: "0.0",
                        tax.tax_AmountCopy ?: "0.0",
                        tax.tax_Reference ?: ""
                    )
                })
            }
        }


        // Keep the pressed style on a button for as long as it is held
        val holdRunnableEmail = object : Runnable {
            override fun run() {
                // Reposts itself every 500 ms, reapplying the pressed background, until isHolding
                // is cleared or the callback is removed.
                if (isHolding) {
                    dialogBinding.bEmailBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        val holdRunnableDuplicated= object : Runnable {
            override fun run() {
                if (isHolding) {
                    dialogBinding.bDuplicateReceiptBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }

        val holdRunnablePrint = object : Runnable {
            override fun run() {
                if (isHolding) {
                    dialogBinding.bPrintBtn.setBackgroundResource(R.drawable.button_new)
                    handler.postDelayed(this, 500)
                }
            }
        }


        dialogBinding.bEmailBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(holdRunnableEmail)
                }

                MotionEvent.ACTION_UP -> {
                    isHolding = false
                    handler.removeCallbacks(holdRunnableEmail)
                    // Disabling the button after release means it gets no further touch-listener
                    // calls, so the e-mail is not sent a second time before the dismiss below.
                    dialogBinding.bEmailBtn.isEnabled = false

                    val bitmapFromPath = Utils.generateReceipt(requireContext(), items = orderData.items?.toMutableList() ?: mutableListOf(),
                        compoItems = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        subTotal = orderData.subTotal_Amount ?: "", totalTaxs = updatedTaxes, totalDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        totalAmount = orderData.total_Amount ?: "", oderNumber = orderData.kitchenOrder_OrderNumber ?: "",
                        orderId = orderData.order_ID.toString(),
                        TERMINAL_ID = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMethod = paymentMethod,
                        0,
                        tips = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        totalBill= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        note = orderData.order_note,
                        wheight = orderData.rounded_cents
                    )

                    val pdfBytes = saveReceiptPdf(requireContext(),bitmapFromPath)
                    // A null PDF is sent as an empty Base64 string rather than stopping the
                    // request.
                    val pdfBase64: String =
                        Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                    // Falls back to "CA" when the device reports no country or an empty one.
                    val deviceCountryCode = (Utils.getDeviceCountryCode(requireContext()) ?:"").ifEmpty { "CA" }
                    val countryCode = Utils.getNumericCountryCode(deviceCountryCode) ?:""

                    // Splits on the first space only, so "Ana Maria Lopez" gives "Ana" and "Maria
                    // Lopez". An empty field gives two empty names.
                    val (firstName, lastName) = dialogBinding.etName.text.toString().trim().split(" ", limit = 2).let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }

                    // Address and phone are only sent with an invoice
                    val data = InvoiceResponse(
                        FName =firstName.trim(),
                        LName = lastName.trim(),
                        email = dialogBinding.etMail.text.toString().trim(),
                        country = deviceCountryCode,
                        language =HomeActivity.languagez_?.firstOrNull()?.languge_name.toString().subSequence(0,2).toString() ,
                        Business_Transaction_ID = HomeActivity.businessB1.id,
                        countryId =countryCode,
                        address =if (invoiceAllow) dialogBinding.etAddress.text.toString() else "",
                        attachment = CollectionUtils.listOf(Attachment(pdfBase64, "receipt.pdf")),
                        Phone = if (invoiceAllow) dialogBinding.etPhone.text.toString().trim() else ""
                    )

                    sendInvoiceApi(data)

                    printReceiptDialog.dismiss()
                }
            }
            // Returning true consumes every event, so no click listener on this button fires. The
            // work happens only on ACTION_UP.
            true // Indicate that the event has been handled
        }


        dialogBinding.bDuplicateReceiptBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                  isHolding = true
                    handler.post(holdRunnableDuplicated)
                }

                MotionEvent.ACTION_UP -> {
                    Log.d("bDupli-=-",orderData.table_id.toString())

                    // Any text in the e-mail field makes this an electronic duplicate ("ELE"). An
                    // empty field means paper ("PAP").
                    val deliveryType = if (dialogBinding.etMail.text.toString().length>0 ) "ELE" else "PAP"

                    isHolding = false
                    handler.removeCallbacks(holdRunnableDuplicated)
                    dialogBinding.bDuplicateReceiptBtn.isEnabled = false


                    // The transaction type falls back to "RFER" when the last receipt has none.
                    val payLoad = Utils.generateOrderPayload(requireContext(),orderData,"DUP",orderData.recipts?.lastOrNull()?.mev_typTrans?: "RFER",deliveryType,orderData.recipts?.lastOrNull()?.mev_typServ?: "",orderData.table_number)


                    // This runs after the DUP payload is built, so the payload sees the order's
                    // own size flags while the receipt below sees every size as selected. The
                    // change stays on orderData after the dialog closes.
                    orderData.items?.forEach {
                        it?.sizes?.forEach {
                            it.sizeIsSelected = true
                        }
                    }

                    Utils.saveNewOrderApiPayload(requireContext(),payLoad)

                    // When they are missing, the order number is sent as "0" and the receipt id as
                    // 0.
                    Utils.callTransactionApi(requireContext(),orderData.kitchenOrder_OrderNumber?:"0",orderData.recipts?.lastOrNull()?.recipt_ID?: 0,bearerTokens)


                    val bitmapFromPath = Utils.generateReceipt(requireContext(), items = orderData.items?.toMutableList() ?: mutableListOf(),
                        compoItems = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        subTotal = orderData.subTotal_Amount ?: "", totalTaxs = updatedTaxes, totalDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        totalAmount = orderData.total_Amount ?: "", oderNumber = orderData.kitchenOrder_OrderNumber ?: "",
                        orderId = orderData.order_ID.toString(),
                        TERMINAL_ID = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMethod = paymentMethod,
                        0,
                        tips = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        totalBill= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        note = (orderData.order_note ?: "").ifEmpty { if (orderData.kitchenOrder_IsDineIn) HomeActivity.dineInTableLable+"#"+orderData.table_id else HomeActivity.takeOutLable },
                        wheight = orderData.rounded_cents
                    )

                    // Printing and e-mailing are exclusive here. An empty e-mail field prints or
                    // stores the receipt, and any text sends it by e-mail instead.
                    if (dialogBinding.etMail.text.toString().length==0){
                        // The stored printer width uses "80MM" both as the key and as the default.
                        val printerWith =appPreferences.getString("80MM","80MM")
                        // A null bitmap skips both printing and storing, and no status dialog is
                        // shown.
                        if (bitmapFromPath != null) {
                            val oderNumber = orderData.kitchenOrder_OrderNumber
                            val printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: ""

                            // For order 42 this gives "#42 - " followed by the converted receipt
                            // date.
                            val oderNumberPath = "#${oderNumber} - " + Utils.convertTimestamp(printingDate)

                            // Without a connected printer and binder, the bitmap is kept in local
                            // storage under the order label instead of being printed.
                            if (MainActivity.isConnected() && myBinder!=null){
                                printReceipt(bitmapFromPath,printerWith,oderNumberPath)
                            }else{
                                Utils.savedUnPrintedBitmapToLocalStorage(requireContext(),bitmapFromPath,oderNumberPath,"bDuplicateReceiptBtn OF")
                            }
                            // orderStatusDialog goes through the activity, so it is skipped once
                            // the fragment is no longer added.
                            if (isAdded) {
                                (activity as HomeActivity).orderStatusDialog(1)
                            }
                        }
                    }

                    // Address and phone are sent here whatever the invoice toggle shows, unlike
                    // with the e-mail button.
                    if (dialogBinding.etMail.text.toString().length>0){

                        val pdfBytes = saveReceiptPdf(requireContext(),bitmapFromPath)
                        val pdfBase64: String =
                            Base64.encodeToString(pdfBytes ?: ByteArray(0), Base64.NO_WRAP)

                        val deviceCountryCode = (Utils.getDeviceCountryCode(requireContext()) ?:"").ifEmpty { "CA" }
                        val countryCode = Utils.getNumericCountryCode(deviceCountryCode) ?:""

                        val (firstName, lastName) = dialogBinding.etName.text.toString().trim().split(" ", limit = 2).let { it.getOrElse(0) { "" } to it.getOrElse(1) { "" } }

                        val data = InvoiceResponse(
                            FName =firstName.trim(),
                            LName = lastName.trim(),
                            email = dialogBinding.etMail.text.toString().trim(),
                            country = deviceCountryCode,
                            language =HomeActivity.languagez_?.firstOrNull()?.languge_name.toString().subSequence(0,2).toString() ,
                            Business_Transaction_ID = HomeActivity.businessB1.id,
                            countryId =countryCode,
                            address =dialogBinding.etAddress.text.toString(),
                            attachment = CollectionUtils.listOf(Attachment(pdfBase64, "receipt.pdf")),
                            Phone = dialogBinding.etPhone.text.toString().trim()
                        )

                        sendInvoiceApi(data)

                    }



                    printReceiptDialog.dismiss()


                }
            }
            true // Indicate that the event has been handled
        }

        dialogBinding.bPrintBtn.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isHolding = true
                    handler.post(holdRunnablePrint)
                }

                MotionEvent.ACTION_UP -> {

                    isHolding = false
                    handler.removeCallbacks(holdRunnablePrint)
                    dialogBinding.bPrintBtn.isEnabled = false


                    // Reprints are always marked as paper ("PAP"), whatever the e-mail field
                    // holds.
                    val payLoad = Utils.generateOrderPayload(requireContext(),orderData,"RPR",selectedOrder.recipts?.lastOrNull()?.mev_typTrans?: "","PAP",orderData.recipts?.lastOrNull()?.mev_typServ?: "",orderData.table_id)

                    Utils.saveNewOrderApiPayload(requireContext(),payLoad)


                    Utils.callTransactionApi(requireContext(),orderData.kitchenOrder_OrderNumber?:"0",orderData.recipts?.lastOrNull()?.recipt_ID?: 0,bearerTokens)

                    val ordersPrintList = mutableListOf(
                        orderData.items?.toMutableList(),orderData.compoItems?.toMutableList()
                    )

                    Log.d("pritnData ++",   Gson().toJson(ordersPrintList))

                    // As in the duplicate path, the RPR payload is already built from the
                    // unchanged size flags, and only the receipt is drawn with every size marked
                    // as selected.
                    orderData.items?.forEach {
                        it?.sizes?.forEach {
                            it.sizeIsSelected = true
                        }
                    }

                    val bitmapFromPath = Utils.generateReceipt(requireContext(), items = orderData.items?.toMutableList() ?: mutableListOf(),
                        compoItems = orderData.compoItems?.toMutableList() ?: mutableListOf(),
                        subTotal = orderData.subTotal_Amount ?: "", totalTaxs = updatedTaxes, totalDiscount = orderData.recipts?.lastOrNull()?.discountAmount?: "0.00" ,
                        totalAmount = orderData.total_Amount ?: "", oderNumber = orderData.kitchenOrder_OrderNumber ?: "",
                        orderId = orderData.order_ID.toString(),
                        TERMINAL_ID = orderData.recipts?.lastOrNull()?.transactiozs?.lastOrNull()?.business_Trasnaction_ID ?: "",
                        printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: "",
                        paymentMethod = paymentMethod,
                        0,
                        tips = orderData.recipts?.lastOrNull()?.tips_Amount?:0.0,
                        0.0,
                        totalBill= Utils.convertToBigDesimalToCents(orderData.recipts?.lastOrNull()?.receipt_TotalAmount?:0.0),
                        0.0,
                        note = orderData.order_note,
                        wheight = orderData.rounded_cents

                    )

                    val printerWith =appPreferences.getString("80MM","80MM")
                    if (bitmapFromPath != null) {
                        val oderNumber = orderData.kitchenOrder_OrderNumber
                        val printingDate = orderData.recipts?.lastOrNull()?.receipt_Date ?: ""

                        val oderNumberPath = "#${oderNumber} - " + Utils.convertTimestamp(printingDate)


                        if (MainActivity.isConnected() && myBinder!=null){
                            printReceipt(bitmapFromPath,printerWith,oderNumberPath)
                        }else{
                            Utils.savedUnPrintedBitmapToLocalStorage(requireContext(),bitmapFromPath,oderNumberPath,"bPrintBtn OF")
                        }

                        if (isAdded) {
                            (activity as HomeActivity).orderStatusDialog(1)
                        }
                    }
                    printReceiptDialog.dismiss()

                }
            }
            true // Indicate that the event has been handled
        }

        googleSearch(dialogBinding)

        printReceiptDialog.show()
    }

}
