package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    // Layout
    private lateinit var receiptRefs: ReceiptRefs

    private var _addCopy = false
    private var _isRefund = false
    private var currency:String?=null

    // Data
    private lateinit var appPreferences: AppPreferences
    private var empDetails: EMPLoginResponse? = null

    // region PUBLIC API
    fun setReceiptData(
        orderArray: List<ItemOrderData>,
        orderCombo2: List<ITemsCompo2>,
        subtotal: String,
        taxes: List<Taxe>?,
        discount: String,
        finalTotal: String,
        orderNumber: String,
        orderId: String,
        paymentMode: String,
        transactionId: String,
        reciptDate: String,
        modPai: String,
        requestedAmount: Int,
        tip: Double,
        change: Double,
        paid: Double,
        unPaid: Double,
        receipt_Note: String,
        isAfterSplitter: Boolean,
        unpaidAmount: Int,
        splitted_Amount: Int,
        isReservation: Boolean,
        order_note: String?,
        rounded_cents: Double,
        isSecondCall: Boolean,
        isCancelLocal: Boolean,
        isrefund: Boolean,
    ) {
        var _changeMod = paymentMode
        var _reciptDate = reciptDate
        var _receipt_Note = receipt_Note
        var _discount = discount
        var  _transactionId = transactionId

        Log.d("orderArraytest == ", Gson().toJson(orderArray))
        Log.d("orderCombo2test == ", Gson().toJson(orderCombo2))
        Log.d("isSecondCall == ", isSecondCall.toString())

        if ("" != subtotal) {
            val amt = subtotal.toDouble().toString()
            Log.d("Receipt fun called ", amt + " " + finalTotal + " " + CertificationActivity._OrderNumber)
        }
        // The refund flag is only set here, never cleared by this method.
        if (isrefund == true) {
            _isRefund = true
        }

        // The discount is added on both sides and cancels, leaving paid minus finalTotal rounded
        // to two places. With paid 10.00 and finalTotal 9.95 the result is 0.05 whatever the
        // discount is.
        val _rounded_cents = round2((paid + toSafeDouble(_discount)) - (toSafeDouble(finalTotal) + toSafeDouble(_discount)))

        // Known mode codes get French labels and unknown values pass through unchanged. The result
        // is used only for the default payment label.
        _changeMod = when (_changeMod) {
            "Cash" -> "Espèces"
            "Card" -> "Carte"
            "Table" -> "Table"
            "Canceled" -> "Annulé"
            "Hold" -> "En attente"
            "Points" -> "Points"
            else -> _changeMod
        }

        // The flag is true only when the stored text is "true", ignoring case; a missing key gives
        // "false". It is written back to "false" at the end of this method, so user-report mode
        // lasts for one render.
        val iSDucumentRU = appPreferences.getString("DocumentRUTrequest", "false").toBoolean()
        val _OD = CertificationActivity._OrderNumber
        // An empty receipt date falls back to the transaction date number from
        // CertificationActivity.
        if ("" == _reciptDate) _reciptDate = CertificationActivity._TransactionDateNumber
        // Offline, when MEV is off and this is not a user report, the passed receipt date and
        // transaction id are replaced by the values held in CertificationActivity.
        if (HomeActivity.businessB1.quebec_Mev_IsOn  || iSDucumentRU == true || CertificationActivity.Online) {
            _transactionId = transactionId
        } else {
            _reciptDate = CertificationActivity._OrderDateNumber
            _transactionId = CertificationActivity._TransactionNumber
        }

        val cancellationText = (HomeActivity.languageDAO.getStaticTextTranslation("L_259") ?: "Canceled") + " \n " +
                (HomeActivity.languageDAO.getStaticTextTranslation("L_260") ?: "Cancellation order")

        // 3) DOCUMENT UTILISATEUR texts
        if (iSDucumentRU == true) {
            receiptRefs.legalBusinessName.text = "RAPPORT DE L’UTILISATEUR"
        } else {
            receiptRefs.legalBusinessName.text = HomeActivity.businessB1.business_LegalName.toString()
        }

        // 4) DOCUMENT UTILISATEUR texts
        if (iSDucumentRU == true) {
            receiptRefs.totaldocprice.text = "$" + finalTotal
            // A logged-in employee's first and last name is shown; otherwise the business legal
            // name.
            receiptRefs.nomUtil.text = (

                    if ( empDetails != null && empDetails!!.isLogin) {
                        (empDetails?.data?.account_FName + " " + empDetails?.data?.account_LName ?: HomeActivity.businessB1?.business_LegalName) + " " ?:  HomeActivity.businessB1?.business_LegalName

                    } else {
                        HomeActivity.businessB1?.business_LegalName

                    }

                    )

            receiptRefs.apparel.text = _receipt_Note
        }

        // 2) Order QR code
        if (iSDucumentRU == false) {
            // The URL has the form website/orderNumber?BID=businessId&OrderID=orderNumber.
            val qrcode_url =  HomeActivity.businessB1.business_Website +
                    "/" + CertificationActivity._OrderNumber + "?BID=" + HomeActivity.businessB1.id.toString() +
                    "&OrderID=" + CertificationActivity._OrderNumber
            val _OnOffIndicatorsForQrcodeOnReceipt = appPreferences.getString("OnOffIndicatorsForQrcodeOnReceipt").lowercase(
                Locale.ROOT
            )
            // Both sides are lowercased, so "ON", "On" and "on" all enable the QR code.
            if (_OnOffIndicatorsForQrcodeOnReceipt == "ON".lowercase(Locale.ROOT)) {
                receiptRefs.receiptQrCode.visibility = View.VISIBLE

                val bitmap = generateQRCode(qrcode_url)

                if (bitmap != null) {
                    receiptRefs.receiptQrCode.setImageBitmap(bitmap)

                    // Create a temp file for saving QR
                    val cacheFile = File(context.cacheDir, "qrcode.png")
                    // The bitmap is also written to qrcode.png in the cache and replaced on each
                    // render.
                    saveQRCodeToFile(bitmap, cacheFile)
                }
            } else {
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
        }

        // 5) Preferences -> UI texts part1
        val gper = context.getSharedPreferences("Transaction${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
        val spusersdetail_login = context.getSharedPreferences("MEVQRcode_PaymentText", Context.MODE_PRIVATE)
        val spusersdetail_test = context.getSharedPreferences("NoteText", Context.MODE_PRIVATE)
        val qrcode_urlRP = appPreferences.getString("OnOffIndicatorsForQrcodeOnReceipt").lowercase(Locale.ROOT)

        if (HomeActivity.businessB1.quebec_Mev_IsOn) {
            // The MEV QR code is shown only when a bitmap is available; otherwise it is hidden and
            // a toast is shown.
            val qrBitmap = tryGetMevQrCode()
            if (qrBitmap != null) {
                receiptRefs.paymentQrCode.apply {
                    visibility = View.VISIBLE
                    setImageBitmap(qrBitmap)
                    contentDescription = "MEV QR code"
                }
            } else {
                receiptRefs.paymentQrCode.visibility = View.GONE
                context?.let {
                    Toast.makeText(it, "QR Code not available", Toast.LENGTH_SHORT).show()
                }

            }
        } else {
            receiptRefs.paymentQrCode.visibility = View.GONE
        }


        val PaymentText = spusersdetail_login.getString("MEVQRcode_PaymentText", "") ?: ""
        if (iSDucumentRU == false) receiptRefs.paymentReceipts.text = getValue(PaymentText)
        else receiptRefs.paymentReceipts.visibility = View.GONE

        receiptRefs.paymentReceipts.textSize = 20f
        receiptRefs.paymentReceipts.typeface.isBold
        // The points are read before they are cleared below; they appear only in the default
        // payment label.
        val custemrPoints = appPreferences.getString("custmpoints", "")

        if (iSDucumentRU == false) {
            // The receipt note and order note are joined with " / ". When both are empty, the note
            // field shows the table number instead.
            if ((!order_note.isNullOrEmpty()) || ((_receipt_Note?.length ?: 0) != 0)) {
                val _note = buildString {
                    append(_receipt_Note)
                    if (!order_note.isNullOrEmpty()) {
                        append(" / ")
                        append(order_note)
                    }
                }
                receiptRefs.note.text = _note
                receiptRefs.note.visibility = if (_note.isBlank()) View.GONE else View.VISIBLE
            } else {
                receiptRefs.note.text = CertificationActivity._TableNumber
            }
            receiptRefs.orderNote.textSize = 20f
            receiptRefs.orderNote.typeface.isBold
            receiptRefs.orderNote.text = order_note
            // The literal text "null" is treated the same as a missing order note.
            if (order_note == null || "" == order_note || "null" == order_note) receiptRefs.orderNote.visibility = View.GONE
        }

        // The customer points were read above, and clearing them here means they print on this
        // receipt only.
        appPreferences.saveString("ordernote2", "")
        appPreferences.saveString("custmpoints", "")

        if (HomeActivity.businessB1.quebec_Mev_IsOn ) {
            val spusersdetail_test1 = context.getSharedPreferences("Transaction${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
            var testname = spusersdetail_test1.getString("PsiDatTrans2", "") ?: ""
            val testemail = spusersdetail_test1.getString("PsiDatTra", "") ?: ""
            val testemail1 = spusersdetail_test1.getString("typeofpa", "") ?: ""


            try {
                // TimeZone.getTimeZone falls back to GMT for an unknown zone id instead of
                // throwing.
                val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)

                val inputFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).apply {
                    timeZone = bizTimeZone
                }

                val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                    timeZone = bizTimeZone
                }

                val date = inputFormat.parse(testname)
                // A string that is not 14 digits from year to second makes parse throw, and the
                // raw value is kept. A parsed value is printed as "yyyy-MM-dd HH:mm:ss".
                val formattedDate = outputFormat.format(date ?: "")
                testname = formattedDate
            } catch (e: java.lang.Exception) {
                // keep the unformatted value
            }
            // The offset is only logged; it does not change the printed date.
            val timezoneOffset = getQuebecTimezoneOffset()
            Log.d("MEV-Timezone", "Current offset: $timezoneOffset")
                // The MEV payment line is the payment type, then PsiDatTra, then the reformatted
                // PsiDatTrans2, joined with no separator.
                receiptRefs.paymentDate.text = testemail1+testemail+testname

        } else {
            receiptRefs.paymentDate.visibility = View.GONE
        }

        receiptRefs.paymentDate.textSize = 20f
        receiptRefs.paymentDate.typeface.isBold

        receiptRefs.paymentNote.text = gper.getString("PsiNoTrans2", "") ?: ""

        // Known statuses need no extra handling here
        val M_hold = if (_receipt_Note?.length!! > 0) _receipt_Note else ""
        when (M_hold) {
            "Canceled" -> {}
            "Dine In" -> {}
            "Take out" -> {}
            "Table" -> {}
            "Points" -> {}
            "Hold" -> {}
            "Card" -> {}
            "Cash" -> {}
        }

        receiptRefs.paymentNote.textSize = 20f
        receiptRefs.paymentNote.typeface.isBold
        receiptRefs.note.textSize = 20f
        receiptRefs.note.typeface.isBold

        // Items / combos
        findViewById<LinearLayout>(R.id.item_container).removeAllViews()



        // 6) Logo
        HomeActivity.businessB1?.let { Log.d("HomeActivity.businessB1.bLogo_File_Bytes ", it.bLogo_File_Bytes) }
        val isLogo = appPreferences.getString("OnOffIndicatorsForBusinessLogoOnReceipt").lowercase(
            Locale.ROOT
        )
        // The logo is loaded only when its preference reads ON, ignoring case.
        if (isLogo == "ON".lowercase(Locale.ROOT)) {
            receiptRefs.receiptLogo.visibility = View.VISIBLE
            HomeActivity.businessB1?.let {
                 var ba = it.bLogo_File_Bytes
                Utils.imageGlideLoader(ba, receiptRefs.root.context, receiptRefs.receiptLogo)
            }

        } else {
            receiptRefs.receiptLogo.visibility = View.GONE
        }



        // 7) Business info visibility / texts
        if (iSDucumentRU == false) {
            receiptRefs.legalBusinessName.text = HomeActivity.businessB1.business_LegalName.toString()

            val brand = HomeActivity.businessB1?.business_BrandName?.trim()?.toString() ?: ""
            val legal = HomeActivity.businessB1?.business_LegalName?.trim()?.toString() ?: ""
            // When the brand and legal names match, ignoring case, only the brand is shown.
            // Otherwise each name is shown only if it is not empty.
            if (brand.equals(legal, ignoreCase = true) && brand.isNotEmpty()) {
                receiptRefs.businessName.text = brand
                receiptRefs.legalBusinessName.visibility = View.GONE
            } else {
                receiptRefs.businessName.text = brand
                receiptRefs.legalBusinessName.text = legal
                receiptRefs.legalBusinessName.visibility = if (legal.isNotEmpty()) View.VISIBLE else View.GONE
            }
            receiptRefs.businessName.visibility = if (brand.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            // In report mode the legal-name field carries the report title set earlier.
            receiptRefs.legalBusinessName.visibility = View.VISIBLE
        }

        // 8) Tax info block
        var details = ""
        // The report lists name, reference and registration number. A normal receipt also adds the
        // rate, as "name(reference) amount% : number".
        if (iSDucumentRU == true) {
            for (item in HomeActivity.taxe_b1) {
                if (item.tax_Active) {
                    val text = item.tax_name
                    val valueTax_Reference = item.tax_Reference
                    val tax_Registring_Nmber = item.tax_Registring_Nmber
                    details += "$text($valueTax_Reference) : $tax_Registring_Nmber\n"
                }
            }
        } else {
            for (item in HomeActivity.taxe_b1) {
                if (item.tax_Active) {
                    val text = item.tax_name
                    val valueTax_Reference = item.tax_Reference
                    val valueTax_Amount = item.tax_Amount
                    val valueTax_Registring_Nmber = item.tax_Registring_Nmber
                    details += "$text($valueTax_Reference) $valueTax_Amount% : $valueTax_Registring_Nmber\n"
                }
            }
        }
        receiptRefs.taxInfo.text = details

        // 9) Transaction + dates
          val transactionText = if (iSDucumentRU == true) {
            "#$_transactionId"
        } else {
            val label = HomeActivity.languageDAO.getStaticTextTranslation("L_162") ?: "TRANSACTION"
            "$label #$_transactionId"
        }
        receiptRefs.transactionInfo.text = transactionText

        // The receipt date is parsed as ISO "yyyy-MM-dd'T'HH:mm:ss" and only its layout changes,
        // because both formats use the same time zone. Any other form throws and is shown as
        // given.
        val date = try {
            val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val d = inputFormat.parse(_reciptDate)
            outputFormat.format(d ?: "")
        } catch (e: Exception) {
            _reciptDate
        }

        // This is used for the MEV-WEB line in report mode. A null note or one that is not a
        // compact timestamp throws, and the note is kept unchanged.
        var orderNoteDate = order_note
        try {
            val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)
            val inputFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val date2 = inputFormat.parse(order_note)
            orderNoteDate = outputFormat.format(date2 ?: "")
        } catch (e: Exception) {
            // keep the unformatted value
        }


        // This second parse accepts the compact 14-digit form. Only _reciptDate changes, which
        // feeds the SRS line in report mode; the date shown at the date field was fixed above.
        try {
            val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)
            val inputFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val t = inputFormat.parse(_reciptDate)
            _reciptDate= outputFormat.format(t ?: "")
        } catch (e: Exception) {
            _reciptDate
        }




        if (iSDucumentRU == true) {
            receiptRefs.paymentReceipts.text = "SRS : $_reciptDate"+ "\nMEV-WEB : $orderNoteDate"

        }

        var textNote = spusersdetail_test.getString("NoteText", "") ?: ""
        // The note text is dropped when it matches the payment text, so the same line does not
        // print twice.
        if (PaymentText == textNote) textNote = ""

        if (iSDucumentRU == false) {
            receiptRefs.date.text = date

            // Missing name parts fall back to " Sample Till". Without a logged-in employee, the
            // line reads " Demo Register".
            receiptRefs.servedBy.text = if (empDetails != null  && empDetails!!.isLogin) {
                (HomeActivity.languageDAO.getStaticTextTranslation("L_164") ?: "You were served by") + " : " +
                        (empDetails?.data?.account_FName ?: " Sample Till") + " " + (empDetails?.data?.account_LName ?: " Sample Till") + " " + textNote
            } else {
                (HomeActivity.languageDAO.getStaticTextTranslation("L_164") ?: "You were served by") + " Demo Register" + textNote
            }
        }

        // 10) Rendering flags
        _addCopy = false

        // The flag is assigned on every call, so a cancel from an earlier receipt does not carry
        // over.
        _addCopy = isCancelLocal == true
        val filteredCategory = HomeActivity.mainCategory

        // 11) Actual rendering
        renderEverythingNonMutating(
            iSDucumentRU,
            orderArray,
            orderCombo2,
            filteredCategory,
        )

        // Footer blocks
        receiptRefs.orderInfo.text = if (iSDucumentRU == true) {
            // Report mode puts the order note here instead of the ORDER label.
            order_note ?: ""
        } else {
            (HomeActivity.languageDAO.getStaticTextTranslation("L_163") ?: "ORDER") + " :"
        }

        if (iSDucumentRU == false) {
            receiptRefs.orderInfo2.text = " # ${CertificationActivity._OrderNumber}"

            val subTotalText = HomeActivity.languageDAO.getStaticTextTranslation("L_46") ?: "SUB-TOTAL"
            val decimal = toSafeBigDecimal(subtotal).ceilTo(2)
            // A local cancel prints 0.00 for the subtotal, and the same rule applies to the taxes
            // and the total.
            val decimal1 = if (isCancelLocal) "0.00" else decimal.formatMoney()

            findViewById<TextView>(R.id.subtotal)?.apply {
                text = "$subTotalText: $decimal1 $currency"
            }

            val taxContainer = findViewById<LinearLayout>(R.id.taxContainer)
            taxContainer.removeAllViews() // Clear previous views if any

            Log.d("printing All tax  :" , taxes.toString())
            // Only active taxes are listed. Both fixed and percentage types print the precomputed
            // tax_AmountCal. A null or unknown type, or a failure while formatting, leaves 0.00.
            taxes.orEmpty().filter { it.tax_Active }.forEach { taxe ->
                val key = taxe.tax_Type?.trim()?.lowercase() ?: ""
                var amountStr = "0.00"

                try {amountStr = when (key) {
                    "fixed" ->  toSafeBigDecimal(taxe.tax_AmountCal).formatMoney(isCancelLocal)
                    "percentage", "percent", "%" -> toSafeBigDecimal(taxe.tax_AmountCal).formatMoney(isCancelLocal)
                    else -> "0.00"
                }}catch (e:Exception){

                }

                var taxName = taxe.tax_naming.orEmpty()


                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                    // With MEV on, the row uses tax_name instead of tax_naming.
                    taxName = taxe.tax_name.orEmpty() // Override the tax name
                }

                val rowLayout = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.END
                }

                // TextView for tax name
                val txtTaxName = TextView(context).apply {
                    text = taxName
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    layoutParams = LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // The name takes all the free width and is aligned to the end, which keeps the
                    // separator and amount at the right edge.
                    gravity = Gravity.END

                }

                // TextView for separator
                val txtSeparator = TextView(context).apply {
                    text = " : "
                    textSize = 20f
                    setTextColor(Color.BLACK)

                }

                // TextView for amount

                val txtTaxAmount = TextView(context).apply {
                    text = "$amountStr $currency"
                    textSize = 20f
                    setTextColor(Color.BLACK)
                }

                rowLayout.addView(txtTaxName)
                rowLayout.addView(txtSeparator)
                rowLayout.addView(txtTaxAmount)


                taxContainer.addView(rowLayout)
            }


            // A discount is printed only when it is negative; text that is not a number counts as
            // 0 and hides the row. String.format uses the default locale, so the decimal mark may
            // be a comma.
            val dVal = discount.toDoubleOrNull() ?: 0.0
            if (dVal < 0.0) {
                val s = String.format("%.2f", dVal) // string for display
                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                    findViewById<TextView>(R.id.discount)?.apply {
                        text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_256") ?: "Bon réduction"}: $s $currency"
                    }
                } else {
                    findViewById<TextView>(R.id.discount)?.apply {
                        text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_256") ?: "Discount"}:$s $currency"
                    }
                }
            } else findViewById<TextView>(R.id.discount)?.visibility = View.GONE

            val decimal3 = toSafeBigDecimal(finalTotal).ceilTo(2)
            val decimal4 = if (isCancelLocal) "0.00" else decimal3.formatMoney()
            findViewById<TextView>(R.id.total)?.apply {
                text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_43") ?: "TOTAL"}: $decimal4 $currency"
            }


            // Tip
            if (tip > 0.0) {
                findViewById<TextView>(R.id.tip)?.apply {
                    text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_152") ?: "TIP"}: ${Utils.truncateToTwoDecimals(tip)} $currency"
                }
            } else findViewById<TextView>(R.id.tip)?.visibility = View.GONE

            // Totals
            var paid1 = requestedAmount / 100.00
            val received = decimal3.toString().toDouble()

            // Both branches give paid1 minus received, so grandTotal works out to the requested
            // amount up to floating-point error. With a total of 12.34 and requestedAmount 1235,
            // diff is 0.01 and grandTotal is 12.35.
            val diff = if (paid1 < received) -(received - paid1) else paid1 - received
            val grandTotal = if (diff > 0.0) {
            decimal3.toString().toDouble() + diff
            } else {
                val diff1 = removeSign(diff)
                decimal3.toString().toDouble() - diff1
            }
         val paidstr = HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"
            // A local cancel leaves the status empty, a refund shows the refund label, and
            // anything else shows Paid. The unpaid and points branches below may replace it.
            val isRefundstate = if (isrefund)  (HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund") else paidstr
            val isCancelstate = if (isCancelLocal) "" else isRefundstate
            receiptRefs.paidUnpaidText.text = isCancelstate

            if (change > 0.0) {
                receiptRefs.changeText.visibility = View.VISIBLE
                receiptRefs.changeText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_36") ?: "Change"} : ${Utils.truncateToTwoDecimals(change)} $currency"
            } else {
                receiptRefs.changeText.visibility = View.GONE
            }

            // Payment label
            receiptRefs.paymentMethod.text = buildString {
                // This default label holds the mode, the points and " / ". For hold, card, cash
                // and points it is replaced by the translated label alone, so the points show only
                // for other modes.
                append(_changeMod); append("\n"); append(custemrPoints); append(" / ")
            }.toString()
            if (paymentMode.equals("hold", ignoreCase = true)) {
                receiptRefs.paymentMethod.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_39") ?: "Hold") + " / "
            } else if (paymentMode.equals("Card", ignoreCase = true)) {
                receiptRefs.paymentMethod.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_49") ?: "Card") + " / "
            } else if (paymentMode.equals("Cash", ignoreCase = true)) {
                receiptRefs.paymentMethod.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_50") ?: "Cash") + " / "
            } else if (paymentMode.equals("Points", ignoreCase = true)) {
                receiptRefs.paymentMethod.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_167") ?: "Points") + " / "
                receiptRefs.paidUnpaidText.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid") + " " + (HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Points")
            }
            applyTextColorToAllTextViews(this)


            // Paid/unpaid display logic
            if (isReservation) {
                if (decimal3.toString().toDouble()> 0.0 ) {
                    receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                    receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                } else receiptRefs.unPaidText.visibility = View.GONE

                if (tip > 0) {
                    receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                } else receiptRefs.paidText.visibility = View.GONE
            } else {
                if (isAfterSplitter) {
                    // After a split with money still unpaid, the rounding and amount-due rows are
                    // hidden. Otherwise they are made visible, and the checks further down may
                    // still hide them.
                    if (unPaid > 0.0) {
                        if (unpaidAmount.toDouble() > 0) {
                            // unpaidAmount and splitted_Amount are in cents while tip is already
                            // in currency units. A split of 500 with a tip of 1.5 prints 6.50.
                            receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(unpaidAmount.toDouble() / 100.0)} $currency"
                            receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                        } else receiptRefs.unPaidText.visibility = View.GONE

                        if (splitted_Amount.toDouble() + tip > 0) {
                            receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(splitted_Amount.toDouble() / 100.0 + tip)} $currency"
                        } else receiptRefs.paidText.visibility = View.GONE

                        receiptRefs.tvArrondissment.visibility = View.GONE
                        receiptRefs.tvMountant.visibility = View.GONE
                    } else {
                        if (unpaidAmount.toDouble() > 0) {
                            receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(unpaidAmount.toDouble() / 100.0)} $currency"
                            receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                        } else receiptRefs.unPaidText.visibility = View.GONE

                        if (splitted_Amount.toDouble() + tip > 0) {
                            receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(splitted_Amount.toDouble() / 100.0 + tip)} $currency"
                        } else receiptRefs.paidText.visibility = View.GONE

                        receiptRefs.tvArrondissment.visibility = View.VISIBLE
                        receiptRefs.tvMountant.visibility = View.VISIBLE
                    }
                } else {
                    // A cancelled receipt is recognised by matching the translated cancel label,
                    // ignoring case, not a fixed code.
                    if (_receipt_Note.equals((HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"), ignoreCase = true)) {
                        if (decimal3.toString().toDouble() > 0.0) {
                            receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                            receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
                        } else receiptRefs.unPaidText.visibility = View.GONE

                        if (tip > 0) {
                            receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                        } else receiptRefs.paidText.visibility = View.GONE

                        receiptRefs.tvArrondissment.visibility = View.GONE
                        receiptRefs.tvMountant.visibility = View.GONE
                     } else if (paymentMode.equals("hold", ignoreCase = true)) {
                            if (decimal3.toString().toDouble() > 0.0) {
                                receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                                receiptRefs.paidUnpaidText.text =HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                            } else receiptRefs.unPaidText.visibility = View.GONE

                            if (tip > 0) {
                                receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                            } else receiptRefs.paidText.visibility = View.GONE
                        }
                     else if (paymentMode.equals("Card", ignoreCase = true)) {
                                receiptRefs.unPaidText.visibility = View.GONE
                                // For card, the paid line is the requested amount plus the tip.
                                if ((paid1 + tip) > 0.0) {
                                    receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(paid1 + tip)} $currency"
                                } else receiptRefs.paidText.visibility = View.GONE
                            }
                     else if (paymentMode.equals("Cash", ignoreCase = true)) {
                                    receiptRefs.unPaidText.visibility = View.GONE
                                    // For cash, the paid line shows the amount tendered: change
                                    // plus the amount applied plus the tip. A total of 12.34 with
                                    // 7.66 change prints 20.00.
                                    if ((change + paid1 + tip) > 0.0) {
                                        receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(change + paid1 + tip)} $currency"
                                    } else receiptRefs.paidText.visibility = View.GONE
                                }
                     else if (paymentMode.equals("Points", ignoreCase = true)) {
                                        receiptRefs.unPaidText.visibility = View.GONE
                                        if (tip > 0.0) {
                                            receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)}$currency"
                                        } else receiptRefs.paidText.visibility = View.GONE
                                        } else {
                                            if (decimal3.toString().toDouble() > 0.0) {
                                                receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                                                receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                                            } else receiptRefs.unPaidText.visibility = View.GONE

                                            if (tip > 0) {
                                                receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                                            } else receiptRefs.paidText.visibility = View.GONE
                                        }
                                    }
                                }

            // amounts due/decimals
            if (grandTotal > 0.0) {
                if (diff == 0.0) receiptRefs.tvArrondissment.visibility = View.GONE
                else receiptRefs.tvArrondissment.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_155") ?: "Rounding decimal"}: ${Utils.truncateToTwoDecimals(diff).toDouble()} $currency"



                if (grandTotal > 0) {
                    receiptRefs.tvMountant.text =
                        "${HomeActivity.languageDAO.getStaticTextTranslation("L_153") ?: "Amount Due"}:  ${Utils.truncateToTwoDecimals(grandTotal)} $currency"
                } else receiptRefs.tvMountant.visibility = View.GONE
            } else {
                receiptRefs.tvArrondissment.visibility = View.GONE
                receiptRefs.tvMountant.visibility = View.GONE
            }

            // Both rows are hidden when the rounding line reads exactly 0.00 with the current
            // label and currency.
            if (receiptRefs.tvArrondissment.text == "${HomeActivity.languageDAO.getStaticTextTranslation("L_155") ?: "Rounding decimal"}: 0.00 $currency") {
                receiptRefs.tvArrondissment.visibility = View.GONE
                receiptRefs.tvMountant.visibility = View.GONE
            }

            // This check has the last word on the rounding rows. Zero hides both rows, and any
            // other value replaces the diff text written above with _rounded_cents.
            if (_rounded_cents == 0.0) {
                receiptRefs.tvArrondissment.visibility = View.GONE
                receiptRefs.tvMountant.visibility = View.GONE
            } else {
                if (_rounded_cents == 0.0) receiptRefs.tvArrondissment.visibility = View.GONE
                else receiptRefs.tvArrondissment.text =
                    "${HomeActivity.languageDAO.getStaticTextTranslation("L_155") ?: "Rounding decimal"}: $_rounded_cents $currency"

                if (grandTotal > 0.0) {
                    receiptRefs.tvMountant.text =
                        "${HomeActivity.languageDAO.getStaticTextTranslation("L_153") ?: "Amount Due"}: ${Utils.truncateToTwoDecimals(grandTotal)} $currency"
                } else receiptRefs.tvMountant.visibility = View.GONE
            }
        }

        // This clears user-report mode, so the next receipt renders normally unless the flag is
        // set again.
        appPreferences.saveString("DocumentRUTrequest", "false")
    }


}
