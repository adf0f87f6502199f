/*
 * Builds a printable restaurant receipt, or a user document report, as a vertical Android
 * LinearLayout, and can draw it into a 576-pixel-wide bitmap. Construction inflates one of three
 * layouts and wraps its binding in a ReceiptRefs adapter, so setReceiptData can fill the same
 * named views whichever layout is active. setReceiptData combines its order lists, amounts and
 * payment mode with static state on HomeActivity and CertificationActivity and with
 * SharedPreferences values, sets header, tax, date and total texts, and calls the two render
 * methods that append item and combo rows to the item container. At the end it writes back three
 * preference keys, including the document request flag that chose the layout.
 */
package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.DocumentrequestBinding
import com.torvolio.restopos.databinding.ReceiptLayoutBinding
import com.torvolio.restopos.databinding.ReciptmevBinding
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import java.util.Date
import java.util.TimeZone
import android.view.Gravity
import android.widget.Toast
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.widget.ImageView
import androidx.core.graphics.createBitmap
import androidx.core.view.isVisible
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import com.torvolio.restopos.ui.activity.auth.login.ITemX
import java.io.FileOutputStream
import android.graphics.Typeface
import android.annotation.SuppressLint

/**
 * Receipt view built mostly in code on top of one inflated layout. Callers construct it, which
 * fixes the layout from the MEV flag and the DocumentRUTrequest preference, then call
 * setReceiptData with the order and can call toBitmap to print. The annotation silences lint about
 * concatenated strings passed to setText, which this class does throughout.
 */
@SuppressLint("SetTextI18n")
class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set from isCancelLocal in setReceiptData before rendering. When true, plain items are priced
     * with calTotalForNormalOrderisCopy, and items and combos with a non-zero PriceCopy value get
     * a second row.
     */
    private var _addCopy = false
    /**
     * Refund flag, replaced on every setReceiptData call. signedMoney prints a leading minus under
     * this flag whatever the amount's own sign; plain-item ingredients instead negate the value
     * and take their sign from the result.
     */
    private var _isRefund = false
    // Layout
    private lateinit var receiptRefs: ReceiptRefs
    /**
     * Binding inflated by switchLayout and attached to this view; the rest of the class reaches
     * its views through receiptRefs, the typed wrapper around it.
     */
    private var binding: ViewBinding? = null
    /**
     * Running sum that the render methods add discount amounts to, including amounts for rows they
     * do not display. Nothing in the class resets it, so it keeps growing across setReceiptData
     * calls on the same view.
     */
    private var totalDiscountCount = 0.0
    /**
     * Suffix printed after every amount. init loads it from the CurrencySELECT preference with "$"
     * as the fallback; it stays empty if init's try block fails before that line.
     */
    var currency: String = ""
    // Data
    var appPreferences: AppPreferences
    /**
     * Parsed in init from the SELECTEDBUSINESS preference.
     */
    private var selectedBusiness: Int = 0
    /**
     * Logged-in employee from Utils.getEmployeeLoginData. setReceiptData prints the employee's
     * names only when this is non-null and isLogin is true; otherwise it falls back to the
     * business name or a demo label.
     */
    var empDetails: EMPLoginResponse? = null

    /**
     * Runs on construction. The layout must be chosen first, because every later line writes
     * through receiptRefs, which switchLayout assigns. The DocumentRUTrequest preference therefore
     * has to be set before the view is created, not just before setReceiptData.
     */
    init {
        Log.d("ReceiptView init","fun called")
        orientation = LinearLayout.VERTICAL

        appPreferences = AppPreferences.getInstance(context)
        // The preference is stored as text. toBoolean gives true only for "true" in any case, so
        // every other value, including the "false" default, selects a receipt layout.
        var documentRU = appPreferences.getString("DocumentRUTrequest", "false").toBoolean()
        switchLayout(HomeActivity.businessB1.quebec_Mev_IsOn,documentRU)

        // A missing or non-numeric value becomes 0.
        selectedBusiness = appPreferences.getString("SELECTEDBUSINESS", "0")?.toIntOrNull() ?: 0

        // The address is set before the try, so it is filled even if a later step throws.
        receiptRefs.address.text =
            HomeActivity.businessAddress.toString()
        // An exception from the logo load, the device id or the preference reads ends the block
        // early and is logged with a fixed message; currency and empDetails then keep their
        // defaults, "" and null.
        try {
            // Loads the logo through the Glide helper whatever the logo preference says;
            // setReceiptData later hides the view when that preference is not ON.
            HomeActivity.businessB1?.let { business ->
                var bIsLogo = business.bLogo_File_Bytes
                Utils.imageGlideLoader(
                    bIsLogo,
                    receiptRefs.root.context,
                receiptRefs.receiptLogo
                )
            }
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // The device identifier shown is the one held statically on CertificationActivity.
            receiptRefs.deviceId.text = CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL

            // Falls back to "$" both when the preference is absent and when getString yields null.
            currency = (appPreferences.getString("CurrencySELECT", "$") ?: "$").toString()

            empDetails = Utils.getEmployeeLoginData(context)


        } catch (e: Exception) {
            Log.d("Error: ", "in Fetching Android Id")
        }
    }

    /**
     * Inflates one layout into this view and rebuilds receiptRefs for it. The document flag wins
     * over useFirstLayout: documentRU true gives DocumentrequestBinding; otherwise useFirstLayout
     * true gives ReciptmevBinding and false gives ReceiptLayoutBinding. Because removeAllViews
     * runs first, calling this after setReceiptData discards every filled text and row, so the
     * data must be set again.
     */
    fun switchLayout(useFirstLayout: Boolean, documentRU: Boolean = false) {
        // Remove existing children before adding a new layout
        removeAllViews()
        receiptRefs = if(documentRU){
            // Inflating with attachToParent true adds the layout root directly to this
            // LinearLayout, so no addView call is needed.
            this.binding = DocumentrequestBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsC(this.binding as DocumentrequestBinding)
        }else if (useFirstLayout) {
            this.binding = ReciptmevBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsB(this.binding as ReciptmevBinding)
        } else
        {
            this.binding = ReceiptLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
            RefsA(this.binding as ReceiptLayoutBinding)
        }

    }
    /**
     * Returns text unchanged unless three conditions hold together: testing mode is off, the MEV
     * flag is on and BaseActivity reports no active internet; then a fixed communication-problem
     * notice replaces it. Null values count as false, so a null testing flag behaves as
     * production, and a null internet state triggers the notice when MEV is on. setReceiptData
     * passes the stored payment text through it.
     */
    fun getValue(text: String):String{
        val testing= HomeActivity.loginData.data?.testinmode ?: false
        val isLogin :Boolean= HomeActivity.businessB1?.quebec_Mev_IsOn ?: false
        val appStatus: Boolean = BaseActivity.isInternetActive.value ?: false
        if (!testing && isLogin && !appStatus){
            return "PROBLÈME DE COMMUNICATION"
        }
        return   text
    }
    /**
     * Recursively sets the text color of all TextViews within the given view hierarchy.
     * @param view The parent view to start the operation from.
     * @param color The ARGB color int to apply.
     */
    private  fun applyTextColorToAllTextViews(view: View, color: Int = Color.BLACK) {
        // TextView is tested before ViewGroup, so TextView subclasses such as buttons are
        // recolored too; the recursion descends only into ViewGroups.
        if (view is TextView) {
            // Set the desired color for the current TextView
            view.setTextColor(color)
        } else if (view is ViewGroup) {
            // If the view is a ViewGroup, iterate through its children
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i)
                // Recursive call on each child
                applyTextColorToAllTextViews(childView, color)
            }
        }
    }

    /**
     * Returns one of two fixed offset strings, chosen by whether daylight saving is in effect in
     * America/Toronto at the moment of the call, not at the receipt's date. setReceiptData only
     * logs the result.
     */
    fun getQuebecTimezoneOffset(): String {
        // This time zone represents the rules used by the province of Quebec (specifically Montreal/Toronto).
        val quebecTimeZone = TimeZone.getTimeZone("America/Toronto")
        val now = Date()

        // 1. Check if the current date falls within the Daylight Saving Time period.
        val isDst = quebecTimeZone.inDaylightTime(now)
        // TimeZone.getTimeZone returns GMT for an id the runtime does not know, so the check below
        // throws only when America/Toronto is unavailable. setReceiptData does not catch that
        // exception, so the whole call would end there.
        val timeZoneId = quebecTimeZone.id

        // Ensure we are checking against the correct time zone ID used for Quebec
        if (timeZoneId != "America/Montreal" && timeZoneId != "America/Toronto" && timeZoneId != "Canada/Eastern") {
            throw IllegalArgumentException("Unsupported timezone for Quebec MEV: $timeZoneId")
        }

        // 2. Return the correct string based on the DST status
        return if (isDst) {
          return "-04:00A" // Daylight Saving Time (Summer)
        } else {
            return "-05:00N" // Standard Time (Winter)

        }
    }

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
        modPai: String = "",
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
        // Fills every section for one order. Units differ by parameter: subtotal, discount and
        // finalTotal are decimal dollar strings; requestedAmount, unpaidAmount and splitted_Amount
        // are integer cents divided by 100 before display; tip, change, paid and unPaid are
        // dollars. The local copies exist because the payment label, date, note, discount and
        // transaction id may be replaced below.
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
        // The refund flag is set from isrefund on every call, so it does not carry over.
        _isRefund = isrefund

        // The discount is added to both sides and cancels, so this is paid minus finalTotal
        // rounded to cents: paid 20.00 with finalTotal "19.98" gives 0.02. toSafeDouble turns an
        // unparsable total into 0.0. At the end of the method this value alone decides whether the
        // rounding and amount-due lines stay visible.
        val _rounded_cents = round2((paid + _discount.toSafeDouble()) - (finalTotal.toSafeDouble() + _discount.toSafeDouble()))

        // Maps the payment mode to the French label used in the default payment-method line;
        // unknown modes pass through unchanged. All later mode comparisons use the original
        // paymentMode, not this label.
        _changeMod = when (_changeMod) {
            "Cash" -> "Espèces"
            "Card" -> "Carte"
            "Table" -> "Table"
            "Canceled" -> "Annulé"
            "Hold" -> "En attente"
            "Points" -> "Points"
            else -> _changeMod
        }

        // Read again instead of passed in. The same preference chose the layout in init and is
        // reset to "false" at the end of this method, so a document request affects one call,
        // provided nothing throws before the reset.
        val iSDucumentRU = appPreferences.getString("DocumentRUTrequest", "false").toBoolean()
        // An empty order number falls back to the one CertificationActivity holds.
        val orderNumberShown = orderNumber.ifEmpty { CertificationActivity._OrderNumber }
        if ("" == _reciptDate) _reciptDate = CertificationActivity._TransactionDateNumber
        // With MEV on, a document request or CertificationActivity.Online set, the caller's
        // transaction id and date are kept, the date falling back to the transaction date number
        // when empty. Otherwise both are replaced by CertificationActivity's order date number and
        // transaction number, even when the caller passed values.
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
            // A document request prints a fixed French report title in place of the legal name;
            // for receipts the legal name set here is set again in step 7.
            receiptRefs.legalBusinessName.text = "RAPPORT DE L’UTILISATEUR"
        } else {
            receiptRefs.legalBusinessName.text = HomeActivity.businessB1.business_LegalName.toString()
        }

        // 4) DOCUMENT UTILISATEUR texts
        if (iSDucumentRU == true) {
            // The document total is prefixed with a literal "$" rather than the currency field,
            // and finalTotal is printed as given, without rounding.
            receiptRefs.totaldocprice.text = "$" + finalTotal
            // For a logged-in employee the user line shows first and last name with a trailing
            // space; otherwise it shows the business legal name.
            receiptRefs.nomUtil.text = (

                    if ( empDetails != null && empDetails!!.isLogin) {
                        (empDetails?.data?.account_FName + " " + empDetails?.data?.account_LName ?: HomeActivity.businessB1?.business_LegalName) + " " ?:  HomeActivity.businessB1?.business_LegalName

                    } else {
                        HomeActivity.businessB1?.business_LegalName

                    }

                    )

            // The document layout shows the receipt note in its apparel view.
            receiptRefs.apparel.text = _receipt_Note
        }

        // 2) Order QR code
        if (iSDucumentRU == false) {
            // The QR payload is website/order?BID=businessId&OrderID=order, with orderNumberShown
            // used twice: website W, order 42 and business id 7 give "W/42?BID=7&OrderID=42". The
            // string always contains those separators, so generateQRCode never takes its
            // blank-input path from here.
            val qrcode_url =  HomeActivity.businessB1.business_Website +
                    "/" + orderNumberShown + "?BID=" + HomeActivity.businessB1.id.toString() +
                    "&OrderID=" + orderNumberShown
            // Lowercasing both sides with Locale.ROOT makes the test case-insensitive and
            // independent of the device language, so "on", "On" and "ON" all show the QR code; a
            // missing preference hides it.
            val _OnOffIndicatorsForQrcodeOnReceipt = appPreferences.getString("OnOffIndicatorsForQrcodeOnReceipt").lowercase(
                Locale.ROOT
            )
            if (_OnOffIndicatorsForQrcodeOnReceipt == "ON".lowercase(Locale.ROOT)) {
                receiptRefs.receiptQrCode.visibility = View.VISIBLE

                // generateQRCode also posts its own image update to this view. Setting the bitmap
                // directly here makes it present at once, before posted runnables run, for example
                // when toBitmap is called right after this method.
                val bitmap = generateQRCode(qrcode_url)

                if (bitmap != null) {
                    receiptRefs.receiptQrCode.setImageBitmap(bitmap)

                    // Create a temp file for saving QR
                    val cacheFile = File(context.cacheDir, "qrcode.png")
                    // The PNG goes to the same cache file name every time, replacing the previous
                    // order's code.
                    saveQRCodeToFile(bitmap, cacheFile)
                }
            } else {
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
        }

        // 5) Preferences -> UI texts part1
        val gper = context.getSharedPreferences("Transaction${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
        // The payment text and the note text live in their own preference files, each under a key
        // of the same name.
        val spusersdetail_login = context.getSharedPreferences("MEVQRcode_PaymentText", Context.MODE_PRIVATE)
        val spusersdetail_test = context.getSharedPreferences("NoteText", Context.MODE_PRIVATE)
        val qrcode_urlRP = appPreferences.getString("OnOffIndicatorsForQrcodeOnReceipt").lowercase(Locale.ROOT)

        // Under MEV the payment QR image comes from the stored MEV_QRCODE preference, not from
        // generateQRCode. When it cannot be decoded the view is hidden and a short toast tells the
        // user.
        if (HomeActivity.businessB1.quebec_Mev_IsOn) {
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


        // Receipts show the stored payment text, swapped by getValue for the offline notice when
        // it applies. Document requests hide the view, and the SRS line written into it later
        // stays hidden.
        val PaymentText = spusersdetail_login.getString("MEVQRcode_PaymentText", "") ?: ""
        if (iSDucumentRU == false) receiptRefs.paymentReceipts.text = getValue(PaymentText)
        else receiptRefs.paymentReceipts.visibility = View.GONE

        receiptRefs.paymentReceipts.textSize = 20f
        receiptRefs.paymentReceipts.typeface.isBold
        // Read before the key is cleared below, so the customer points appear on this receipt only
        // and are gone for the next one.
        val custemrPoints = appPreferences.getString("custmpoints", "")

        if (iSDucumentRU == false) {
            // The note joins the receipt note and the order note with " / ": "Table 5" and "no
            // onions" give "Table 5 / no onions", and an empty receipt note with an order note
            // gives " / no onions". With neither, the table number from CertificationActivity is
            // shown instead.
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
            // The order note is hidden for null, empty or the literal text "null".
            if (order_note == null || "" == order_note || "null" == order_note) receiptRefs.orderNote.visibility = View.GONE
        }

        // Both keys are one-shot: they are cleared on every call, whether or not this receipt used
        // them.
        appPreferences.saveString("ordernote2", "")
        appPreferences.saveString("custmpoints", "")

        // The MEV date line concatenates three stored strings from the per-business file: the
        // payment type, then PsiDatTra, then the PsiDatTrans2 timestamp.
        if (HomeActivity.businessB1.quebec_Mev_IsOn ) {
            val spusersdetail_test1 = context.getSharedPreferences("Transaction${HomeActivity.businessB1.id}", Context.MODE_PRIVATE)
            var testname = spusersdetail_test1.getString("PsiDatTrans2", "") ?: ""
            val testemail = spusersdetail_test1.getString("PsiDatTra", "") ?: ""
            val testemail1 = spusersdetail_test1.getString("typeofpa", "") ?: ""


            try {
                // A 14-digit yyyyMMddHHmmss value is reparsed in the business time zone and
                // printed as yyyy-MM-dd HH:mm:ss; both formats share the zone, so the clock time
                // is unchanged. Any failure, including an empty value, leaves the raw text in
                // place.
                val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)

                val inputFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).apply {
                    timeZone = bizTimeZone
                }

                val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                    timeZone = bizTimeZone
                }

                val date = inputFormat.parse(testname)
                val formattedDate = outputFormat.format(date ?: "")
                testname = formattedDate
            } catch (e: java.lang.Exception) {
                // keep the unformatted value
            }
            // The offset is computed only for the log. This line is outside the try, so if
            // getQuebecTimezoneOffset throws, setReceiptData stops here.
            val timezoneOffset = getQuebecTimezoneOffset()
            Log.d("MEV-Timezone", "Current offset: $timezoneOffset")
                receiptRefs.paymentDate.text = testemail1+testemail+testname

        } else {
            receiptRefs.paymentDate.visibility = View.GONE
        }

        receiptRefs.paymentDate.textSize = 20f
        receiptRefs.paymentDate.typeface.isBold

        // Empty when the per-business file has no PsiNoTrans2 entry.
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
        // Logo visibility follows the OnOffIndicatorsForBusinessLogoOnReceipt preference with the
        // same case-insensitive ON test as the QR code; when shown, the logo is loaded again from
        // the current business bytes.
        val isLogo = appPreferences.getString("OnOffIndicatorsForBusinessLogoOnReceipt").lowercase(
            Locale.ROOT
        )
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
            // Brand and legal names are compared trimmed and case-insensitively: brand "Bistro"
            // with legal "BISTRO" prints only "Bistro". Different values print both lines, and
            // each line is hidden when its value is empty.
            receiptRefs.legalBusinessName.text = HomeActivity.businessB1.business_LegalName.toString()

            val brand = HomeActivity.businessB1?.business_BrandName?.trim()?.toString() ?: ""
            val legal = HomeActivity.businessB1?.business_LegalName?.trim()?.toString() ?: ""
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
            // In a document request the legal-name view carries the report title set in step 3, so
            // it is forced visible.
            receiptRefs.legalBusinessName.visibility = View.VISIBLE
        }

        // 8) Tax info block
        var details = ""
        // Each active tax in HomeActivity.taxe_b1 adds one line ending in a newline. Document
        // requests print name(reference) : registration; receipts add the rate, as name(reference)
        // amount% : registration. Inactive taxes are skipped, and an empty list leaves the text
        // blank.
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
            // Receipts prefix the transaction id with the translated label or "TRANSACTION";
            // document requests print only "#" and the id.
            val label = HomeActivity.languageDAO.getStaticTextTranslation("L_162") ?: "TRANSACTION"
            "$label #$_transactionId"
        }
        // The id shown is the one chosen in the MEV/online branch near the top of the method.
        receiptRefs.transactionInfo.text = transactionText

        // The receipt date is expected as yyyy-MM-dd'T'HH:mm:ss and is printed as yyyy-MM-dd
        // HH:mm:ss in the business zone; any other shape is printed unchanged. This runs on
        // _reciptDate before the compact reparse below, so it never sees that result.
        val date = try {
            val bizTimeZone = TimeZone.getTimeZone(HomeActivity.businessB1.address.timeZoneName)
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply { timeZone = bizTimeZone }
            val d = inputFormat.parse(_reciptDate)
            outputFormat.format(d ?: "")
        } catch (e: Exception) {
            _reciptDate
        }

        // In document requests the order note carries the MEV-WEB timestamp. A compact
        // yyyyMMddHHmmss value is reformatted; anything else, including null, keeps its original
        // value through the caught exception.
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


        // Reformats the compact form of the receipt date for the SRS line; only a successful parse
        // changes _reciptDate.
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
            // The document text lists the SRS date and the MEV-WEB date on two lines.
            receiptRefs.paymentReceipts.text = "SRS : $_reciptDate"+ "\nMEV-WEB : $orderNoteDate"

        }

        // The note text is appended to the served-by line unless it equals the payment text, so
        // the same text does not print twice.
        var textNote = spusersdetail_test.getString("NoteText", "") ?: ""
        if (PaymentText == textNote) textNote = ""

        if (iSDucumentRU == false) {
            receiptRefs.date.text = date

            // A logged-in employee is shown by first and last name, with a placeholder for either
            // missing part; otherwise a demo register label is used. textNote is appended
            // directly, with a space before it only in the employee branch.
            receiptRefs.servedBy.text = if (empDetails != null  && empDetails!!.isLogin) {
                (HomeActivity.languageDAO.getStaticTextTranslation("L_164") ?: "You were served by") + " : " +
                        (empDetails?.data?.account_FName ?: " Sample Till") + " " + (empDetails?.data?.account_LName ?: " Sample Till") + " " + textNote
            } else {
                (HomeActivity.languageDAO.getStaticTextTranslation("L_164") ?: "You were served by") + " Demo Register" + textNote
            }
        }

        // 10) Rendering flags
        _addCopy = false

        // Copy mode follows isCancelLocal and must be set before rendering, because both render
        // methods read _addCopy and _isRefund while building rows.
        _addCopy = isCancelLocal == true
        // The whole HomeActivity.mainCategory list is the menu that order lines are looked up in;
        // lines whose category or item is not found there are not printed. The container was
        // cleared above, so rows from an earlier call are not repeated.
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
            // Document requests show the raw order note here; receipts show the translated ORDER
            // label, with the number in orderInfo2.
            order_note ?: ""
        } else {
            (HomeActivity.languageDAO.getStaticTextTranslation("L_163") ?: "ORDER") + " :"
        }

        if (iSDucumentRU == false) {
            // From here to the end of this block is receipts only; document requests keep the
            // layout's own texts for totals, taxes and payment lines.
            receiptRefs.orderInfo2.text = " # $orderNumberShown"

            val subTotalText = HomeActivity.languageDAO.getStaticTextTranslation("L_46") ?: "SUB-TOTAL"
            // The subtotal is rounded up to the cent by ceilTo: "12.341" prints 12.35. An
            // unparsable subtotal becomes zero, and a local cancellation prints 0.00 whatever the
            // value.
            val decimal = subtotal.toSafeBigDecimal().ceilTo(2)
            val decimal1 = if (isCancelLocal) "0.00" else decimal.formatMoney()

            // The safe call skips the line when the active layout has no view with this id.
            findViewById<TextView>(R.id.subtotal)?.apply {
                text = "$subTotalText: $decimal1 $currency"
            }

            val taxContainer = findViewById<LinearLayout>(R.id.taxContainer)
            taxContainer.removeAllViews() // Clear previous views if any

            Log.d("printing All tax  :" , taxes.toString())
            // Only active taxes get a row. Fixed and percentage types both print the precomputed
            // tax_AmountCal; any other type or a conversion error prints 0.00, and a cancellation
            // prints 0.00 through formatMoney(isCancelLocal).
            taxes.orEmpty().filter { it.tax_Active }.forEach { taxe ->
                val key = taxe.tax_Type?.trim()?.lowercase() ?: ""
                var amountStr = "0.00"

                try {amountStr = when (key) {
                    "fixed" ->  taxe.tax_AmountCal.toSafeBigDecimal().formatMoney(isCancelLocal)
                    "percentage", "percent", "%" -> taxe.tax_AmountCal.toSafeBigDecimal().formatMoney(isCancelLocal)
                    else -> "0.00"
                }}catch (e:Exception){

                }

                // The tax label is tax_naming normally and tax_name when MEV is on; null becomes
                // empty.
                var taxName = taxe.tax_naming.orEmpty()


                if (HomeActivity.businessB1.quebec_Mev_IsOn) {
                    taxName = taxe.tax_name.orEmpty() // Override the tax name
                }

                // Row layout: the name takes the remaining width (weight 1) and is right-aligned,
                // followed by the separator and the amount at their natural width, so the amounts
                // sit against the right edge.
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


            // Only a negative discount is printed; zero, positive or unparsable values hide the
            // line. "-2.5" prints as -2.50, formatted with the device locale, so the decimal mark
            // can be a comma.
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

            // Final total rounded up to the cent; decimal3 is reused below as the amount that the
            // paid and unpaid branches print.
            val decimal3 = finalTotal.toSafeBigDecimal().ceilTo(2)
            val decimal4 = if (isCancelLocal) "0.00" else decimal3.formatMoney()
            findViewById<TextView>(R.id.total)?.apply {
                text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_43") ?: "TOTAL"}: $decimal4 $currency"
            }


            // Tip
            if (tip > 0.0) {
                // The tip goes through Utils.truncateToTwoDecimals; a zero or negative tip hides
                // the line.
                findViewById<TextView>(R.id.tip)?.apply {
                    text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_152") ?: "TIP"}: ${Utils.truncateToTwoDecimals(tip)} $currency"
                }
            } else findViewById<TextView>(R.id.tip)?.visibility = View.GONE

            // Totals
            var paid1 = requestedAmount / 100.00
            // paid1 converts requestedAmount from cents, so 2000 becomes 20.0. diff below is paid1
            // minus the rounded total with its sign kept, and both grandTotal branches reduce to
            // total plus diff, which is paid1: total 19.98 with 2000 cents gives diff 0.02 and
            // grandTotal 20.00, up to floating-point error.
            val received = decimal3.toString().toDouble()

            val diff = if (paid1 < received) -(received - paid1) else paid1 - received
            val grandTotal = if (diff > 0.0) {
            decimal3.toString().toDouble() + diff
            } else {
                val diff1 = removeSign(diff)
                decimal3.toString().toDouble() - diff1
            }
         // Status label: empty for a local cancellation, the refund label for refunds, otherwise
         // Paid. The branches further down may replace it with UnPaid, Canceled or Paid Points.
         val paidstr = HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"
            val isRefundstate = if (isrefund)  (HomeActivity.languageDAO.getStaticTextTranslation("L_264") ?: "Refund") else paidstr
            val isCancelstate = if (isCancelLocal) "" else isRefundstate
            receiptRefs.paidUnpaidText.text = isCancelstate

            if (change > 0.0) {
                // Change is shown only when positive, truncated to two decimals.
                receiptRefs.changeText.visibility = View.VISIBLE
                receiptRefs.changeText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_36") ?: "Change"} : ${Utils.truncateToTwoDecimals(change)} $currency"
            } else {
                receiptRefs.changeText.visibility = View.GONE
            }

            // Payment label
            receiptRefs.paymentMethod.text = buildString {
                // Default payment line: French mode label, newline, customer points and " / ".
                // Hold, Card, Cash and Points, matched case-insensitively, overwrite it with a
                // translated label alone, so the points text appears only for other modes such as
                // Table.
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
                // Points payments also set the status to the translated Paid followed by Points.
                receiptRefs.paidUnpaidText.text = (HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid") + " " + (HomeActivity.languageDAO.getStaticTextTranslation("L_167") ?: "Points")
            }
            // Runs after both render methods, so every TextView in the tree, generated item rows
            // included, ends up black; the text changes that follow do not alter color.
            applyTextColorToAllTextViews(this)


            // Paid/unpaid display logic
            if (isReservation) {
                // Reservation: a positive rounded total prints as unpaid and sets the status to
                // UnPaid; the paid line shows only the tip.
                if (decimal3.toString().toDouble()> 0.0 ) {
                    receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                    receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                } else receiptRefs.unPaidText.visibility = View.GONE

                if (tip > 0) {
                    receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                } else receiptRefs.paidText.visibility = View.GONE
            } else {
                // After a split payment the amounts come from the cent parameters: unpaidAmount
                // 750 prints 7.50 unpaid, and splitted_Amount 1250 with tip 2.0 prints 14.50 paid.
                // unPaid above zero hides the rounding and amount-due lines; otherwise they are
                // made visible, though the checks at the end can hide them again.
                if (isAfterSplitter) {
                    if (unPaid > 0.0) {
                        if (unpaidAmount.toDouble() > 0) {
                            receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(unpaidAmount.toDouble() / 100.0)} $currency"
                            receiptRefs.paidUnpaidText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                        } else receiptRefs.unPaidText.visibility = View.GONE

                        // The test adds cents to dollars, but only to decide whether the line is
                        // shown; the printed value converts cents first.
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
                    // A receipt note equal to the translated Canceled label, ignoring case, prints
                    // the total as unpaid with status Canceled, shows only the tip as paid and
                    // hides the rounding lines.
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
                            // Hold: the rounded total prints as unpaid and the tip as paid.
                            if (decimal3.toString().toDouble() > 0.0) {
                                receiptRefs.unPaidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"} : ${Utils.truncateToTwoDecimals(decimal3.toString().toDouble())} $currency"
                                receiptRefs.paidUnpaidText.text =HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "UnPaid"
                            } else receiptRefs.unPaidText.visibility = View.GONE

                            if (tip > 0) {
                                receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)} $currency"
                            } else receiptRefs.paidText.visibility = View.GONE
                        }
                     else if (paymentMode.equals("Card", ignoreCase = true)) {
                                // Card: paid is the tendered amount plus tip, so 20.00 plus 2.00
                                // prints 22.00; the unpaid line is hidden.
                                receiptRefs.unPaidText.visibility = View.GONE
                                if ((paid1 + tip) > 0.0) {
                                    receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(paid1 + tip)} $currency"
                                } else receiptRefs.paidText.visibility = View.GONE
                            }
                     else if (paymentMode.equals("Cash", ignoreCase = true)) {
                                    // Cash: paid also adds the change, so tendered 20.00 with
                                    // change 1.50 and no tip prints 21.50.
                                    receiptRefs.unPaidText.visibility = View.GONE
                                    if ((change + paid1 + tip) > 0.0) {
                                        receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(change + paid1 + tip)} $currency"
                                    } else receiptRefs.paidText.visibility = View.GONE
                                }
                     else if (paymentMode.equals("Points", ignoreCase = true)) {
                                        // Points: nothing is unpaid, and only a positive tip shows
                                        // as paid.
                                        receiptRefs.unPaidText.visibility = View.GONE
                                        if (tip > 0.0) {
                                            receiptRefs.paidText.text = "${HomeActivity.languageDAO.getStaticTextTranslation("L_89") ?: "Paid"} : ${Utils.truncateToTwoDecimals(tip + 0.0)}$currency"
                                        } else receiptRefs.paidText.visibility = View.GONE
                                        } else {
                                            // Any other mode, such as Table, is treated as open:
                                            // the rounded total prints as unpaid and the tip as
                                            // paid.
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
                // When grandTotal is positive, a non-zero diff shows as the rounding line and
                // grandTotal as the amount due. These texts are provisional, since the
                // _rounded_cents check below decides last.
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

            if (receiptRefs.tvArrondissment.text == "${HomeActivity.languageDAO.getStaticTextTranslation("L_155") ?: "Rounding decimal"}: 0.00 $currency") {
                receiptRefs.tvArrondissment.visibility = View.GONE
                receiptRefs.tvMountant.visibility = View.GONE
            }

            // _rounded_cents has the final say: zero hides both lines; otherwise the rounding line
            // shows it (paid 20.00 and total 19.98 give 0.02) and the amount due shows grandTotal
            // when positive.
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

        // Resets the document request flag so the next receipt is a normal one; this line is
        // reached only when nothing above threw.
        appPreferences.saveString("DocumentRUTrequest", "false")
    }

    /**
     * Chooses two, three or four decimals from how many significant decimals remain after trailing
     * zeros are trimmed: "5.10000" keeps one and prints 5.10, while "1.23456" keeps five and
     * prints 1.2346 after rounding. Non-numeric input yields "0.0000", and the output uses the
     * default locale's decimal mark.
     */
    fun formatPercentageSmart(rawValue: String): String {
        return rawValue.toDoubleOrNull()?.let { value ->
            when (rawValue.trim().split(".").getOrNull(1)?.trimEnd('0')?.length ?: 0) {
                0, 1, 2 -> "%.2f".format(value)   // e.g. 10 -> 10.00, 10.5 -> 10.50
                3 -> "%.3f".format(value)         // e.g. 5.125 -> 5.125
                else -> "%.4f".format(value)      // e.g. 5.6775 -> 5.6775
            }
        } ?: "0.0000"
    }

    /**
     * Entry point for item rows. Document requests render nothing; otherwise plain order items are
     * appended before combos, so combos appear below them.
     */
    fun renderEverythingNonMutating(
        isDocuentRequest: Boolean,
        orderArray: List<ItemOrderData>?,
        orderCombo2: List<ITemsCompo2>?,
        mainCategories: List<MainCategory>
    ) {
        if (isDocuentRequest) return
        renderOrderItemsNonMutating(orderArray, mainCategories)
        renderComboItemsNonMutating(orderCombo2, mainCategories)
    }

    /**
     * Turns a tax code into the suffix printed after prices: commas removed, then trimmed and
     * upper-cased, so " t,p " becomes "TP". Null and "NON" in any case become an empty string, so
     * items marked NON show no code.
     */
    private fun normalizeTaxCode(code: String?): String {
        val c = code?.replace(",", "")?.trim()?.uppercase(Locale.ROOT) ?: "NON"
        return if (c == "NON") "" else c
    }

    /**
     * BigDecimal.valueOf goes through the shortest decimal text of the double, so 1.005 rounds
     * half up to 1.01, where building from the binary value would give 1.00.
     */
    fun round2(x: Double) =
        java.math.BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).toDouble()

    fun addedOrRemoved2(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars + finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    /**
     * Member extension, usable only inside ReceiptView. Keeps digits, signs, dots and commas, then
     * drops the commas as thousands separators: "$1,234.50" gives 1234.5 and "12,50" gives 1250.0.
     * Null or unparsable text returns default.
     */
    fun String?.toSafeDouble(default: Double = 0.0): Double {
        return this
            ?.replace(Regex("[^0-9+\\-.,]"), "")
            ?.replace(",", "")
            ?.trim()
            ?.toDoubleOrNull() ?: default
    }

    /**
     * Same cleaning as toSafeDouble, but exact: "$1,234.50" gives 1234.50. A null receiver, an
     * empty result or a malformed number throws inside the try and returns default, zero unless
     * another is given.
     */
    fun String?.toSafeBigDecimal(default: BigDecimal = BigDecimal.ZERO): BigDecimal {
        return try {
            val cleaned = this
                ?.replace(Regex("[^0-9+\\-.,]"), "")
                ?.replace(",", "")
                ?.trim()
            BigDecimal(cleaned)
        } catch (e: Exception) {
            default
        }
    }

    /**
     * Signed difference of tendered minus total in dollars, rounded to cents; a magnitude under
     * half a cent becomes 0.0. 2000 cents against 19.98 gives 0.02, and 1995 cents gives -0.03.
     */
    fun addedOrRemoved2Fixed(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars - finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    /**
     * Computes the same value as addedOrRemoved2Fixed, by the same steps.
     */
    fun addedOrRemoved(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars - finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    /**
     * Lays the view out at exactly 576 pixels wide with unlimited height and draws it into a
     * bitmap of the measured size. It draws whatever is set at that moment, so setReceiptData must
     * run first, and runnables posted by generateQRCode may not have run yet. A 3000-pixel-tall
     * receipt in the default ARGB_8888 config needs 576 × 3000 × 4 = 6,912,000 bytes.
     */
    fun toBitmap(): Bitmap {
        val widthPx = 576
        measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, widthPx, measuredHeight)

        val bitmap = createBitmap(widthPx, measuredHeight)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    /**
     * Encodes data as a QR bitmap and also schedules the same image onto receiptQrCode through
     * post. Width and height are clamped to 64..1024, so the default 500 × 500 RGB_565 bitmap
     * takes 500 × 500 × 2 = 500,000 bytes. Blank input and every failure hide the view, also
     * through post, and return null, so callers must handle null.
     */
    fun generateQRCode(
        data: String?,
        width: Int = 500,
        height: Int = 500
    ): Bitmap? {
        // Fast-path for empty/null
        if (data.isNullOrBlank()) {
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(null)
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
            Log.w("QR", "Empty/null QR data; view hidden.")
            return null
        }

        // Clamp requested dimensions
        val qrWidth  = width.coerceIn(64, 1024)
        val qrHeight = height.coerceIn(64, 1024)

        try {
            // UTF-8 keeps non-ASCII text intact, and a margin of 1 leaves a one-module quiet zone
            // around the code.
            val hints = hashMapOf<EncodeHintType, Any>(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 1
            )

            val matrix = QRCodeWriter().encode(
                data, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints
            )

            // RGB_565 has no alpha channel, which a black-and-white code does not need.
            val bitmap = createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565)

            // 0xFF000000 = black, 0xFFFFFFFF = white
            for (x in 0 until qrWidth) {
                for (y in 0 until qrHeight) {
                    // A set matrix cell is a dark module, painted opaque black, and clear cells
                    // are white; setPixel runs once per pixel, 250,000 times at the default size.
                    val code = if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                    bitmap.setPixel(x, y, code)
                }
            }

            // UI update
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(bitmap)
                receiptRefs.receiptQrCode.visibility = View.VISIBLE
                receiptRefs.receiptQrCode.contentDescription = "Receipt QR code"
            }

            return bitmap

        } catch (oom: OutOfMemoryError) {
            Log.e("QR", "OutOfMemory while generating QR ($qrWidth x $qrHeight)", oom)
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(null)
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
            return null
        } catch (ia: IllegalArgumentException) {
            Log.e("QR", "Invalid QR input: ${ia.message}", ia)
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(null)
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
            return null
        } catch (t: Throwable) {
            Log.e("QR", "Failed to generate QR", t)
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(null)
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
            return null
        }
    }

    // ---------- Helpers ----------
    fun Any?.toSafeBigDecimal(): BigDecimal = when (this) {
        is BigDecimal -> this
        is Number -> BigDecimal(this.toString())
        is String -> this.toBigDecimalOrNull() ?: BigDecimal.ZERO
        else -> BigDecimal.ZERO
    }
    /**
     * Rounds toward positive infinity at the given scale by shifting the decimal point: 12.341
     * becomes 1234.1, then 1235, then 12.35, while -12.341 becomes -1234.1, then -1234, then
     * -12.34.
     */
    fun BigDecimal.ceilTo(scale: Int = 2): BigDecimal =
        movePointRight(scale).setScale(0, RoundingMode.CEILING).movePointLeft(scale)

    /**
     * Two decimals, half up, without exponent notation. No-argument calls on a non-null BigDecimal
     * resolve to this overload; the nullable overload further down takes the cancellation flag.
     */
    fun BigDecimal.formatMoney(): String =
        setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * Decodes the MEV QR image stored as text in the MEV_QRCODE preference. The value may be a
     * JSON-quoted string, a data URL or bare base64, possibly with escaped or real line breaks.
     * Returns null when nothing decodes to an image; runCatching catches exceptions and errors,
     * which are logged.
     */
    private fun tryGetMevQrCode(): Bitmap? {
        // A null from getString returns at once; a missing key gives the "null" default text,
        // which ends as null because it decodes to no image.
        val raw = appPreferences.getString("MEV_QRCODE", "null") ?: return null
        // Gson unwraps a JSON string literal. When parsing fails or yields null, the raw text is
        // used.
        val maybeQuoted = runCatching { Gson().fromJson(raw, String::class.java) }.getOrNull()
        val candidate = (maybeQuoted ?: raw).trim()

        return runCatching {
            // Strip data URL prefix if present
            val base64Only = candidate.substringAfter("base64,", candidate)
                .replace("\\n", "")
                .replace("\\r", "")
                .replace("\n", "")
                .replace("\r", "")
                .replace(" ", "")

            // Try common base64 flag combinations (default, no-wrap, url-safe without wrapping)
            val variants = listOf(Base64.DEFAULT, Base64.NO_WRAP, Base64.URL_SAFE or Base64.NO_WRAP)
            // RGB_565 halves the memory of the decoded image compared with ARGB_8888.
            val options = BitmapFactory.Options().apply {
                // Lower memory usage; QR is monochrome anyway
                inPreferredConfig = Bitmap.Config.RGB_565
            }

            var bmp: Bitmap? = null
            // Flag sets are tried in the order DEFAULT, NO_WRAP, URL_SAFE with NO_WRAP. A set
            // whose decode throws is skipped, and the first whose bytes form a decodable image
            // wins.
            for (flags in variants) {
                val bytes = runCatching { Base64.decode(base64Only, flags) }.getOrNull() ?: continue
                bmp = runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) }.getOrNull()
                if (bmp != null) break
            }
            if (bmp == null) Log.w("MEV_QR", "Decode failed for provided MEV_QRCODE value (tried multiple flags).")
            bmp
        }.onFailure { t ->
            when (t) {
                is OutOfMemoryError -> Log.e("MEV_QR", "OutOfMemory while decoding MEV QR", t)
                else -> Log.e("MEV_QR", "Failed to decode MEV QR", t)
            }
        }.getOrNull()
    }

    private fun bindMevQrTo(imageView: ImageView) {
        val bitmap = tryGetMevQrCode()
        imageView.post {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.isVisible = true
                imageView.contentDescription = "MEV QR code"
            } else {
                imageView.setImageBitmap(null)
                imageView.isVisible = false
            }
        }
    }

    fun calTotalForComboItem(orderItem: ITemX): String {
        var sizeTotal = 0.0
        var itemTotal = 0.0
        var ingredientTotal = 0.0

        val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
        if (hasSelectedSize) {
            val selectedSize = orderItem.sizes?.filter { it.sizeIsSelected }?.firstOrNull()
            // The !! holds because hasSelectedSize guarantees a selected entry; only the first
            // selected size counts.
            sizeTotal += Utils.getAmountDifference(selectedSize!!.size_Price, selectedSize.size_Promotion_Price)
        }
        itemTotal += Utils.getAmountDifference(orderItem.iTem_Price, orderItem.iTem_Promotion_Price)
        orderItem.ingredients?.let { ingredients ->
            for (ingredient in ingredients) {
                ingredientTotal += Utils.getAmountDifference(ingredient.iTemIngerdiant_Price, ingredient.iTemIngerdiant_Promotion_Price)
            }
        }
        val total = (sizeTotal + ingredientTotal) * orderItem.quintity + itemTotal
        return Utils.decimalFormeter(total)
    }

    /**
     * Total promotion difference for a combo line: the combo's own base difference, plus each
     * item's difference times its quantity, plus the size and ingredient parts scaled by the combo
     * quantity. Base 2.00, items 3.00, size 1.00, ingredients 0.50 and combo quantity 2 give 2.00
     * + 3.00 + 1.50 × 2 = 8.00. An empty item list leaves only the base difference.
     */
    fun calTotalForCombo(orderItem: ITemsCompo2): Double {
        var itemTotal = 0.0
        var sizeTotal = 0.0
        var ingredientTotal = 0.0
        val basePrice = Utils.getAmountDifference(orderItem.iTemCompo_UnitPrice, orderItem.iTemCompo_Promotion_Price)
        orderItem.iTems.forEachIndexed { index, itemsCompo ->
            // The selected size is taken from the combo, scaled by each item's quantity
            val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
            if (hasSelectedSize) {
                val selectedSize = orderItem.sizes?.filter { it.sizeIsSelected }?.firstOrNull()
                sizeTotal += Utils.getAmountDifference(
                    selectedSize!!.size_Price * itemsCompo.quintity,
                    selectedSize.size_Promotion_Price * itemsCompo.quintity
                )
            }
            itemTotal += Utils.getAmountDifference(
                itemsCompo.iTem_Price * itemsCompo.quintity,
                itemsCompo.iTem_Promotion_Price * itemsCompo.quintity
            )
            itemsCompo.ingredients?.let { ingredients ->
                ingredients.forEachIndexed { _, ingredient ->
                    val amountDifference = Utils.getAmountDifference(
                        ingredient.iTemIngerdiant_Price * ingredient.quintity,
                        ingredient.iTemIngerdiant_Promotion_Price * ingredient.quintity
                    )
                    // Each ingredient difference already includes the ingredient's own quantity,
                    // is multiplied here by the item's quantity and in the return by the combo
                    // quantity.
                    ingredientTotal += amountDifference * itemsCompo.quintity
                }
            }
        }
        return basePrice + itemTotal + (sizeTotal + ingredientTotal) * orderItem.quintity
    }

    /**
     * Absolute value; used where grandTotal subtracts a negative diff.
     */
    fun removeSign(number: Double): Double {
        return abs(number)
    }
    /**
     * Promotion difference for a plain order line: the selected size plus all ingredients, scaled
     * by quantity, plus the unit item difference once. Size 0.50, ingredients 0.25, quantity 3 and
     * item 1.00 give (0.50 + 0.25) × 3 + 1.00 = 3.25. The renderer adds the remaining quantity
     * minus one item differences itself.
     */
    fun calTotalForNormalOrder2(orderItem: ItemOrderData): String {
        var itemTotal = 0.0

        var sizeTaotal = 0.0

        val hasSelectedSize = orderItem.sizes?.any { it.sizeIsSelected } == true
        if (hasSelectedSize) {
            // find returns the first selected size; the !! cannot fail because of the any check
            // above.
            val selectedSize = orderItem.sizes?.find { it.sizeIsSelected }!!
            sizeTaotal += Utils.getAmountDifference(selectedSize.size_Price, selectedSize.size_Promotion_Price)
        }

        var ingredientTotal = 0.0
        orderItem.ingredients?.forEach { ingredient ->
            ingredientTotal += Utils.getAmountDifference(ingredient.iTemIngerdiant_Price, ingredient.iTemIngerdiant_Promotion_Price)
        }

        itemTotal += Utils.getAmountDifference(orderItem.iTem_UnitPrice, orderItem.iTem_Promotion_Price)


        val totalForItem =  (sizeTaotal + ingredientTotal) * orderItem.quantity
        val total = totalForItem + itemTotal


        return Utils.decimalFormeter(total)
    }

    /**
     * Inserts a newline after every maxCharactersPerLine characters, counting characters
     * regardless of spaces or existing newlines: "ABCDE" with 2 gives "AB\nCD\nE", and "ABCD" with
     * 2 ends with a trailing newline. A limit of 0 or less puts a newline after every character.
     */
    fun insertLineBreaksByCharacters(text: String, maxCharactersPerLine: Int): String {
        val sb = StringBuilder()
        var currentCount = 0

        for (char in text) {
            sb.append(char)
            currentCount++

            if (currentCount >= maxCharactersPerLine) {
                sb.append("\n")
                currentCount = 0 // Reset the count for the next line
            }
        }

        return sb.toString()
    }
    fun saveQRCodeToFile(bitmap: Bitmap, file: File): Boolean {
        // Writes the bitmap as PNG, replacing any existing file; PNG ignores the quality value.
        // use closes the stream on both paths, and any exception is printed and reported as false.
        return try {
            // Open a file output stream
            FileOutputStream(file).use { out ->
                // Compress the bitmap as a PNG image
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            true // Successfully saved
        } catch (e: Exception) {
            e.printStackTrace()
            false // Failed to save
        }
    }

    /**
     * Price for copy rows: the magnitude of iTem_Price, negated when _isRefund is set, so 4.50 and
     * -4.50 both give 4.50, or -4.50 on a refund, before Utils.decimalFormeter formats it. It
     * depends on setReceiptData having set _isRefund before rendering.
     */
    fun calTotalForNormalOrderisCopy(orderItem: ItemOrderData): String {
        // Size and ingredient prices are read but only the item price is returned
        var sizePrice = 0.0
        orderItem.sizes?.let { sizes ->
            sizes.find { it.sizeIsSelected }?.let { selectedSize ->
                sizePrice = selectedSize.size_Price
            }
        }

        var ingredientTotal = 0.0
        orderItem.ingredients?.forEach { ingredient ->
                ingredientTotal += ingredient.iTemIngerdiant_Price
        }

        var itemTotal = orderItem.iTem_Price
        itemTotal = Math.abs(itemTotal)

        if(_isRefund){
            itemTotal *= -1
        }

        return Utils.decimalFormeter(itemTotal)
    }



    /**
     * Prints the absolute amount with two decimals and a sign taken only from the flags: "-" for
     * refunds, otherwise "+" when showPlusWhenPositive, else none. -3.5 without refund prints
     * "+3.50". Locale.US keeps a dot as the decimal mark.
     */
    private fun signedMoney(amount: Double, isRefund: Boolean, showPlusWhenPositive: Boolean = true): String {
        val abs = kotlin.math.abs(amount)
        val sign = when {
            isRefund -> "-"
            showPlusWhenPositive -> "+"
            else -> ""
        }
        return sign + String.format(Locale.US, "%.2f", abs)
    }

    /**
     * Null or zeroOnCancel gives "0.00"; otherwise two decimals, half up. The tax rows use it so
     * cancelled receipts print zero taxes.
     */
    fun BigDecimal?.formatMoney(zeroOnCancel: Boolean = false): String {
        val x = if (zeroOnCancel || this == null) BigDecimal.ZERO
        else this

        return x.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * Appends rows for each plain order line: the item, an optional copy row, a discount row, a
     * size row, then each ordered ingredient with its promotion row. Item name, quantity, price
     * and promotion come from the order line, while tax codes, sizes and ingredient definitions
     * come from the menu. Lines whose category or item is missing from the menu are skipped
     * silently, and the order data is not modified.
     */
    private fun renderOrderItemsNonMutating(
        orderArray: List<ItemOrderData>?,
        menu: List<MainCategory>
    ) {
        // The category is matched by mainCatagorie_id and then the item by id within it; the first
        // match wins.
        orderArray?.forEach { it ->
            val cat = menu.firstOrNull { cat -> cat.id == it.mainCatagorie_id }

            val item = cat?.iTems?.firstOrNull { item -> item.id == it.id }
            val size = it.sizes?.firstOrNull()
            // Only the first size on the order line is looked up, and the menu's definition of
            // that size is printed, so its name and price come from the menu.
            val sizeDefinition = size?.let { s -> item?.sizes?.firstOrNull { it.id == s.id } }

            item?.let { item ->
                val itemLine = LinearLayout(this.context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    orientation = HORIZONTAL
                    setPadding(0, 0, 0, 0)
                }

                val itemText = TextView(this.context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // Item label: quantity, "X" and name, wrapped every 50 characters.
                    text = insertLineBreaksByCharacters("${it.quantity} X ${it.iTem_Name}".trim(), 50)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                        setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                    setPadding(0, 0, 0, 0)
                    contentDescription = "Item: ${it.iTem_Name}, Quantity: ${it.quantity}".trim()
                }

                var itemPriceString=""
                // Copy mode prints the sign-adjusted copy price; otherwise the order line's
                // iTem_Price as stored.
                if(_addCopy){
                    itemPriceString=calTotalForNormalOrderisCopy(it)
                }else{
                    itemPriceString = Utils.decimalFormeter(it.iTem_Price)
                }
                val itemPrice = TextView(this.context).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(16, 0, 0, 0)
                        }
                    // Price column: amount, currency and tax code, wrapped every 15 characters so
                    // long values stay in the narrow right column.
                    text =
                        insertLineBreaksByCharacters(
                            "${itemPriceString} $currency ${normalizeTaxCode(item.iTem_MevTax)}",
                            15
                        )
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                    gravity = Gravity.TOP or Gravity.END

                }

                itemLine.addView(itemText)
                itemLine.addView(itemPrice)
                receiptRefs.itemContainer.addView(itemLine)

                // ----- cancelled copy line -----
                if (_addCopy) {
                    // The copy row prints iTem_NameCopy, or "Annulée" when that is null, with
                    // iTem_PriceCopy; it is skipped when the copy price is exactly 0.0.
                    if (it.iTem_PriceCopy!=0.0) {
                        val copyLine = LinearLayout(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            orientation = HORIZONTAL
                            setPadding(0, 0, 0, 0)
                        }

                        val copyText = TextView(this.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text = insertLineBreaksByCharacters("${it.quantity} X ${it.iTem_NameCopy ?: "Annulée"}".trim(), 50)
                            textSize = 20f
                            setTextColor(Color.BLACK)
                            setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                        }

                        val copyPrice = it.iTem_PriceCopy
                        val copyPriceView = TextView(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                            text =
                                insertLineBreaksByCharacters(
                                    "${String.format("%.2f", copyPrice)} $currency ${normalizeTaxCode(item.iTem_MevTax)}",
                                    15
                                )
                            textSize = 20f
                            setTextColor(Color.BLACK)
                                setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                            gravity = Gravity.TOP or Gravity.END
                        }

                        copyLine.addView(copyText)
                        copyLine.addView(copyPriceView)
                        receiptRefs.itemContainer.addView(copyLine)
                    }
                }
                // ----- discount row, shown only when the item has a promotion price -----
                run {
                    val discountRow = LinearLayout(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(0, 0, 0, 4)
                    }

                    val discountLabel = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        val label = HomeActivity.languageDAO.getStaticTextTranslation("L_60")?: "Discount"
                        text = "@$label"
                        textSize = 12f
                        includeFontPadding = false
                        setLineSpacing(0f, 0.8f)
                        setPadding(0, -2, 0, -2)
                    }

                    // Copy mode takes calTotalForNormalOrderisCopy as-is. Otherwise
                    // calTotalForNormalOrder2, whose size and ingredient parts already scale with
                    // quantity, gets its item part scaled by quantity too.
                    var itemDiscountPriceString: Double = 0.0
                    if (_addCopy) {
                        itemDiscountPriceString = calTotalForNormalOrderisCopy(it).toDouble()
                    } else {
                        // With calTotalForNormalOrder2 giving 3.25 for quantity 3 and a unit item
                        // difference of 1.00, the row shows 3.25 + 2 × 1.00 = 5.25, printed with a
                        // leading "-".
                        itemDiscountPriceString =
                            calTotalForNormalOrder2(it).toDouble() + (it.quantity - 1) * Utils.getAmountDifference(it.iTem_UnitPrice, it.iTem_Promotion_Price)

                    }
                    // Added to totalDiscountCount before the promotion check, so lines without a
                    // promotion still contribute.
                    totalDiscountCount += itemDiscountPriceString
                    val discountPrice = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(16, 0, 0, 0)
                        }
                        text = "-" + String.format(
                            "%.2f",
                            itemDiscountPriceString
                        ) + " $currency ${normalizeTaxCode(item.iTem_MevTax)}"
                        textSize = 12f
                        setPadding(0, -2, 0, -2)
                        gravity = Gravity.END
                        setTypeface(null, Typeface.BOLD)
                    }
                    // The row is attached only when the order line has a positive promotion price.
                    if (it.iTem_Promotion_Price > 0.0) {
                        discountRow.addView(discountLabel)
                        discountRow.addView(discountPrice)
                        receiptRefs.itemContainer.addView(discountRow)
                    }
                }


                // ----- size row, if any -----
                sizeDefinition?.let { sz ->
                    val sizeLine = LinearLayout(this.context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = 0
                                bottomMargin = 0
                            }
                        orientation = HORIZONTAL
                        setPadding(16, 0, 0, 0)
                    }

                    val sizeText = TextView(this.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = insertLineBreaksByCharacters(sz.size_Name.toString().trim(), 20)
                        textSize = 20f
                        setTypeface(null, Typeface.NORMAL)
                    }

                    val taxNameSize = normalizeTaxCode(sz.size_MEVTax)
                    val sizePriceText = TextView(this.context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(16, 0, 0, 0)
                            }

                        // The size price prints through signedMoney: "+" normally and "-" on
                        // refunds.
                        val sz_priceStr = sz.size_Price

                        text = insertLineBreaksByCharacters(
                            "${signedMoney(sz_priceStr, _isRefund, true)} $currency ${taxNameSize}",
                            15
                        )
                        textSize = 20f
                        gravity = Gravity.END
                    }

                    sizeLine.addView(sizeText)
                    sizeLine.addView(sizePriceText)
                    receiptRefs.itemContainer.addView(sizeLine)
                }

                // ----- ingredients -----
                item.ingredients?.forEach { ing ->
                    val ingQuantity = it.ingredients?.firstOrNull { i -> i.id == ing.id }?.quintity
                        ?: 0
                    // Menu ingredients drive the loop; each prints only when the order line has
                    // the same ingredient id with a positive quintity, so ordered ingredients
                    // missing from the menu do not appear.
                    if (ingQuantity > 0) {
                        val ingLine = LinearLayout(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            orientation = HORIZONTAL
                            setPadding(26, 0, 0, 0)
                        }

                        val ingName =
                            ing.iTemIngerdiant_Name ?: ""
                        val ingText = TextView(this.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text =
                                insertLineBreaksByCharacters("${ingQuantity} X ${ingName}".trim(), 50)
                            textSize = 20f
                        }

                        // Line price is the menu unit price times the ordered quantity: 0.75 × 2
                        // prints "+1.50", and on refunds the negated value prints "-1.50". A zero
                        // price prints no sign.
                        val ingPriceValue = ing.iTemIngerdiant_Price * ingQuantity
                        val finalPriceValue = if (_isRefund) -ingPriceValue else ingPriceValue
                        val sign = when {
                            finalPriceValue < 0 -> "-"
                            finalPriceValue > 0 -> "+"
                            else -> ""
                        }
                        val displayPrice = abs(ingPriceValue)
                        val formattedPrice = String.format(Locale.US, "%.2f", displayPrice)

                        val taxNameIng = normalizeTaxCode(ing.iTemIngerdiant_MevTax)
                        val ingPrice = TextView(this.context).apply {
                            layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                            text = insertLineBreaksByCharacters(
                                "$sign${formattedPrice} $currency ${taxNameIng}",
                                15
                            )
                            textSize = 20f
                            gravity = Gravity.END
                        }

                        ingLine.addView(ingText)
                        ingLine.addView(ingPrice)
                        receiptRefs.itemContainer.addView(ingLine)

                        //----------------ingredient promo discount
                        val ingPromoPrice = ing.iTemIngerdiant_Promotion_Price

                        // A promotion row follows when the menu ingredient has a positive
                        // promotion price, and its amount is added to totalDiscountCount.
                        if (ingPromoPrice > 0) {
                            val promoRow = LinearLayout(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                orientation = HORIZONTAL
                                setPadding(26, 0, 0, 0)
                            }

                            val discountLabel = TextView(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1f
                                )
                                val label = HomeActivity.languageDAO
                                    .getStaticTextTranslation("L_60") ?: "Discount"
                                text = "@$label"
                                textSize = 12f
                                setTypeface(null, Typeface.ITALIC)
                            }
                            // Promotion price × quantity, e.g. 0.80 × 2 = 1.60. Its difference
                            // from iTemIngerdiant_Price × quantity is printed and added to the
                            // discount total.
                            val discountedTotal = ing.iTemIngerdiant_Promotion_Price * ingQuantity

                            val discountAmount = Utils.getAmountDifference(ing.iTemIngerdiant_Price * ingQuantity, discountedTotal)
                            totalDiscountCount += discountAmount

                            val taxNameIngDiscount =
                                normalizeTaxCode(ing.iTemIngerdiant_MevTax)
                            val promoAmountView = TextView(this.context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(16, 0, 0, 0)
                                }
                                text = "-${String.format("%.2f", discountAmount)} $currency ${taxNameIngDiscount}"
                                textSize = 12f
                                gravity = Gravity.END
                            }

                            promoRow.addView(discountLabel)
                            promoRow.addView(promoAmountView)
                            receiptRefs.itemContainer.addView(promoRow)
                        }
                    }
                }
            }
        }
    }

    /**
     * Net paid is paid minus change plus firstPayment; the result is net paid minus orderTotal,
     * rounded to cents and in dollars, with anything under half a cent treated as 0.0. paid 20.00,
     * change 1.50, firstPayment 0 and orderTotal 18.49 give 0.01.
     */
    fun calcRemainingCents(
        orderTotal: Double,
        paid: Double,
        change: Double,
        firstPayment: Double,
        roondPayNow: Double
    ): Double {
        val totalPaid = paid - change + firstPayment
        val difference = totalPaid - orderTotal
        // differences under half a cent count as settled
        val scaledDifference = Math.round(difference * 100.0) / 100.0
        return if (abs(round2(scaledDifference)) < 0.005) 0.0 else round2(scaledDifference)
    }

    // Renders each combo with its items, sizes, ingredients and discount rows into the item container.
    private fun renderComboItemsNonMutating(
        orderCombo2: List<ITemsCompo2>?,
        mainCategories: List<MainCategory>
    ) {
        // A null or empty list renders nothing. Combos with an unknown category or combo id are
        // skipped, and return@forEach moves on to the next combo.
        orderCombo2?.takeIf { it.isNotEmpty() }?.forEach { combo ->

            // Find the main category and the combo definition
            val mainCat = mainCategories.firstOrNull { it.id == combo.mainCatagorie_id } ?: return@forEach
            val selectedCompo = mainCat.iTemsCompo.find { it.id == combo.id } ?: return@forEach
            val comboQty = combo.quintity

            // Combo row
            val comboRow = LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 10
                    bottomMargin = 0
                }
                orientation = HORIZONTAL
                setPadding(0, 0, 0, 0)
            }

            val comboName = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1f
                )
                val comboNameText = "$comboQty X ${selectedCompo.iTemCompo_Name}"

                text = insertLineBreaksByCharacters(comboNameText.trim(),50)

                textSize = 20f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly
            }


            val comboPrice = TextView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(16, 0, 0, 0)
                }
                // The combo price is the order's iTemCompo_Price through signedMoney, so it prints
                // with "+" normally and "-" on refunds, followed by the menu combo's tax code.
                val comboPriceText = ("${signedMoney(
                    combo.iTemCompo_Price,
                    _isRefund,
                    showPlusWhenPositive = true
                )} $currency ${normalizeTaxCode(selectedCompo.iTemCompo_MevTax)}".trim())

                text = insertLineBreaksByCharacters(comboPriceText.trim(),15)
                textSize = 20f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }

            comboRow.addView(comboName)
            comboRow.addView(comboPrice)
            receiptRefs.itemContainer.addView(comboRow)


            val comboPriceCopy = combo.iTemCompo_PriceCopy
            // In copy mode a second row shows iTemCompo_NameCopy, or "Annulée" when null, and the
            // copy price; a copy price of exactly 0.0 skips it.
            if (_addCopy && comboPriceCopy != 0.0) {
                val copyRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    orientation = HORIZONTAL
                }


                val copyName = TextView(context).apply {
                    layoutParams = LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    val copyText = "$comboQty X ${selectedCompo.iTemCompo_NameCopy ?: "Annulée"}"
                    text = insertLineBreaksByCharacters(copyText.trim(),50)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly

                }

                val copyPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }
                    val mevTax = normalizeTaxCode(selectedCompo.iTemCompo_MevTax)
                    val formattedPrice = String.format("%.2f", combo.iTemCompo_PriceCopy)
                    val copyPriceText = "$formattedPrice $currency $mevTax"
                    text = insertLineBreaksByCharacters(copyPriceText.trim(),15)
                    textSize = 20f
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER_VERTICAL
                    typeface = Typeface.create("sans-serif", Typeface.BOLD) // Bold explicitly
                }

                copyRow.addView(copyName)
                copyRow.addView(copyPrice)
                receiptRefs.itemContainer.addView(copyRow)
            }


            // This discount row is built every time but attached only when the order combo has a
            // positive promotion price, while calTotalForCombo is added to totalDiscountCount
            // either way. Its amount prints without a sign.
            LinearLayout(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                orientation = HORIZONTAL
                setPadding(0, 0, 0, 4)

                val discountName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                    text = "@$translatedDiscountName Red"
                    textSize = 12f

                }

                val combinedPriceOld= calTotalForCombo(combo)
                totalDiscountCount += combinedPriceOld
                val priceDiscount = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }

                    val formattedDiscount = Utils.truncateToTwoDecimals(combinedPriceOld.toDouble())
                    text = "$formattedDiscount $currency ${normalizeTaxCode(selectedCompo.iTemCompo_MevTax)}".trim()

                    textSize = 12f
                    gravity = Gravity.END


                    setTypeface(null, android.graphics.Typeface.BOLD)

                }

                if(combo.iTemCompo_Promotion_Price>0.0){
                    addView(discountName)
                    addView(priceDiscount)
                    receiptRefs.itemContainer.addView(this@apply)
                }
            }

            // Order items
            selectedCompo.iTems?.forEach { item ->
                val orderItemQty =
                    combo.iTems?.find { it.id == item.id && it.mainCatagorie_id == item.mainCatagorie_id }?.quintity ?: 0

                // Items come from the menu combo definition, and the ordered quantity is looked up
                // in the order combo by id and category; an item that was not ordered still gets a
                // row showing 0 X name.
                val itemRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {

                        topMargin = 0
                        bottomMargin = 10
                    }
                    orientation = HORIZONTAL
                    setPadding(16, 0, 0, 0)
                }

                val itemName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    val itemNameText = "$orderItemQty X ${item.iTem_Name}"
                    text = insertLineBreaksByCharacters(itemNameText.trim(),50)
                    textSize = 20f
                }

                // Unit prices; a zero quantity counts as one
                val priceReal = item.iTem_Price / (item.quintity.takeIf { it != 0 } ?: 1)
                // Definition prices are divided by the definition's quintity, a zero quintity
                // counting as 1, and the promotion price replaces the list price when positive.
                // Price 6.00 for quintity 2 with no promotion, ordered 3 times, gives 3.00 × 3 =
                // 9.00.
                val pricePromo = item.iTem_Promotion_Price / (item.quintity.takeIf { it != 0 } ?: 1)
                val amount=getEffectivePrice(priceReal,pricePromo) * orderItemQty

                val itemPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply { setMargins(16, 0, 0, 0) }
                    val finalAmount = signedMoney(
                        amount,
                        _isRefund,
                        showPlusWhenPositive = true
                    )
                    val finalMevTax = normalizeTaxCode(item.iTem_MevTax)

                    val finalText = "$finalAmount $currency $finalMevTax"
                    text = insertLineBreaksByCharacters(finalText,15)


                    textSize = 20f
                    gravity = Gravity.END

                }

                itemRow.addView(itemName)
                itemRow.addView(itemPrice)
                receiptRefs.itemContainer.addView(itemRow)

                // Order discounts
                val discountRow = LinearLayout(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    orientation = HORIZONTAL
                    setPadding(16, 0, 0, 0)
                }

                val orderDiscountName = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"
                    text = "@$translatedDiscountName Red"
                    textSize = 12f
                }

                // calTotalForComboItem of the definition item times the ordered quantity; it is
                // always added to totalDiscountCount, while the row is shown only when the
                // definition item has a positive promotion price.
                val combinedPrice = calTotalForComboItem(item).toDouble() * orderItemQty
                totalDiscountCount += combinedPrice
                val orderDiscountPrice = TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(16, 0, 0, 0)
                    }

                    val finalMevTax = normalizeTaxCode(item.iTem_MevTax)
                    val formattedPrice = String.format("%.2f", combinedPrice)
                    text = "$formattedPrice $currency $finalMevTax".trim()


                    textSize = 12f
                    gravity = Gravity.END
                }


                if (item.iTem_Promotion_Price > 0.0) {
                    discountRow.addView(orderDiscountName)
                    discountRow.addView(orderDiscountPrice)
                    receiptRefs.itemContainer.addView(discountRow)
                }




                // Every size listed on the definition item gets a row, at its promotion price when
                // positive and its list price otherwise, signed by signedMoney.
                item.sizes?.forEach { size ->
                    val sizeRow = LinearLayout(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(32, 0, 0, 0)
                    }

                    val sizeName = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = insertLineBreaksByCharacters(size.size_Name,50)
                        textSize = 20f
                        setTypeface(null, Typeface.ITALIC)
                    }

                    val effectivePrice1 = getEffectivePrice(size.size_Price, size.size_Promotion_Price)

                    val sizePrice = TextView(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply { setMargins(16, 0, 0, 0) }

                        val formattedEffectivePrice = signedMoney(effectivePrice1, _isRefund, true)
                        val finalMevTax = normalizeTaxCode(size.size_MEVTax)
                        val sizePriceText = "$formattedEffectivePrice $currency $finalMevTax".trim()
                        text = insertLineBreaksByCharacters(sizePriceText, 15)


                        textSize = 20f
                        gravity = Gravity.END
                    }

                    sizeRow.addView(sizeName)
                    sizeRow.addView(sizePrice)
                    receiptRefs.itemContainer.addView(sizeRow)

                    if (size.size_Promotion_Price > 0.0) {
                        val sizePromoRow = LinearLayout(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            )
                            orientation = HORIZONTAL
                            setPadding(32, 0, 0, 0)
                        }

                        val sizePromoName = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                            text = "@$translatedDiscountName"
                            textSize = 12f
                            setTypeface(null, Typeface.ITALIC)
                        }

                        // The discount is the difference between the list size price and its
                        // promotion price, printed with a leading "-".
                        val discountAmount = Utils.getAmountDifference(size.size_Price, size.size_Promotion_Price)

                        val sizePromoPrice = TextView(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                            ).apply { setMargins(16, 0, 0, 0) }
                            val formattedDiscount = String.format("%.2f", discountAmount)
                            val finalMevTax = normalizeTaxCode(size.size_MEVTax)
                            val sizeDiscountText = "-$formattedDiscount $currency $finalMevTax".trim()
                            text = sizeDiscountText

                            textSize = 12f
                            gravity = Gravity.END
                        }

                        sizePromoRow.addView(sizePromoName)
                        sizePromoRow.addView(sizePromoPrice)
                        receiptRefs.itemContainer.addView(sizePromoRow)
                    }
                }

                // Order ingredients
                item.ingredients?.filter { it.quintity > 0 }?.forEach { ingredient ->
                    val ingredientRow = LinearLayout(context).apply {
                        // Ingredients with a positive quintity on the definition item are listed;
                        // the price is the unit ingredient price through signedMoney, not
                        // multiplied by quintity.
                        layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        orientation = HORIZONTAL
                        setPadding(32, 0, 0, 0)
                    }

                    val ingredientName = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        val ingredientNameText = "${ingredient.quintity} X ${ingredient.iTemIngerdiant_Name}"
                        text = insertLineBreaksByCharacters(ingredientNameText.trim(),50)

                        textSize = 20f
                    }

                    val ingredientTax = normalizeTaxCode(ingredient.iTemIngerdiant_MevTax)
                    val ingredientPrice = TextView(context).apply {
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply { setMargins(16, 0, 0, 0) }

                        val priceValue = signedMoney(ingredient.iTemIngerdiant_Price, _isRefund, true)
                        val ingredientText = "$priceValue $currency $ingredientTax".trim()
                        text = insertLineBreaksByCharacters(ingredientText,15)


                        textSize = 20f
                        gravity = Gravity.END
                    }

                    ingredientRow.addView(ingredientName)
                    ingredientRow.addView(ingredientPrice)
                    receiptRefs.itemContainer.addView(ingredientRow)

                    if (ingredient.iTemIngerdiant_Promotion_Price > 0.0) {
                        val ingredientPromoRow = LinearLayout(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT
                            )
                            orientation = HORIZONTAL
                            setPadding(32, 0, 0, 0)
                        }

                        val ingredientPromoName = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                0,
                                LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            val translatedDiscountName = HomeActivity.languageDAO.getStaticTextTranslation("L_60") ?: "Discount"

                            text = "@$translatedDiscountName"
                            textSize = 12f
                            setTypeface(null, Typeface.ITALIC)
                        }

                        val ingredientDiscountTax = normalizeTaxCode(ingredient.iTemIngerdiant_MevTax)

                        // A positive ingredient promotion price adds a row with the difference
                        // from Utils.getAmountDifference, printed with a leading "+".
                        val discountPromoAmount = Utils.getAmountDifference(ingredient.iTemIngerdiant_Price, ingredient.iTemIngerdiant_Promotion_Price)

                        val ingredientPromoPrice = TextView(context).apply {
                            layoutParams = LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                            ).apply { setMargins(16, 0, 0, 0) }

                            val formattedDiscountPromo = String.format("%.2f", discountPromoAmount)
                            val ingredientDiscountText = "+$formattedDiscountPromo $currency $ingredientDiscountTax".trim()
                            text = ingredientDiscountText

                            textSize = 12f
                            gravity = Gravity.END
                        }

                        ingredientPromoRow.addView(ingredientPromoName)
                        ingredientPromoRow.addView(ingredientPromoPrice)
                        receiptRefs.itemContainer.addView(ingredientPromoRow)
                    }
                }
            }
        }
    }

    // ====================== View Bindings ======================

    private interface ReceiptRefs {
        /**
         * ReceiptRefs is the view set every layout must supply under these names; setReceiptData
         * and the renderers write only through it. root is the binding's top-level view, whose
         * context the logo loader uses.
         */
        val root: View
        val receiptLogo: ImageView
        val legalBusinessName: TextView
        val orderNote: TextView
        val address: TextView
        val deviceId: TextView
        /**
         * Image for the MEV QR decoded from preferences, separate from the order QR in
         * receiptQrCode.
         */
        val paymentQrCode: ImageView
        val paymentReceipts: TextView
        val paymentDate: TextView
        val paymentNote: TextView
        val note: TextView
        val paidUnpaidText: TextView
        /**
         * Parent of every row the two render methods append.
         */
        val itemContainer: LinearLayout
        val businessName: TextView
        val taxInfo: TextView
        val transactionInfo: TextView
        val date: TextView
        val servedBy: TextView
        val orderInfo: TextView
        val orderInfo2: TextView
        val changeText: TextView
        val paymentMethod: TextView
        val unPaidText: TextView
        val paidText: TextView
        /**
         * Rounding line; tvMountant below is the amount-due line, and both are shown or hidden
         * together at the end of setReceiptData.
         */
        val tvArrondissment: TextView
        val tvMountant: TextView
        val receiptQrCode: ImageView
        val datesz: TextView
        val nomUtil: TextView
        val totaldocprice: TextView
        val statussent: TextView
        val apparel: TextView
    }

    /**
     * Adapter for ReceiptLayoutBinding, the layout used when neither MEV nor a document request is
     * active. Each property is a getter forwarding to the binding, so views are read on every
     * access and nothing is cached here. The three Refs classes differ only in the binding type,
     * so a view added to ReceiptRefs must exist in all three layouts.
     */
    private class RefsA(private val b: ReceiptLayoutBinding) : ReceiptRefs {
        override val root                 get() = b.root
        override val receiptLogo          get() = b.receiptLogo
        override val legalBusinessName    get() = b.legalBusinessName
        override val orderNote            get() = b.OrderNote
        override val address              get() = b.address
        override val deviceId             get() = b.deviceId
        override val paymentQrCode        get() = b.paymentQrCode
        override val paymentReceipts      get() = b.paymentReceipts
        override val paymentDate          get() = b.paymentDate
        override val paymentNote          get() = b.paymentNote
        override val note                 get() = b.note
        override val paidUnpaidText       get() = b.paidUnpaidText
        override val itemContainer        get() = b.itemContainer
        override val businessName         get() = b.businessName
        override val taxInfo              get() = b.taxInfo
        override val transactionInfo      get() = b.transactionInfo
        override val date                 get() = b.date
        override val servedBy             get() = b.servedBy
        override val orderInfo            get() = b.orderInfo
        override val orderInfo2           get() = b.orderInfo2
        override val changeText           get() = b.changeText
        override val paymentMethod        get() = b.paymentMethod
        override val unPaidText           get() = b.unPaidText
        override val paidText             get() = b.paidText
        override val tvArrondissment      get() = b.tvArrondissment
        override val tvMountant           get() = b.tvMountant
        override val receiptQrCode        get() = b.receiptQrCode
        override val datesz               get() = b.datesz
        override val nomUtil              get() = b.nomUtil
        override val totaldocprice        get() = b.totaldocprice
        override val statussent           get() = b.statussent
        override val apparel              get() = b.apparel
    }

    /**
     * Same forwarding for ReciptmevBinding, the layout chosen when the MEV flag is on and no
     * document request is pending.
     */
    private class RefsB(private val b: ReciptmevBinding) : ReceiptRefs {
        override val root                 get() = b.root
        override val receiptLogo          get() = b.receiptLogo
        override val legalBusinessName    get() = b.legalBusinessName
        override val orderNote            get() = b.OrderNote
        override val address              get() = b.address
        override val deviceId             get() = b.deviceId
        override val paymentQrCode        get() = b.paymentQrCode
        override val paymentReceipts      get() = b.paymentReceipts
        override val paymentDate          get() = b.paymentDate
        override val paymentNote          get() = b.paymentNote
        override val note                 get() = b.note
        override val paidUnpaidText       get() = b.paidUnpaidText
        override val itemContainer        get() = b.itemContainer
        override val businessName         get() = b.businessName
        override val taxInfo              get() = b.taxInfo
        override val transactionInfo      get() = b.transactionInfo
        override val date                 get() = b.date
        override val servedBy             get() = b.servedBy
        override val orderInfo            get() = b.orderInfo
        override val orderInfo2           get() = b.orderInfo2
        override val changeText           get() = b.changeText
        override val paymentMethod        get() = b.paymentMethod
        override val unPaidText           get() = b.unPaidText
        override val paidText             get() = b.paidText
        override val tvArrondissment      get() = b.tvArrondissment
        override val tvMountant           get() = b.tvMountant
        override val receiptQrCode        get() = b.receiptQrCode
        override val datesz               get() = b.datesz
        override val nomUtil              get() = b.nomUtil
        override val totaldocprice        get() = b.totaldocprice
        override val statussent           get() = b.statussent
        override val apparel              get() = b.apparel
    }

    /**
     * Same forwarding for DocumentrequestBinding, the layout chosen whenever the document request
     * preference is true, whatever the MEV flag.
     */
    private class RefsC(private val b: DocumentrequestBinding) : ReceiptRefs {
        override val root                 get() = b.root
        override val receiptLogo          get() = b.receiptLogo
        override val legalBusinessName    get() = b.legalBusinessName
        override val orderNote            get() = b.OrderNote
        override val address              get() = b.address
        override val deviceId             get() = b.deviceId
        override val paymentQrCode        get() = b.paymentQrCode
        override val paymentReceipts      get() = b.paymentReceipts
        override val paymentDate          get() = b.paymentDate
        override val paymentNote          get() = b.paymentNote
        override val note                 get() = b.note
        override val paidUnpaidText       get() = b.paidUnpaidText
        override val itemContainer        get() = b.itemContainer
        override val businessName         get() = b.businessName
        override val taxInfo              get() = b.taxInfo
        override val transactionInfo      get() = b.transactionInfo
        override val date                 get() = b.date
        override val servedBy             get() = b.servedBy
        override val orderInfo            get() = b.orderInfo
        override val orderInfo2           get() = b.orderInfo2
        override val changeText           get() = b.changeText
        override val paymentMethod        get() = b.paymentMethod
        override val unPaidText           get() = b.unPaidText
        override val paidText             get() = b.paidText
        override val tvArrondissment      get() = b.tvArrondissment
        override val tvMountant           get() = b.tvMountant
        override val receiptQrCode        get() = b.receiptQrCode
        override val datesz               get() = b.datesz
        override val nomUtil              get() = b.nomUtil
        override val totaldocprice        get() = b.totaldocprice
        override val statussent           get() = b.statussent
        override val apparel              get() = b.apparel
    }




    /**
     * The promotion price wins when positive: 4.00 with promotion 3.50 gives 3.50, and a zero or
     * negative promotion returns the list price.
     */
    fun getEffectivePrice(price: Double, promotionPrice: Double): Double {
        return if (promotionPrice > 0) promotionPrice else price
    }
    /**
     * Negates x, so 0.0 becomes -0.0.
     */
    fun flipSign(x: Double) = -x
}
