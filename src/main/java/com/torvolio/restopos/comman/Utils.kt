package com.torvolio.restopos.comman

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.torvolio.restopos.dialogs.FailedDialogClass
import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.ReceiptView
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.util.regex.Pattern
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.auth.login.MavData
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SizeX
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.EditOrderData
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.InvoiceResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.SendInvoiceCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.torvolio.restopos.socketConnect.EmailAckPayloadToPos
import com.torvolio.restopos.ui.activity.home.fragment.delivery.model.AcceptOrderModel
import com.torvolio.restopos.ui.activity.home.fragment.delivery.model.CompleteOrderModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineRefundOrderDataClass
import java.io.ByteArrayOutputStream
import java.util.Date
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import java.time.Duration
import java.time.ZoneId
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round
import kotlinx.coroutines.DelicateCoroutinesApi
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Patterns
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.google.firebase.installations.FirebaseInstallations
import com.torvolio.restopos.databinding.FragmentHomeBinding
import java.lang.reflect.InvocationTargetException
import java.time.LocalDate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvolio.restopos.classes.CustomerBalance
import com.torvolio.restopos.ui.activity.auth.login.LoginResponce
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DineInTakeOut
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EmpData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.annotation.SuppressLint
import android.net.Uri
import java.time.LocalTime
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import com.torvolio.restopos.databinding.FragmentTablesBinding
import com.torvolio.restopos.databinding.TableListDialogBinding
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.appPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.languageDAO
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.loginData
import com.torvolio.restopos.ui.activity.home.HomeActivity.Companion.mainCategory
import com.torvolio.restopos.ui.activity.home.fragment.home.model.TableListResponceItem
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import androidx.annotation.RequiresApi
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.databinding.WarningPopupDialogBinding
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CollectStripeResponse
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.OrdersListResponce
import com.bralalia.connectdevicesbyipaddress.utils.IPUtil

object Utils {

    /**
     * Written by setOrCheckBaseUrl and by reloadLoginResponce after a successful login; within
     * this object only setOrCheckBaseUrl reads it, for its empty check and its toast.
     */
    var baseurl = "https://api.backend.example/"
    /**
     * Holds the status dialog that closeStatusDialog dismisses. reloadLoginResponce first puts a
     * fresh Dialog here and showProgressDialog then replaces it with its own; until one of them
     * runs the field is uninitialized, which is why closeStatusDialog checks isInitialized.
     */
    lateinit var dialog: Dialog
    /**
     * Assigned only by failedDialog; reading it before the first failedDialog call throws
     * UninitializedPropertyAccessException, as with any lateinit property.
     */
    lateinit var failedDialogClass: FailedDialogClass
    /**
     * The single notification player: playNotificationSound releases any earlier player before
     * creating a new one, and stopNotificationSound or the error listener set it back to null, so
     * at most one sound loops at a time.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var blinkAnimator: ValueAnimator? = null

    private val EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
    )

    // Function to generate QR code as Bitmap
    fun generateQRCode(data: String, width: Int = 500, height: Int = 500): Bitmap? {
        // The writer renders the code at the requested size, so each BitMatrix cell maps to
        // exactly one output pixel, and a true cell is a dark module. Any failure while encoding,
        // such as data too long for a QR code, is printed and the method returns null.
        val barcodeEncoder = MultiFormatWriter()
        try {
            val bitMatrix: BitMatrix =
                barcodeEncoder.encode(data, BarcodeFormat.QR_CODE, width, height)
            // RGB_565 stores no alpha, which is enough because every pixel is set below to opaque
            // black or white.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

            // Copies the matrix one pixel at a time, so a 500 by 500 code means 250,000 setPixel
            // calls.
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }

            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Function to generate the receipt view as Bitmap
    fun generateReceipt(
        context: Context,
        orderArrayCopy: List<ItemOrderData>,
        comBoDataList: List<ITemsCompo2>,
        tvTotalAmount: String,
        taxes: List<Taxe>? = null,
        tvDiscount: String,
        tvFinalTotal: String,
        order_Number: String,
        order_ID: String,
        transactionId: String,
        receiptDate: String,
        paymentMode: String,
        requestedAmount: Int,
        tip: Double,
        change: Double,
        paid: Int,
        unPaid: Double,
        receipt_Note: String = "",
        isAfterSplitter: Boolean = false,  // Pass to ReceiptView
        unpaidAmount: Int = 0,  // Pass to ReceiptView
        splitted_Amount: Int = 0,  // Pass to ReceiptView
        isReservation: Boolean = false,  // Pass to ReceiptView
        order_note: String?,  // Pass to ReceiptView
        rounded_cents: Double,  // Pass to ReceiptView
        isSecondCall: Boolean = false,
        isEditingOrder: Boolean = false,
        isRefundingOrder: Boolean = false,
        isCancelLocal: Boolean = false,
        isrefund: Boolean = false,
    ): Bitmap? {

        // Renders the receipt off screen: a ReceiptView is filled with every amount and flag,
        // drawn with toBitmap, and the bitmap is also written to the cache so the download methods
        // can export the latest receipt. The bitmap itself is returned for printing or display.
        Log.d("receiptDate == ", "${receiptDate}")

        // Pass all data to ReceiptView
        val receiptView = ReceiptView(context).apply {
            // paid is the only amount converted here: it arrives in cents and ReceiptView receives
            // a decimal, so 1250 becomes 12.5. Every other amount, flag and text is passed through
            // exactly as given.
            setReceiptData(
                orderArray = orderArrayCopy,
                orderCombo2 = comBoDataList,
                subtotal = tvTotalAmount,
                taxes = taxes,
                discount = tvDiscount,
                finalTotal = tvFinalTotal,
                orderNumber = order_Number,
                orderId = order_ID,
                paymentMode = paymentMode,
                transactionId = transactionId,
                reciptDate = receiptDate,
                requestedAmount = requestedAmount,
                tip = tip,  // Pass tip
                change = change,  // Pass change
                paid = paid / 100.0,  // Pass paid, converted from cents
                unPaid = unPaid,  // Pass unpaid
                receipt_Note = receipt_Note,
                isAfterSplitter = isAfterSplitter,
                unpaidAmount = unpaidAmount,
                splitted_Amount = splitted_Amount,
                isReservation = isReservation,
                order_note = order_note,
                rounded_cents = rounded_cents,
                isSecondCall = isSecondCall,
                isCancelLocal = isCancelLocal,
                isrefund = isrefund
            )
        }

        // Convert to Bitmap
        val receiptBitmap = receiptView.toBitmap()

        // Save to file and log its location
        val path = saveBitmapToFile(context, receiptBitmap!!)
        // saveBitmapToFile always writes cacheDir/receipt_bitmap.png, so each receipt replaces the
        // previous one; the path is only logged, and downloadReceipt and downloadReceiptAsPdf find
        // the file by that same fixed name.
        Log.d("Bitmap Receipt", "Saved at: $path")

        return receiptBitmap
    }


    /**
     * Turns an order read back from the server (Data) into an OrderData payload: amounts come from
     * dataResponse, most MEV fields from its last receipt, and business, currency, POS and MEV
     * counters from HomeActivity's static login data. The whole total is marked both paid and
     * requested, with nothing unpaid, and all amounts are converted to cents.
     */
    fun generateOrderPayload(
        context: Context,
        dataResponse: Data,
        modImpr: String,
        typeTrans: String,
        formImpr: String,
        typServ: String,
        tableNumber: Int = 0
    ): OrderData {
        //taxe object
        val taxes_List: MutableList<Taxe> = HomeActivity.taxe_b1.map { taxe ->
            taxe.copy(
                tax_naming = taxe.tax_naming ?: "",
                tax_AmountCal = taxe.tax_AmountCal ?: "",
                tax_AmountCopy = taxe.tax_AmountCopy ?: "0.00"
            )
               }.toMutableList()
        // Only business taxes whose id also appears in the order's taxes are kept, in the order's
        // sequence, each carrying the order's tax_Amount as text; an order tax with no business
        // match is dropped, and an id listed twice adds the same copy twice with the later amount.
        // The entries are data-class copies made above, so HomeActivity.taxe_b1 itself is not
        // changed.
        val taxesModelList = mutableListOf<Taxe>()
        dataResponse.taxes?.forEach { tax ->
            taxes_List.find { it.id == tax.id }?.let { matchingTaxB1 ->
                matchingTaxB1.tax_Amount = tax.tax_Amount.toString()
                taxesModelList.add(matchingTaxB1)
            }
        }


        //mavdata
        val mavData = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
        // A single MavData built from the current business's entry in the login data. With no
        // entry for businessB1.id every field falls back: ids 0, texts empty and poS_ID 1.
        val mavDatas: MutableList<MavData> = mutableListOf()
        mavDatas.add(
            MavData(
                id = mavData?.id ?: 0,
                latest_Draft_TransactionNumber = mavData?.latest_Draft_TransactionNumber ?: "",
                latest_Draft_OrderNumber = mavData?.latest_Draft_OrderNumber ?: "",
                latest_OrderNumber = mavData?.latest_OrderNumber ?: "",
                latest_MevOrderNumber_psiNoTrans = mavData?.latest_MevOrderNumber_psiNoTrans ?: "",
                mevQrcode_Device_ID_IDAPPRL = mavData?.mevQrcode_Device_ID_IDAPPRL ?: "",
                mevQrcode_datetime_psiDatTrans = mavData?.mevQrcode_datetime_psiDatTrans ?: "",
                mevQrcode_bytes = mavData?.mevQrcode_bytes ?: "",
                signa_Preced = mavData?.signa_Preced ?: "",
                apiurl = mavData?.apiurl ?: "",
                business_ID = mavData?.business_ID ?: 0,
                last_Canceled_Order = mavData?.last_Canceled_Order ?: "",
                poS_ID = mavData?.poS_ID ?: 1
            )
        )


        // Rounds HALF_UP to cents, as requested_Amount, order_TotalAmount and
        // order_TotalAmount_BeforeTax do.
        val total_Amount = convertToBigDesimalToCents(dataResponse.total_Amount.toDouble())
        // The MEV reference points at the order's last receipt only; with no receipts its texts
        // are empty and its numbers 0.
        val mevRefsList = listOf(
            MevRefsObj(
                mev_NoTrans = dataResponse.recipts.lastOrNull()?.mev_NoTrans ?: "",
                mevQrcode_datetime_psiDatTrans = dataResponse.recipts.lastOrNull()?.mevQrcode_datetime_psiDatTrans ?: "",
                receipt_SubTotal = dataResponse.recipts.lastOrNull()?.receipt_SubTotal ?: 0.0,
                order_ID = dataResponse.order_ID,
                recipt_ID = dataResponse.recipts.lastOrNull()?.recipt_ID ?: 0
            )
        )

        // getEmployeeLoginData gives null when Emp_LoginData is absent, so the customer name and
        // username both become a single space: two empty names joined by " ".
        val employeeLogin = getEmployeeLoginData(context)

        val address = HomeActivity.businessB1.address

        // A tableNumber of 0 becomes an empty noTabl.
        return OrderData(
            invoice_ID = dataResponse.invoics?.lastOrNull()?.invoice_ID ?: 0,
            recipt_ID = dataResponse.recipts.lastOrNull()?.recipt_ID ?: 0,
            orderID = dataResponse.order_ID,
            CommerceElectronique = "N",
            internetOff = false,
            discount = convertToBigDesimalToCents(dataResponse.discount_Amount.toDouble()),
            paid = total_Amount,
            unPaid = 0,
            customer_FullName = "${employeeLogin?.data?.account_FName ?: ""} ${employeeLogin?.data?.account_LName ?: ""}",
            customer_Email = employeeLogin?.data?.account_Email ?: "",
            customer_PhoneNumber = employeeLogin?.data?.account_PhoneNumber ?: "",
            reservation_Date = dataResponse.reserved_Date ?: "",
            business_Have_WaitingList = true,
            gateway_ID = 0,
            discount_ID = "",
            isCustomSale = false,
            requestPayment = true,
            discount_Amount = convertToBigDesimalToCents(dataResponse.discount_Amount.toDouble()),
            sendOrderToKitchen = true,
            requested_Amount = total_Amount,
            isSplitted = false,
            splitted_Amount = 0,
            addedBy_PersonID = dataResponse.recipts.lastOrNull()?.transactiozs?.lastOrNull()?.addedBy_BusinessID ?: 0,
            username = "${employeeLogin?.data?.account_FName ?: ""} ${employeeLogin?.data?.account_LName ?: ""}",
            business_Active = true,
            business_CardPayments = true,
            business_Cash = true,
            business_HaveKitchenScreen = true,
            business_Id = HomeActivity.businessB1.id,
            currency = HomeActivity.currency,
            customer_ID = dataResponse.customer_ID,
            draft_ORDER = false,
            iTemsAndCompo = listOf(
                ITemsAndCompo(
                    iTems = dataResponse.items.toMutableList(),
                    iTemsCompo = dataResponse.compoItems.toMutableList()
                )
            ),
            isDineIn = dataResponse.kitchenOrder_IsDineIn,
            isTakeOut = dataResponse.kitchenOrder_IsTakeOut,
            isTaxed = true,
            kiosk_ID = 0,
            modPai = dataResponse.recipts.lastOrNull()?.mev_modPai ?: "",
            previous_payment = 0,
            order_TotalAmount = total_Amount,
            order_TotalAmount_BeforeTax = convertToBigDesimalToCents(dataResponse.subTotal_Amount.toDouble()),
            order_iSThirdPartyTakeOurApp = false,
            poS_ID = HomeActivity.userData.poS_ID,
            receipt_Note = "",
            software_ID = 5,
            table_ID = dataResponse.table_id,
            taxes = taxesModelList,
            was_Offline = false,
            recipt_Devliverd_Mode = "",
            draft_Order_number = dataResponse.kitchenOrder_OrderNumber.toString(),
            draft_Order_number_datetime = dataResponse.recipts.lastOrNull()?.receipt_Date ?: "",
            draft_Order_Transaction_datetime = dataResponse.recipts.lastOrNull()?.receipt_Date ?: "",
            draft_Order_Transaction_Number = dataResponse.transaction_number ?: "",
            mevQrcode_bytes = mavData?.mevQrcode_bytes ?: "",
            mevQrcode_Device_ID_IDAPPRL = "",
            mevQrcode_datetime_psiDatTrans = "",
            latest_MevOrderNumber_psiNoTrans = "",
            mev_Abrvt = dataResponse.recipts.lastOrNull()?.mev_mev_Abrvt ?: "",
            acti = HomeActivity.businessB1.acti ?: "",
            apprlInit = dataResponse.recipts.lastOrNull()?.mev_apprlInit ?: "",
            envirn = dataResponse.recipts.lastOrNull()?.mev_envirn ?: "",
            formImpr = formImpr,
            modif = dataResponse.recipts.lastOrNull()?.mev_modif ?: "",
            modImpr = modImpr,
            modTrans = dataResponse.recipts.lastOrNull()?.mev_modTrans ?: "",
            relaCommer = dataResponse.recipts.lastOrNull()?.mev_relaCommer ?: "",
            typAdr = dataResponse.recipts.lastOrNull()?.mev_typAdr ?: "",
            typDoc = dataResponse.recipts.lastOrNull()?.mev_typDoc ?: "",
            typServ = typServ,
            typTrans = typeTrans,
            ts = dataResponse.recipts.lastOrNull()?.mev_ts ?: "",
            cm = "",
            nbClint = "1",
            noTabl = if (tableNumber == 0) "" else "$tableNumber",
            customerAddress = listOf(),
            businessAddress = address,
            Bussiness_LegalName = HomeActivity.businessB1.business_LegalName ?: "",
            Bussiness_BrandName = HomeActivity.businessB1.business_BrandName ?: "",
            signa_Preced = dataResponse.recipts.lastOrNull()?.signa_Preced ?: "",
            mevLatestDatas = mavDatas,
            order_note = HomeActivity.receiptNoteDialog.note_text,
            rounded_cents = 0.0,
            tips_Amount = 0,
            refs = mevRefsList,
            table_number = null
        ).also {
            // formImpr is decided here from the stored receipt option, after the constructor
            // received the formImpr argument, so the result always carries one of the four codes
            // below: each of the three localized option labels has its own code, and any other
            // value, including no saved option, gives "NON".
            val preferences = AppPreferences(context)
            if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.emailAndPaper))
            {
                it.formImpr="PEL"
            } else if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.email))
            {
                it.formImpr="ELE"
            } else if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.paper))
            {
                it.formImpr="PAP"
            } else {
                it.formImpr="NON"
            }
            Log.d("bDupli-=-2","${tableNumber}")
        }
    }
    //current time
    fun getPresentTime(): String {
        // Device local time as "yyyy-MM-dd HH:mm:ss"; any formatting exception gives an empty
        // string.
        return try {
            val localDateTime: LocalDateTime = LocalDateTime.now()
            val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            localDateTime.format(formatter)
        } catch (e: Exception) {
            ""
        }
    }
    //convert the amount to cents
    fun convertToBigDesimalToCents(amount: Double): Int {
        // new BigDecimal(Double) keeps the exact binary value, and rounding sees it: 12.34 is
        // stored as 12.33999…, whose 1233.99… rounds HALF_UP to 1234, while 1.005 is stored just
        // below 1.005 and gives 100, not 101. Values beyond the Int range wrap through toInt.
        return BigDecimal(amount)
            .multiply(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP)
            .toInt()
    }

    /**
     * Starts the transaction for an order through CertificationActivity: the MEV request when the
     * business has quebec_Mev_IsOn, otherwise the no-MEV path, both with the static user name and
     * tax numbers plus the given order number, receipt id and token. The activity object is made
     * with its constructor, not started through an Intent, and the Boolean it returns is passed
     * back unchanged.
     */
    fun callTransactionApi(context: Context,_OrderNumber:String,_ReciptID:Int,token:String):Boolean{
        return if (HomeActivity.businessB1.quebec_Mev_IsOn){
            CertificationActivity().TransactionRequestApi(context,CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser,null,_OrderNumber,_ReciptID,token,"430 "+"Utils")
        } else {
            CertificationActivity().TransactionNoMev(context,CertificationActivity._UserName,CertificationActivity._noGSTUser,CertificationActivity._noQSTUser,null,_OrderNumber,_ReciptID,token,"430 "+"Utils")
        }
    }



    /**
     * Rewrites names in place and returns the same object: each item, combo and combo item in the
     * first iTemsAndCompo group gets "Order Cancellation , and price - " plus its price, so an
     * item priced 4.5 reads "Order Cancellation , and price - 4.5". Other groups and null lists
     * are left alone.
     */
    fun updateItemDetailForCancelOrder(order: OrderData): OrderData {

        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach {
            it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
        }

        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach {
            it.iTemCompo_Name =  "Order Cancellation , and price - ${ it.iTemCompo_Price}"
            it.iTems?.forEach {
                it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
            }

            it.items?.forEach {
                it.iTem_Name =  "Order Cancellation , and price - ${ it.iTem_Price}"
            }
        }

        return order

    }

    /**
     * Marks orderData as a cancellation and posts it to the cancel endpoint; CancelOrderCallback
     * handles the answer and receives onExcute. The payload is changed in place, so the caller's
     * object keeps these MEV codes, the cancel number and the note afterwards.
     */
    fun cancelOrderApi(context: Context,
                       orderData: OrderData,
                       order_ID:Int=0,
                       recipt_IDEdit: Int=0,
                       order_NumberEdit: Int=0,
                       receiptMode :String="",
                       isRefundOrderCancel:Boolean,
                       onExcute :(itemsCompoList:List<ITemsCompo2>, orederData: List<ItemOrderData> ,List<Taxe>)->Unit)
    {      Log.d("cancelOrderApi == ", "cancelOrderApi hit")
        val preferences = AppPreferences(context)
        val gson = Gson()
        // The last response saved by saveOrderResponse supplies the order id when none is passed;
        // order may be null when nothing usable is saved.
        val order = gson.fromJson(preferences.getString("NewOrderResponse"), NewOrderResponse::class.java)
        val bearerTokens = preferences.getString("bearerTokens", "")


        // These codes overwrite whatever the payload had, so every cancellation is sent with them;
        // a refund cancellation then switches modPai below. noTabl comes from
        // HomeActivity.noTablFromTable, or is empty.
        orderData.modImpr = "FAC"
        orderData.typTrans = "RFER"
        orderData.modPai = "SOB"
        orderData.acti = "SOB"
        orderData.noTabl = HomeActivity.noTablFromTable ?: ""


        if(isRefundOrderCancel){
            orderData.modPai = "AUC"
        }


        orderData.isCanceled = true
        // generateCancelOrderNo advances and saves its counter on every call, so one number is
        // used per call even if the request later fails. The list is replaced by one copy of its
        // first entry carrying that number; an empty mevLatestDatas makes first() throw.
        val cancelOrderNo = generateCancelOrderNo(preferences)
        orderData.mevLatestDatas = listOf(orderData.mevLatestDatas.first().copy(latest_MevOrderNumber_psiNoTrans = cancelOrderNo))
        // The translated text L_90, or "Canceled" when no translation exists, becomes the receipt
        // note.
        orderData.receipt_Note = HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"

        // When the cancel comes from editing an order in OrdersFragment or from TablesFragment,
        // the saved EDIT_ORDER_DATA supplies the MEV number, time, refs and table number. Its
        // number is also written into the first mevLatestDatas entry, replacing the cancel number
        // set above.
        if(HomeActivity.editOrder=="OrdersFragment" ||  HomeActivity.jumpScreen=="TablesFragment")
        {
            val editOrderJson = preferences.getString("EDIT_ORDER_DATA")
            Log.d("editOrderSetData === ",editOrderJson.toString())
            val data: EditOrderData =  gson.fromJson(editOrderJson, EditOrderData::class.java)
            orderData.latest_MevOrderNumber_psiNoTrans =data.latest_MevOrderNumber_psiNoTrans
            orderData.mevQrcode_datetime_psiDatTrans = data.mevQrcode_datetime_psiDatTrans
            orderData.refs = listOf(data.refs)
            orderData.table_number = data.table_number
            orderData.mevLatestDatas?.firstOrNull()?.latest_MevOrderNumber_psiNoTrans = data.latest_MevOrderNumber_psiNoTrans
            orderData.mevLatestDatas?.firstOrNull()?.mevQrcode_datetime_psiDatTrans = data.mevQrcode_datetime_psiDatTrans

        }


        val json = gson.toJson(orderData)
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val apiService = APIclient.client.create(ApiService::class.java)

        // The id in the request is the order_ID argument when non-zero, otherwise the order_ID of
        // the saved NewOrderResponse, otherwise 0: with order_ID 0 and a saved response for order
        // 57, order 57 is cancelled.
        val call = apiService.cancelOrderApi(
            requestBody,
            if(order_ID!=0)order_ID else order?.order_ID?:0,
            0,
            0,
            true,
            true,
            "Bearer $bearerTokens"
        )
        // CancelOrderCallback gets the order_ID argument as passed, which is 0 whenever the saved
        // response supplied the id sent above; the edit number, receipt id, receipt mode, token
        // and onExcute go with it.
        call.enqueue(
                CancelOrderCallback(
                    orderData = orderData,
                    orderId=order_ID,
                    context = context,
                    orderNumberEdit = order_NumberEdit,
                    reciptIdEdit = recipt_IDEdit,
                    receiptMode = receiptMode,
                    bearerTok = bearerTokens,
                   onExcute = onExcute

            )
        )
    }

    /**
     * Flags the payload as cancelled, stores it through saveNewOrderApiPayload, then starts the
     * same MEV or no-MEV transaction as callTransactionApi for the edited order number and receipt
     * id. The no-MEV branch is given HomeActivity.finalContext rather than the context argument.
     */
    fun callMev(context: Context, orderData: OrderData, recipt_IDEdit: Int, order_NumberEdit: Int) {


        orderData.isCanceled = true
        // The payload is saved under NEW_ORDER_PAYLOAD before the transaction starts, with
        // isCanceled already true.
        saveNewOrderApiPayload(context, orderData)


        val userName = CertificationActivity._UserName
        val noGSTUser = CertificationActivity._noGSTUser
        val noQSTUser = CertificationActivity._noQSTUser

        try {
            val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
            if (HomeActivity.businessB1.quebec_Mev_IsOn) {  // online mev
                CertificationActivity().TransactionRequestApi(
                    context, userName, noGSTUser, noQSTUser,
                    null, order_NumberEdit.toString(), recipt_IDEdit, bearerTokens, "669 Utils"
                )
            } else { // offline mev
                CertificationActivity().TransactionNoMev(
                    HomeActivity.finalContext,
                    CertificationActivity._UserName,
                    CertificationActivity._noGSTUser,
                    CertificationActivity._noQSTUser,
                    null,
                    order_NumberEdit.toString(),
                    recipt_IDEdit,
                    bearerTokens,
                    "680 Utils"
                )
            }


        } catch (e: Exception) {

            // Exceptions thrown while starting the transaction are only shown as a toast with
            // their text.
            showToast(context,e.toString())
        }
    }

    /**
     * Negates a cancelled order's normal items in place and returns the same list, so each call
     * flips the signs again; run it once per list. iTem_PriceCopy ends as minus the original
     * price: with a price of 8.0 it is first negated, then set from the still positive price to
     * -8.0, before iTem_Price itself becomes -8.0.
     */
    fun processNormalData(normalList: List<ItemOrderData>): List<ItemOrderData> {
        // The L_259 translation, or its fallback text, replaces the display name copy of every
        // item.
        val staticTextTranslation =
            HomeActivity.languageDAO.getStaticTextTranslation("L_259") ?: "\u201cCanceled\u201d Cancellation order"

        for (data in normalList) {
            data.iTem_NameCopy =  staticTextTranslation
            data.iTem_PriceCopy *= -1.0
            data.iTem_UnitPrice *= -1.0
            data.iTem_PriceCopy =  data.iTem_Price * -1.0
            data.iTem_Price *= -1.0
            data.iTem_Promotion_Price *= -1.0

            // Each size takes size_id as its id, and size_PriceCopy is set from size_Price before
            // size_Price is negated, so both end equal and negative.
            data.sizes?.forEach { sizeX ->
                sizeX.id =  sizeX.size_id
                sizeX.size_PriceCopy = sizeX.size_Price * -1.0
                sizeX.size_UnitPrice *= -1.0
                sizeX.size_Price *= -1.0
                sizeX.size_Promotion_Price *= -1.0
            }

            // Every ingredient amount, including the second price, is negated; ingredients with a
            // zero quantity are kept here, unlike in processComboData2.
            data.ingredients?.forEach { sizeX ->
                sizeX.iTemIngerdiant_Price *= -1.0
                sizeX.iTemIngerdiant_Price2 *= -1.0
                sizeX.iTemIngerdiant_Promotion_Price *= -1.0
                sizeX.iTemIngerdiant_UnitPrice *= -1.0
            }

        }

        return normalList
    }
    /**
     * Unlike processNormalData, this builds new combo and item objects, so the source combos keep
     * their prices. Ingredients are the exception: the filtered list still holds the source's
     * ingredient objects, and their icons and prices are changed in place. Each entry of items
     * must be an ITemX2, or the cast throws.
     */
    fun processComboData2(swipedItem: List<ITemsCompo2>): List<ITemsCompo2> {

        // Builds negated copies of each combo and its items for the cancellation payload
        return swipedItem.map { data ->
            val itemList = List(data.items.size) { index ->
                (data.items[index] as ITemX2).let { data ->
                    val ingredients = data.ingredients?.filter { it.quintity != 0 }?.toMutableList()
                    // Worked example: an ingredient priced 1.5 with quintity 2 gets a price of
                    // -3.0, and its unit price becomes minus iTemIngerdiant_Price2, which must not
                    // be null.
                    ingredients?.indices?.forEach { i ->
                        ingredients[i].apply {
                            iTemIngerdiant_icon_file_name = ""
                            iTemIngerdiant_icon_file_bytes = ""
                            iTemIngerdiant_UnitPrice = iTemIngerdiant_Price2!! * -1
                            iTemIngerdiant_Price = ingredients[i].iTemIngerdiant_Price * ingredients[i].quintity * -1
                        }
                    }

                    // Sizes are rebuilt as new SizeX objects with every price negated; the unit
                    // price and price copy are both taken from size_Price.
                    val sizes = mutableListOf<SizeX>()
                    data.sizes?.forEach {
                        sizes.add(
                            SizeX(
                            id = it.iTemCompo_ID,
                            iTemCompo_ID = it.iTem_ID,
                            iTem_ID = it.size_id,
                            size_id = it.size_id,
                            size_Colories = it.size_Colories,
                            size_Name = it.size_Name,
                            size_Price = it.size_Price * -1.0,
                            size_UnitPrice = it.size_Price * -1.0,
                            size_PriceCopy = it.size_Price * -1.0,
                            size_Promotion_Price = it.size_Promotion_Price * -1.0,
                            size_MEVTax = it.size_MEVTax,
                            size_Mev_acti = it.size_Mev_acti,
                            iTemIngerdiant_ID = it.iTemIngerdiant_ID,
                            size_Image_File_Bytes = it.size_Image_File_Bytes,
                            size_Image_File_Name = it.size_Image_File_Name
                        ))
                    }

                    // quintity is filled from quantity, so both spellings carry the same count in
                    // the new item.
                    ITemX2(
                        iTem_Allow_ChooseIngerdiants = data.iTem_Allow_ChooseIngerdiants,
                        iTem_Colories = data.iTem_Colories,
                        iTem_Name = data.iTem_Name,
                        iTem_MevTax = data.iTem_MevTax,
                        iTem_Mev_acti = data.iTem_Mev_acti,
                        iTem_PointsToEarn = data.iTem_PointsToEarn,
                        iTem_PointsToRedeem = data.iTem_PointsToRedeem,
                        iTem_Price = data.iTem_Price * -1.0,
                        iTem_Promotion_Price = data.iTem_Promotion_Price * -1.0,
                        iTem_UnitPrice = data.iTem_UnitPrice * -1.0,
                        iTem_TaxiT = data.iTem_TaxiT,
                        id = data.id,
                        ingredients = ingredients ?: mutableListOf(),
                        mainCatagorie_id = data.mainCatagorie_id,
                        quantity = data.quantity,
                        quintity = data.quantity,
                        sizes = sizes,
                        item_note = data.item_note
                    )
                }
            }

            // The combo's own prices are negated and quantity is filled from quintity, while its
            // sizes are the source list unchanged and attList is emptied.
            ITemsCompo2(
                iTemCompo_Colories = data.iTemCompo_Colories,
                iTemCompo_Name = data.iTemCompo_Name,
                iTemCompo_PointsToEarn = data.iTemCompo_PointsToEarn,
                iTemCompo_PointsToRedeem = data.iTemCompo_PointsToRedeem,
                iTemCompo_Price = data.iTemCompo_Price * -1.0,
                iTemCompo_Promotion_Price = data.iTemCompo_Promotion_Price * -1.0,
                iTemCompo_UnitPrice = data.iTemCompo_UnitPrice * -1.0,
                iTemCompo_TaxiT = data.iTemCompo_TaxiT,
                id = data.id,
                mainCatagorie_id = data.mainCatagorie_id,
                quintity = data.quintity,
                quantity = data.quintity,
                attList = emptyList(),
                iTemCompo_MevTax = data.iTemCompo_MevTax,
                iTemCompo_Mev_acti = data.iTemCompo_Mev_acti,
                compo_note = data.compo_note,
                items = itemList,
                iTemCompo_icon_file_bytes = data.iTemCompo_icon_file_bytes,
                iTemCompo_icon_file_name = data.iTemCompo_icon_file_name,
                sizes = data.sizes,
            )
        }
    }

    /**
     * Builds the three cancellation lists from a swiped order and hands them to onExcute on the
     * main thread: combos as new negated copies, normal items negated in place (so
     * swipedItem.items itself ends negative), and taxes as new Taxe objects. An exception inside
     * shows a toast and onExcute is not called.
     */
    fun GenerateCancelPayLoad(swipedItem: Data, requireContext: Context, onExcute :(itemsCompo:List<ITemsCompo2>,normalList:List<ItemOrderData>, taxList: List<Taxe>)->Unit) {

        // GlobalScope ties the work to no screen, so onExcute can run after the caller has gone;
        // the inner withContext uses the same Main dispatcher and does not switch threads.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.Main) {
                    val itemsCompo = if (swipedItem.compoItems.isNotEmpty()) {
                        processComboData2(swipedItem.compoItems)
                    } else {
                        emptyList()
                    }

                    val normalList = if (swipedItem.items.isNotEmpty()) {
                        processNormalData(swipedItem.items)

                    } else {
                        emptyList()
                    }

                    // Amounts are negated.
                    val taxList = swipedItem.taxes.map { data ->
                        Taxe(
                            addedBy_BusinessID = "0",
                            tax_Type = data.tax_Type,
                            tax_Registring_Nmber = data.tax_Registring_Nmber,
                            tax_naming = data.tax_naming,
                            tax_AmountCopy = (-data.tax_originalAmount).toString(),
                            tax_Amount = (-data.tax_Amount).toString(),
                            tax_AmountCal = (-data.tax_Amount).toString(),
                            id = data.id,
                            tax_name = data.tax_name,
                            tax_Reference = data.tax_Reference,
                            tax_Active = true
                        )
                    }
                    // For the tax mapping above, tax_Amount 0.75 with tax_originalAmount 5.0 gives
                    // tax_Amount and tax_AmountCal "-0.75" and tax_AmountCopy "-5.0"; every tax is
                    // marked active and added by business "0".
                    onExcute(itemsCompo, normalList, taxList)
                }
            } catch (e: Exception) {
                showToast(requireContext, e.toString())
            }
        }

    }

    /**
     * Posts the work to the main looper, so it runs after the current main-thread task; the body
     * is the InvoiceResponse as JSON, and SendInvoiceCallback handles every answer.
     */
    fun sendInvoiceApi(context: Context, bearerTokens:String,acceptModel:InvoiceResponse) {

        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                val gson = Gson()

                // A serialization failure here happens before the inner try, so it is only logged
                // by the outer catch, with no toast.
                val requestBody = gson.toJson(acceptModel)
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                try {
                    val apiService = APIclient.client.create(ApiService::class.java)

                    val call =

                        apiService.sendanInvoiceApi(
                            requestBody,
                            "Bearer $bearerTokens"
                        )
                    call.enqueue(SendInvoiceCallback(context))  // all things handled inside Callback

                } catch (e: Exception) {
                    showToast(context,  e.message.toString())
                    Log.d("sendInvoiceApi api error :- ",  e.message.toString())
                }

            } catch (e: Exception) {
                Log.e("Error in API Call", e.message.toString())
            }
        }

    }

    /**
     * Returns the label of the saved receipt option: the stored text must equal one of the three
     * localized labels exactly, and any other value, including none saved, gives off_setting.
     */
    fun getReceiptMode(context: Context): String {
        val preferences = AppPreferences(context)
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.emailAndPaper)) {
            return context.getString(R.string.emailAndPaper)
        }
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.email)) {
            return context.getString(R.string.email)
        }
        if (preferences.getString("RECEIPT_OPTION") == context.getString(R.string.paper)) {
            return context.getString(R.string.paper)
        }
        return context.getString(R.string.off_setting)
    }



    /**
     * Tomorrow in the device's time zone as "dd/MM/yyyy"; Calendar.add rolls over the ends of
     * months and years.
     */
    fun getTomorrowDate(): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DATE, 1) // Move to the next day
        }
        return dateFormat.format(calendar.time)
    }


    fun generateDefaultEmailAckPayloadToPos(acknowledgeType : String , calledByApiMethod: String , name: String , email : String , phone : String , isClientResponse : Boolean , isUpdateRequest : Boolean , isHideEmailDialog: Boolean , isRefundProcess: Boolean ): EmailAckPayloadToPos {
       return EmailAckPayloadToPos(acknowledgeType, calledByApiMethod, name, email, phone, isClientResponse, isUpdateRequest, isHideEmailDialog, isRefundProcess)
   }

    /**
     * Produces the same four labels getReceiptMode checks, so its result can be saved as
     * RECEIPT_OPTION and read back there; both flags give emailAndPaper and neither gives
     * off_setting.
     */
    fun getReceiptModeWithOptionSelected(context: Context, isEmail: Boolean, isPaper: Boolean): String {
        return when {
            isPaper && isEmail -> context.getString(R.string.emailAndPaper)
            isEmail -> context.getString(R.string.email)
            isPaper -> context.getString(R.string.paper)
            else -> context.getString(R.string.off_setting)
        }
    }
    /**
     * Cancels a delivery order: the payload is changed in place, posted to the same cancel
     * endpoint as cancelOrderApi with the order id from newOrderData, and
     * CancelDeliveryOrderCallback reports through statusUpdate. With no saved token the header is
     * just "Bearer ".
     */
    fun cancelDeliveryOrderApi(context: Context, newOrderData: Data, orderPayload: OrderData, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        orderPayload.modImpr = "PSP"
        orderPayload.modPai = "SOB"
        orderPayload.typServ = "LVT"
        val cancelText = HomeActivity.languageDAO.getStaticTextTranslation("L_90") ?: "Canceled"
        orderPayload.receipt_Note = cancelText
        val gson = Gson()
        val jsonString = gson.toJson(orderPayload)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.cancelOrderApi(requestBody, newOrderData.order_ID, 0, 0, true, true, "Bearer $accessTKN").enqueue(
            CancelDeliveryOrderCallback(
                context,
                orderPayload,
                statusUpdate
            )
        )
    }
    /**
     * Sends the kitchen order id, order id and current business id to the decline endpoint;
     * DeclineDeliveryOrderCallback reports through statusUpdate.
     */
    fun declineDeliveryOrderApi(context: Context, kitchenOrder_ID: Int, order_ID: Int, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = AcceptOrderModel(kitchenOrder_ID, order_ID, HomeActivity.businessB1.id)
        val gson = Gson()
        val jsonString = gson.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.declineKitchenOrderApi(requestBody,"Bearer $accessTKN").enqueue(
            DeclineDeliveryOrderCallback(context, statusUpdate)
        )
    }
    /**
     * Same body as declineDeliveryOrderApi, posted to the accept endpoint; AcceptOrderCallback
     * reports through statusUpdate.
     */
    fun callAcceptOrderApi(context: Context, kitchenOrder_ID: Int, order_ID: Int, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = AcceptOrderModel(kitchenOrder_ID, order_ID, HomeActivity.businessB1.id)
        val gson = Gson()
        val jsonString = gson.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.acceptKitchenOrderApi(requestBody,"Bearer $accessTKN").enqueue(
            AcceptOrderCallback(context, statusUpdate)
        )
    }
    /**
     * The same four values go both as call arguments and inside the JSON body.
     */
    fun callCompleteOrderApi(context: Context, orderId: Int,
                             kitchenOrder_ID: Int,
                             kitchen_ID: Int, isComplete: Boolean, statusUpdate: MutableLiveData<Boolean>) {
        val sharedPreface = AppPreferences(context)
        val accessTKN: String = sharedPreface.getString("bearerTokens", "")
        val itemUpdateData = CompleteOrderModel(kitchenOrder_ID, isComplete, orderId, kitchen_ID )
        val json = Gson()
        val jsonString = json.toJson(itemUpdateData)
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.client.create(ApiService::class.java)
        apiService.completeKitchenOrderApi(kitchenOrder_ID, isComplete, orderId, kitchen_ID,"Bearer $accessTKN",requestBody).enqueue(
            CompleteOrderCallback(context, statusUpdate)
        )
    }
    /**
     * Keeps as many decimals as the input shows after trailing zeros are removed, between two and
     * four: "5" gives "5.00", "14.975000" gives "14.975" and "7.12345678" gives "7.1235". Text
     * that is not a number gives "0.0000". String.format uses the default locale, so the separator
     * can be a comma.
     */
    fun formatPercentageSmart(rawValue: String): String {
        val number = rawValue.toDoubleOrNull() ?: return "0.0000"
        val parts = rawValue.trim().split(".")
        val decimalPart = parts.getOrNull(1)?.trimEnd('0') ?: ""
        val decimalLength = decimalPart.length

        return when (decimalLength) {
            0, 1, 2 -> String.format("%.2f", number)
            3 -> String.format("%.3f", number)
            else -> String.format("%.4f", number)
        }
    }
    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, in which case apply does
     * not run and mediaPlayer stays null. Otherwise the sound loops until stopNotificationSound.
     */
    fun playNotificationSound(context: Context) {
        // Release any previous player
        mediaPlayer?.release()

        mediaPlayer = MediaPlayer.create(context, R.raw.notification_orders).apply {
            isLooping = true  // Keep looping

            // Handle playback errors
            setOnErrorListener { mp, what, extra ->
                Log.e("MediaPlayer", "Error occurred: $what, $extra")
                // The failed player is released and the field cleared, so a later
                // stopNotificationSound finds nothing to stop; returning true marks the error as
                // handled, so the completion listener is not called.
                mp?.release()
                mediaPlayer = null
                true
            }

            start() // Start playing the sound
        }
    }
    /**
     * stop is called only while playing; release and clearing the field happen either way, and a
     * second call finds null and does nothing.
     */
    fun stopNotificationSound() {
        mediaPlayer?.apply {
            if (isPlaying) stop()  // Stop only if playing
            release()  // Release resources
            mediaPlayer = null
        }
    }
    /**
     * Fades the view between 20% and full opacity, one second each way, reversing forever, and
     * paints the green8 background; only stopBlinkAnimation's clearAnimation ends it.
     */
    fun View.startBlinkAnimation(context: Context) {
        val animation = AlphaAnimation(0.2f, 1.0f).apply {
            duration = 1000
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        startAnimation(animation)
        setBackgroundColor(ContextCompat.getColor(context, R.color.green8)) // Set background color
    }
    /**
     * Clears any running animation and puts back the rounded_corner background that
     * startBlinkAnimation replaced.
     */
    fun View.stopBlinkAnimation(context: Context) {
        clearAnimation()
        setBackgroundResource(R.drawable.rounded_corner) // Reset to default
    }
    /**
     * The fixed name means only the latest receipt is kept; PNG is lossless, so the quality value
     * 100 has no effect.
     */
    private fun saveBitmapToFile(context: Context, bitmap: Bitmap): String {
        val file = File(context.cacheDir, "receipt_bitmap.png") // Store in cache

        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) // Save bitmap as PNG
        }
        return file.absolutePath // Return file path
    }

    /**
     * Exports the cached receipt as a one-page PDF in the public Downloads folder, named receipt_
     * plus the epoch milliseconds. The page size equals the bitmap's pixel size, one pixel per PDF
     * point. Toasts report a missing file, an unreadable image, success or failure.
     */
    fun downloadReceiptAsPdf(context: Context) {
        val filePath = File(context.cacheDir, "receipt_bitmap.png")
        if (!filePath.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show()
            return
        }

        val bitmap = BitmapFactory.decodeFile(filePath.absolutePath)
        if (bitmap == null) {
            Toast.makeText(context, "Failed to load bitmap!", Toast.LENGTH_SHORT).show()
            return
        }

        // Get Downloads directory
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val pdfFile = File(downloadsDir, "receipt_${System.currentTimeMillis()}.pdf")

        val document = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create() // Page sized to the bitmap

        try {
            val page = document.startPage(pageInfo)
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)

            FileOutputStream(pdfFile).use { outputStream ->
                document.writeTo(outputStream)
            }
            // The document is closed right after writing; if a later step such as getUriForFile
            // throws, the catch closes it again, and runCatching absorbs anything that second
            // close throws.
            document.close()

            // The authority is "<package>.provider", which must match a FileProvider declared for
            // the app whose paths cover this folder, or getUriForFile throws; the PDF is already
            // written by then, yet the failure toast shows.
            val pdfUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                pdfFile
            )

            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = pdfUri
            }
            context.sendBroadcast(scanIntent)

            Toast.makeText(context, "Receipt saved as PDF in Downloads", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { document.close() }
            Toast.makeText(context, "Failed to save receipt as PDF", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies the cached receipt PNG to Downloads as receipt_bitmap followed by the epoch
     * milliseconds, with no separator, then asks the media scanner to index it. A failure to copy
     * or to build the URI is printed and shown as a toast.
     */
    fun downloadReceipt(context: Context) {
        val file = File(context.cacheDir, "receipt_bitmap.png")

        if (!file.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show()
            return
        }

        // Define the Downloads directory
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        Log.d("System.currentTimeMillis() == ",System.currentTimeMillis().toString())
        val destinationFile = File(downloadsDir, "receipt_bitmap" + System.currentTimeMillis()+".png") // Unique file name

        try {
            FileInputStream(file).use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }

            // Notify media scanner to show the file in Gallery/Downloads
            val fileUri = FileProvider.getUriForFile(context, context.packageName + ".provider", destinationFile)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                data = fileUri
            }
            context.sendBroadcast(intent)

            Toast.makeText(context, "Receipt saved to Downloads", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Failed to save receipt", Toast.LENGTH_SHORT).show()
        }
    }





    /**
     * Queues an order taken without network in the "OfflineOrders" JSON list: it reads the list,
     * computes the next draft transaction number and next MEV number from the last entry (or from
     * login data when the list is empty), appends the order with apiStatus false and saves the
     * whole list back.
     */
    fun addOfflineOrder(context: Context, order: OrderData) {
        try {
            Log.d("offline order === ","Log1")

            // A missing key gives "[]", so the first call starts from an empty list.
            val json = AppPreferences.getInstance(context).getString("OfflineOrders", "[]")?:"[]"
            Log.d("offline order === ","JSON: $json")
            val gson = Gson()
          var orders: MutableList<OfflineOrderDataClass> = mutableListOf()
            // Try to deserialize safely
            try {
                // The TypeToken keeps the element type that erasure would lose, so Gson builds
                // OfflineOrderDataClass objects instead of maps. Stored text that does not parse
                // is replaced by an empty list, and the old entries are lost when this call saves.
                val type = object : TypeToken<MutableList<OfflineOrderDataClass>>() {}.type
                orders = gson.fromJson<MutableList<OfflineOrderDataClass>>(json, type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                Log.e("addOfflineOrder", "Deserialization failed: ${e.message}", e)
                orders = mutableListOf() // reset to empty to avoid breaking
            }

            Log.d("offline order === ","Log3 $orders")

            val orderNo = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
            Log.d("offline order === ","Log4 $orderNo")
            Log.d("orderNo ==== ","${orderNo.toString()}")
            Log.d("orderNo.latest_Draft_OrderNumber",orderNo?.latest_Draft_OrderNumber ?: "null or empty")
            // The static order number from CertificationActivity is stored as the entry's
            // orderNumber, and the next call derives its draft number from that field.
            val _OrderNumber = CertificationActivity._OrderNumber

            // Generate latestDraftTransactionNumber
            val latestDraftTransactionNumber = if (orders.isEmpty()) {
                val draftTransaction = orderNo?.latest_Draft_TransactionNumber
                // With an empty queue the login data's draft number is used unchanged when it
                // starts with "DT-", so "DT-40" stays "DT-40"; anything else gives "DT-1".
                if (!draftTransaction.isNullOrEmpty() && draftTransaction.startsWith("DT-")) orderNo?.latest_Draft_TransactionNumber else "DT-1"
            } else {
                // With entries present, the last entry's orderNumber without "DT-" is incremented,
                // "DT-7" giving "DT-8". If that does not parse, the highest orderTransactionId
                // decides: with ids DT-3 and DT-5 the result is "DT-6".
                val lastOrderNo = orders.lastOrNull()?.orderNumber?.removePrefix("DT-")?.toIntOrNull()
                if (lastOrderNo != null) {
                    "DT-${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.orderTransactionId.removePrefix("DT-").toIntOrNull() }.maxOrNull() ?: 0
                    "DT-${maxNumber + 1}"
                }
            }
            Log.d("offline order === ","Log6 $latestDraftTransactionNumber")
            val psiNoOrMevOrderNumber_transaction = if (orders.isEmpty()) {
                val mevOrderNumber = orderNo?.latest_MevOrderNumber_psiNoTrans
                // This takes the stored value only if it is a number; any other value gives
                // "00001".
                if (!mevOrderNumber.isNullOrEmpty() && mevOrderNumber.toIntOrNull() != null) orderNo?.latest_MevOrderNumber_psiNoTrans else "00001"
            } else {
                // Later numbers are plain Int increments, so padding is not kept: a last entry of
                // "00001" gives "2".
                val lastOrderNo = orders.lastOrNull()?.mevOrderNumber_psiNoTrans?.toIntOrNull()
                if (lastOrderNo != null) {
                    "${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.mevOrderNumber_psiNoTrans.toIntOrNull() }.maxOrNull() ?: 0
                    "${maxNumber + 1}"
                }
            }
            

            // apiStatus false marks the entry as not yet sent.
            orders.add(
                OfflineOrderDataClass(
                    orderNumber = _OrderNumber,
                    orderTransactionId = latestDraftTransactionNumber ?: "",
                    mevOrderNumber_psiNoTrans = psiNoOrMevOrderNumber_transaction ?: "",
                    apiStatus = false,
                    orderData = order
                )
            )

            Log.d("orders ======== ", orders.toString())

            val updatedJson = gson.toJson(orders)

            AppPreferences.getInstance(context).saveString("OfflineOrders", updatedJson)

            Log.d("Updated Order === ", updatedJson)

       // The toast shows only after the list is saved; any exception above is logged and the order
       // is not queued.
       showToast(context, "Internet Unavailable! Order Pushed to Offline.")

        } catch (e: Exception) {
            Log.e("addOfflineOrder", "Error in Saving Offline Orders: ${e.message}", e)
        }
    }


    /**
     * Same queueing as addOfflineOrder under "OfflineOrdersForRefund", also keeping the server
     * order and whether the refund is full. Numbers are counted within this list only, apart from
     * the sale queue.
     */
    fun addOfflineRefundOrder(context: Context, orderResponse: Data?, order: OrderData, fullRefund: Boolean) {
        try {
            Log.d("offline order === ","Log1")

            val json = AppPreferences.getInstance(context).getString("OfflineOrdersForRefund", "[]")?:"[]"
            Log.d("offline order === ","JSON: $json")
            val gson = Gson()
            var orders: MutableList<OfflineRefundOrderDataClass> = mutableListOf()
            // Try to deserialize safely
            try {
                val type = object : TypeToken<MutableList<OfflineRefundOrderDataClass>>() {}.type
                orders = gson.fromJson<MutableList<OfflineRefundOrderDataClass>>(json, type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                Log.e("addOfflineOrder", "Deserialization failed: ${e.message}", e)
                orders = mutableListOf() // reset to empty to avoid breaking
            }

            Log.d("offline order === ","Log3 $orders")

            val orderNo = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
            Log.d("offline order === ","Log4 $orderNo")
            Log.d("orderNo ==== ","${orderNo.toString()}")
            Log.d("orderNo.latest_Draft_OrderNumber",orderNo?.latest_Draft_OrderNumber ?: "null or empty")
            val _OrderNumber = CertificationActivity._OrderNumber

            // Generate latestDraftTransactionNumber
            val latestDraftTransactionNumber = if (orders.isEmpty()) {
                val draftTransaction = orderNo?.latest_Draft_TransactionNumber
                if (!draftTransaction.isNullOrEmpty() && draftTransaction.startsWith("DT-")) orderNo?.latest_Draft_TransactionNumber else "DT-1"
            } else {
                // The last entry's orderNumber is read only when that entry has orderData;
                // otherwise the highest orderTransactionId decides, as below.
                val lastOrderNo = orders.lastOrNull()?.orderData?.let {
                    orders.last().orderNumber.removePrefix("DT-").toIntOrNull()
                }
                if (lastOrderNo != null) {
                    "DT-${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.orderTransactionId.removePrefix("DT-").toIntOrNull() }.maxOrNull() ?: 0
                    "DT-${maxNumber + 1}"
                }
            }
            Log.d("offline order === ","Log6 $latestDraftTransactionNumber")
            val psiNoOrMevOrderNumber_transaction = if (orders.isEmpty()) {
                val mevOrderNumber = orderNo?.latest_MevOrderNumber_psiNoTrans
                // Same rule as the sale queue: a numeric login value is taken as is, anything else
                // starts at "00001", and later numbers lose their padding.
                if (!mevOrderNumber.isNullOrEmpty() && mevOrderNumber.toIntOrNull() != null) orderNo?.latest_MevOrderNumber_psiNoTrans else "00001"
            } else {
                val lastOrderNo = orders.lastOrNull()?.mevOrderNumber_psiNoTrans?.toIntOrNull()
                if (lastOrderNo != null) {
                    "${lastOrderNo + 1}"
                } else {
                    // fallback to max if extraction fails
                    val maxNumber = orders.mapNotNull { it.mevOrderNumber_psiNoTrans.toIntOrNull() }.maxOrNull() ?: 0
                    "${maxNumber + 1}"
                }
            }

            // Kotlin lets positional arguments follow named ones only when those named ones sit in
            // their own positions, so orderResponse and fullRefund fill the two parameters after
            // orderData.
            orders.add(
                OfflineRefundOrderDataClass(
                    orderNumber = _OrderNumber,
                    orderTransactionId = latestDraftTransactionNumber ?: "",
                    mevOrderNumber_psiNoTrans = psiNoOrMevOrderNumber_transaction ?: "",
                    apiStatus = false,
                    orderData = order, orderResponse, fullRefund
                )
            )

            Log.d("orders ======== ", orders.toString())

            val updatedJson = gson.toJson(orders)

            AppPreferences.getInstance(context).saveString("OfflineOrdersForRefund", updatedJson)

            Log.d("Updated Order === ", updatedJson)

            showToast(context, "Internet Unavailable! Order Pushed to Offline.")

        } catch (e: Exception) {
            Log.e("addOfflineOrder", "Error in Saving Offline Orders: ${e.message}", e)
        }
    }


    /**
     * Hands out cancellation numbers "<POS id>-<n>" and saves each under PREVIOUS_ORDER_NO, so
     * every call advances the counter. The POS id is read fresh each time and the stored prefix is
     * ignored: a saved "2-9" with POS 3 gives "3-10".
     */
    fun generateCancelOrderNo(appPreferences: AppPreferences): String {
        val data = HomeActivity.loginData.data.mevLatestDatas.find { it.business_ID == HomeActivity.businessB1.id }
        val pos_id = data?.poS_ID ?: 1
        val prevOrderNo = appPreferences.getString("PREVIOUS_ORDER_NO")

        // The very first number, "<pos>-1", is used only when neither a saved number nor the login
        // data's last_Canceled_Order exists.
        return if (prevOrderNo.isNullOrEmpty() && data?.last_Canceled_Order.isNullOrEmpty()) {
            val orderNo = "$pos_id-1"
            appPreferences.saveString("PREVIOUS_ORDER_NO", orderNo) // Save the first order number
            orderNo
        } else {
            // This increments the part after the first "-" of the saved number, or of the login
            // data's last cancelled order when nothing is saved. For example, "3-14" becomes
            // "3-15". If that part does not parse, counting restarts at "<pos>-1".
            val prevNumber = prevOrderNo.ifEmpty { data?.last_Canceled_Order ?: "" }.substringAfter("-").toIntOrNull() ?: 0
            val nextNumber = prevNumber + 1
            val newOrderNo = "$pos_id-$nextNumber"
            appPreferences.saveString("PREVIOUS_ORDER_NO", newOrderNo) // Save new order number to track next one
            newOrderNo
        }
    }


    /**
     * Base64 errors are caught and give null; bytes that decode but are not an image make
     * BitmapFactory return null without an exception.
     */
    fun decodeBitmapFromString(encodedBitmap: String?): Bitmap? {
        return try {
            val imageBytes = Base64.decode(encodedBitmap, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            Log.e("ConnectUSBActivity", ("Error decoding bitmap: ${e.message}"))
            null
        }
    }


    /**
     * Printer-queue data lives in two places, the AppPreferences keys and separate
     * SharedPreferences files with the same names (updatePrinterQueuePrefWithTimestamp writes the
     * "PrinterQueue" file), so both are cleared. Any failure is only logged.
     */
    fun resetPrinterQueue(context: Context, appPreferences: AppPreferences) {
        try {
            // Remove from AppPreferences
            appPreferences.removePreference("UN_PRINTED_BITMAP")
            appPreferences.removePreference("PrinterQueue")

            // Also clear SharedPreferences if parallel logic exists
            val prefs1 = context.getSharedPreferences("UN_PRINTED_BITMAP", Context.MODE_PRIVATE)
            prefs1.edit().clear().apply()

            val prefs2 = context.getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE)
            prefs2.edit().clear().apply()

            Log.d("PrinterQueue", "All printer queue data cleared successfully")

        } catch (e: Exception) {
            Log.e("PrinterQueue", "Error in clearing Printer Queue: ${e.message}")
        }
    }

    /**
     * Returns a new mutable list that callers can append to and save back; missing or unreadable
     * JSON gives an empty list.
     */
    fun getUnPrintedDataFromLocalStorage(context: Context): MutableList<PrinterQueueModel> {
        val appPreferences = AppPreferences(context)
        val json = appPreferences.getString("UN_PRINTED_BITMAP", "[]") ?: "[]"
        val gson = Gson()
        val type = object : TypeToken<MutableList<PrinterQueueModel>>() {}.type
        return try {
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            Log.e("addOfflineOrder", "Deserialization failed: ${e.message}")
            mutableListOf() // Return empty list if parsing fails
        }
    }


    /**
     * Keeps a receipt image that could not be printed, as Base64 PNG text in the UN_PRINTED_BITMAP
     * list, unless an entry for the same order number is already there, and also logs the order
     * text with a timestamp in the PrinterQueue file. The calledBy text is shown as a toast first,
     * even when nothing is saved. Failures are only logged.
     */
    fun savedUnPrintedBitmapToLocalStorage(
        context: Context,
        bitmap: Bitmap,
        orderInfo: String,
        calledBy: String
    ) {
        try {
            Log.d("Api called!=== ", calledBy)
            Log.d("orderInfo ~=== ", orderInfo)
            showToast(
                context, calledBy
            )

            val appPreferences = AppPreferences(context)
            val gson = Gson()


            val existingArray = this.getUnPrintedDataFromLocalStorage(context)


            // Empty order text is never queued.
            if (orderInfo.isEmpty()) {
                return
            }

            // Avoid duplicates
            // Extract order number and check for duplicates
            Log.d("extractOrderNumber == ", extractOrderNumber(orderInfo).toString())
            // Entries count as the same order when they share the first "#digits" token. Text
            // without such a token (an inventory label) is never taken for a stored entry.
            val existingOrder = extractOrderNumber(orderInfo)?.let { number -> existingArray.find { extractOrderNumber(it.orderInfo) == number } }

            // If order already exists, don't add another one
            if (existingOrder != null) {
                // For example, "Order #1203 Table 4" is skipped when "Reprint #1203" is stored,
                // while "#1203" and "#01203" count as different orders.
                return
            }

            // The bitmap becomes Base64 PNG text, and the new entry starts with its flag false.
            val encodedBitmap = encodeBitmapToString(bitmap)

            existingArray.add(PrinterQueueModel(orderInfo, encodedBitmap, false))
            val jsonData = gson.toJson(existingArray)

            // Save the updated array back to preferences
            appPreferences.saveString("UN_PRINTED_BITMAP", jsonData)

            Log.d("unprinted bimap", existingArray.size.toString())
            Log.d("jsonData data ", jsonData)
            /// now I add a key as well to the PrinterQueue preferences
            updatePrinterQueuePrefWithTimestamp(context, orderInfo)
            showToast(
                context, "Bitmap saved for future print"
            )

        } catch (e: Exception) {
            Log.d("offline Unprinted failed == ",
                e.message.toString()
            )
        }

    }


    /**
     * Each key is the time to the second as "yyyyMMdd_HHmmss", which sorts chronologically as
     * text; two calls within the same second share a key, and the later value replaces the earlier
     * one.
     */
    fun updatePrinterQueuePrefWithTimestamp(context: Context, value: String) {
        val sharedPref = context.getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE)
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        sharedPref.edit().putString(timestamp, value).apply()
    }


    /**
     * Returns the first "#" followed by digits, "#" included: "Table 3 #0045 x" gives "#0045",
     * while text with no such token, such as "#A1", gives null.
     */
    fun extractOrderNumber(text: String): String? {
        val regex = "#\\d+".toRegex()
        return regex.find(text)?.value
    }


    /**
     * PNG at quality 100 is lossless, and Base64.DEFAULT inserts line breaks every 76 characters.
     * On an exception the exception's message text is returned in place of image data.
     */
    fun encodeBitmapToString(bitmap: Bitmap): String {

        return try {
            Log.d("encodeBitmapToString == ", "Log 1 $bitmap")
            val byteArrayOutputStream = ByteArrayOutputStream()
            Log.d("encodeBitmapToString == ", "Log 2")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            Log.d("encodeBitmapToString == ", "Log 3")
            val byteArray = byteArrayOutputStream.toByteArray()
            Log.d("encodeBitmapToString == ", "Log 4")
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.d("encodeBitmapToString == ", "Log 5 ${e.message}")
            e.message.toString()
        }

    }





    /**
     * Gson returns null for an empty string, so a missing Emp_LoginData gives null; text that is
     * not valid JSON makes fromJson throw.
     */
    fun getEmployeeLoginData(context: Context): EMPLoginResponse? {
        val empDataJson = AppPreferences.getInstance(context).getString("Emp_LoginData", "")
        return Gson().fromJson(empDataJson, EMPLoginResponse::class.java)
    }

    /**
     * Overwrites the single saved payload under NEW_ORDER_PAYLOAD; saveSalePayload below also
     * writes through this method.
     */
    fun saveNewOrderApiPayload(context: Context, data: OrderData) {
        val spf = AppPreferences.getInstance(context)
        Log.d("saveNewOrderApiResponse == ", data.toString())
        val payloadJson = Gson().toJson(data)
        spf.saveString("NEW_ORDER_PAYLOAD", payloadJson)
    }

    /**
     * A sale's payload: its transaction counts each tax's tax_Amount as the tax's amount, while the
     * cart's taxes hold the business's rate there and the amount in tax_AmountCal.
     */
    fun saveSalePayload(context: Context, data: OrderData) =
        saveNewOrderApiPayload(context, data.copy(taxes = data.taxes?.map { it.copy(tax_Amount = it.tax_AmountCal) }))

    fun showToast(context: Context, message: String) {
        // The print queue reports from its worker thread; a toast shows only from the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        else Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Hides the keyboard for the window that holds editText; a view not attached to a window has
     * no token, and nothing is hidden.
     */
    fun hideKeyboard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * SHOW_IMPLICIT is a request the input method may ignore, and it takes effect for the view
     * that currently has focus.
     */
    fun showKeyboard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun truncateToTwoDecimals(value: Double): String {
        // Sums such as 0.6 + 1.2 (1.7999999999999998) are rounded at the sixth decimal first, so
        // only real extra decimals are cut: 1.999 gives 1.99.
        val truncated = BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).setScale(2, RoundingMode.DOWN).toDouble()
        return String.format(Locale.US, "%.2f", truncated) // Ensures two decimal places
    }

    /**
     * Time elapsed since reservedDate, which must match "yyyy-MM-dd'T'HH:mm:ss.SSS" exactly. Hours
     * are not folded into days, so 26 hours 5 minutes gives "26h, 5m", and zero parts are left
     * out. A time in the future makes every part negative, so it also reads "Just now". Text
     * without milliseconds, and the sentinel string checked first, give "Invalid date".
     */
    fun getTimeDifference(reservedDate: String): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
        if (reservedDate == "0001-01-01T00:00:00.000") {
            return "Invalid date"
        }
        return try {
            val reservedTime = LocalDateTime.parse(reservedDate, formatter)
            val now = LocalDateTime.now(ZoneId.systemDefault())

            val duration = Duration.between(reservedTime, now)
            val hours = duration.toHours()
            val minutes = duration.toMinutes() % 60
            val seconds = duration.seconds % 60

            val timeParts = mutableListOf<String>()
            if (hours > 0) timeParts.add("${hours}h")
            if (minutes > 0) timeParts.add("${minutes}m")
            if (seconds > 0) timeParts.add("${seconds}s")

            if (timeParts.isEmpty()) "Just now" else timeParts.joinToString(", ")
        } catch (e: Exception) {
            "Invalid date"
        }
    }

    /**
     * True when the active network uses Wi-Fi, cellular or Ethernet transport; it does not test
     * whether that network actually reaches the internet, and no active network gives false.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Settings.Secure.ANDROID_ID, or an empty string when the platform returns null.
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Rounds a price with the "RoundingDirectionForDecimal" and "PrecisionForDecimal" settings (an
     * unknown direction gives NEAREST, an unreadable step 0.01). The number is cut to three
     * decimals, divided by the step, rounded, multiplied back and printed with two decimals:
     * 2.3456 with NEAREST and 0.05 gives 2.346, 46.92, 47, then "2.35"; with UP and 0.10 it gives
     * 23.46, 24, then "2.40".
     */
    fun customRound(context: Context, number: Double): String {
        Log.d("customRound", "== Input: $number")

        val spf = AppPreferences(context)
        val roundingDirectionString = spf.getString("RoundingDirectionForDecimal", "NEAREST") ?: "NEAREST"
        val precisionString = spf.getString("PrecisionForDecimal", "0.01") ?: "0.01"

        val direction = try {
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: Exception) {
            RoundingDirection.NEAREST
        }

        val precision = precisionString.toDoubleOrNull() ?: 0.01

        // Use high-precision rounding to 3 decimal places before main rounding
        val preRounded = String.format(Locale.US, "%.3f", number).toDouble()

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = preRounded / precision
        // kotlin.math.round rounds halves to the even neighbour, so a scaled 46.5 becomes 46 while
        // 47.5 becomes 48.
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }
        val finalResult = roundedScaledValue * precision
        Log.d("customRound", "== Output: $finalResult")

        // The result always shows two decimals with a "." separator, whatever the step: with a
        // step of 0.001 the value is still printed to cents.
        return String.format(Locale.US, "%.2f", finalResult)
    }

    /**
     * Same rounding as customRound, but direction and step come from the arguments instead of the
     * saved settings, with the same fallbacks for bad values.
     */
    fun customRoundForClient(roundingDirectionForDecimal: String, precisionForDecimal:String,context: Context, number: Double): String {
        Log.d("customRoundForClient", "== Input: $roundingDirectionForDecimal $precisionForDecimal")

        val spf = AppPreferences(context)
        val roundingDirectionString = roundingDirectionForDecimal
        val precisionString = precisionForDecimal

        val direction = try {
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: Exception) {
            RoundingDirection.NEAREST
        }

        val precision = precisionString.toDoubleOrNull() ?: 0.01

        // Use high-precision rounding to 3 decimal places before main rounding
        val preRounded = String.format(Locale.US, "%.3f", number).toDouble()

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = preRounded / precision
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }
        val finalResult = roundedScaledValue * precision
        Log.d("customRound", "== Output: $finalResult")

        return String.format(Locale.US, "%.2f", finalResult)
    }
    /**
     * Brings a tax text to two decimals by string handling. Zero forms and empty text give "0.00",
     * "5" gives "5.00", "5.5" gives "5.50", and two decimals are returned unchanged. Longer
     * fractions are cut to two decimals and, with value3Didt, always raised by 0.01, so "1.231"
     * gives "1.24"; without it they are raised only when the third decimal is 6 or more, so
     * "1.235" gives "1.23" and "1.236" gives "1.24".
     */
    fun taxChange(num: String, value3Didt: Boolean): String {

        if (num.isEmpty() || num == "0" || num == "0.00" || num == "0.0") {
            return "0.00"
        }

        val numberSplit = num.split(".")


        var result = 0.00

        if (numberSplit.size < 2) {
            return "${num}.00"
        } else if (numberSplit.get(1).length == 1) {
            return "${num}0"
        } else if (numberSplit.get(1).length == 2) {
            return num
        } else {
            try {
                var subString: String = ""
                subString = numberSplit.get(1).substring(0, 2)
                Log.d("change Amount", "${numberSplit.get(1)}")
                if (value3Didt) {
                    result = (numberSplit.get(0) + "." + subString).toDouble() + 0.01
                } else {
                    val secondChar = numberSplit.get(1)[2]
                    val secondCharValue = secondChar.digitToInt()

                    if (secondCharValue <= 5) {
                        Log.d("change Amount3", "${secondCharValue}")
                        result = (numberSplit.get(0) + "." + subString).toDouble()
                    } else {
                        Log.d("change Amount2", "${secondCharValue}")
                        result = (numberSplit.get(0) + "." + subString).toDouble() + 0.01

                    }
                }
            } catch (e: Exception) {
                return decimalFormeter(num.toDouble())
            }
            return decimalFormeter(result)

        }
    }

    // Calculates the tax of an item from its comma-separated tax references
    fun calculateTaxesForItem(
        iTem_MevTax: String,
        itemPrice: Double,
        discountInParcent: Double = 0.0
    ): Double {;
        // Sums the tax for one item price from its comma-separated tax references, each matched by
        // tax_Reference in HomeActivity.taxe_b1. A percentage tax (type "Percentage" in any case,
        // or "%") applies its tax_Amount as a rate to the price after the discount percent; any
        // other tax adds tax_Amount as a fixed sum. Unknown references are skipped, and a
        // reference listed twice counts twice.
        val taxList = iTem_MevTax.split(",")
        .map { it.trim() } // Remove whitespace
        .filter { it.isNotEmpty() }
        var currentTaxe: Double = 0.00
        taxList.forEach { taxName ->
            var tax = HomeActivity.taxe_b1.find { it.tax_Reference == taxName }
            tax?.let {
                // With HomeActivity.taxExemption set, every rate and fixed sum counts as 0.
                val originalTax =
                    if (!HomeActivity.taxExemption) tax.tax_Amount?.toDoubleOrNull() ?: 0.00 else 0.00
                val taxTotal: Double
                if (tax.tax_Type.equals("Percentage",
                        true
                    )  || tax.tax_Type == "%") {
                    // Worked example: price 10.0, discount 10 and a 5% tax give 9.0 times 0.05, so
                    // 0.45; adding a 9.975% tax gives 0.89775, for 1.34775 in total. A discount
                    // above 100 makes percentage taxes 0 but leaves fixed taxes.
                    if (discountInParcent > 100.0) {
                        taxTotal = 0.0
                    } else {
                        val preDiscountItemSubTotal = (itemPrice - ((itemPrice * discountInParcent) / 100))
                         taxTotal = (originalTax / 100) * preDiscountItemSubTotal
                    }

                } else {
                    taxTotal = originalTax
                }
               currentTaxe += taxTotal
                // Each tax is also added to that business tax's tax_AmountCopy, a running total
                // kept in shared state across calls, so it keeps growing until taxe_b1 is reset,
                // for example by updateOldTax.
                tax.tax_AmountCopy = ((tax.tax_AmountCopy?.toDoubleOrNull()
                    ?: 0.00) + (taxTotal)).toString()
            }
        }
        return currentTaxe
    }

    /**
     * Refund counterpart of calculateTaxesForItem: taxes come from HomeActivity.ref_swipedItem's
     * own list, matched by tax_Reference, and tax_originalAmount serves as the rate or fixed sum;
     * with no ref_swipedItem the result is 0. Both tax_AmountCopy and tax_Amount of each matched
     * tax are set to its running total.
     */
    fun reFundTaxCalculate(
        iTem_MevTax: String,
        itemPrice: Double,
        discountInParcent: Double = 0.0
    ): Double {
        ;
        val taxList = iTem_MevTax.split(",")
            .map { it.trim() } // Remove whitespace
            .filter { it.isNotEmpty() }
        var currentTaxe: Double = 0.00
        taxList.forEach { taxName ->
            var tax = HomeActivity.ref_swipedItem?.taxes?.find { it.tax_Reference == taxName }
            tax?.let {
                var originalTax = tax.tax_originalAmount
                val taxTotal: Double
                if (tax.tax_Type.equals("Percentage", true) || tax.tax_Type == "%") {
                    // A discount above 100 makes a percentage tax add 0; a fixed tax adds
                    // tax_originalAmount unchanged.
                    if (discountInParcent > 100.0) {
                        originalTax = 0.0
                    } else {
                        val preDiscountItemSubTotal =
                            (itemPrice - ((itemPrice * discountInParcent) / 100))
                        taxTotal = ((originalTax) / 100) * preDiscountItemSubTotal
                        originalTax = taxTotal
                    }

                }
                // Worked example, starting from tax_AmountCopy 0 with a 5% tax: a 20.0 item adds
                // 1.0 and a following 10.0 item adds 0.5, leaving tax_AmountCopy "1.5" and
                // tax_Amount 1.5, while the two calls return 1.0 and 0.5.
                currentTaxe += originalTax
                val accumulatedTax = (tax.tax_AmountCopy?.toDoubleOrNull() ?: 0.00) + (originalTax)
                tax.tax_AmountCopy = accumulatedTax.toString()

                tax.tax_Amount = accumulatedTax

                Log.d("Amma -1 ", "${tax.tax_AmountCopy}")
                Log.d("Amma -2 ", "${tax.tax_Amount}")
            }
        }
        return currentTaxe
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun getSingleOrdersData(
        context: Context,
        newOrderId: String,
        byNotification: Boolean = false,
        index: Int = 0,
        onResult: (Data?) -> Unit
    ) {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default and is cancelled with
        // no screen; the top-level getSingleOrdersData in this package does the fetch and receives
        // onResult.
        GlobalScope.launch {
            com.torvolio.restopos.comman.getSingleOrdersData(
                newOrderId,
                onResult = {
                    onResult(it)

                },
                context = context
            )
        }
    }


    fun failedDialog(
        swipedItem: Data?,
        index: Int,
        amount: String,
        orderArray: MutableList<ItemOrderData>,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean
    ) {
        // The shared field is replaced on every call, so it only ever refers to the most recent
        // dialog. A retry re-runs FailedDialogLambda with these same arguments.
        failedDialogClass = FailedDialogClass(context, HomeActivity.languageDAO) {
            FailedDialogLambda(
                swipedItem,
                index,
                amount,
                context,
                languageCurrency,
                paymentMode,
                fullRefund,
                cashRefund
            )(it)
        }
        failedDialogClass.show()
    }

    /**
     * Cash rounding from the "RoundingDirectionForCash" and "PrecisionForCash" settings (NEAREST
     * and 0.05 by default), without the three-decimal cut customRound makes. With NEAREST, 12.37
     * scales to about 247.4 and rounds to 247, giving 12.35, while 12.38 gives 248 and 12.4.
     */
    fun roundToNearestFiveCents(context: Context, amount: Double): Double {
        val spf = AppPreferences(context)
        val roundingDirectionString = spf.getString("RoundingDirectionForCash", "NEAREST") ?: "NEAREST"
        val precisionString = spf.getString("PrecisionForCash", "0.05") ?: "0.05"

        val direction = try {
            RoundingDirection.valueOf(roundingDirectionString.uppercase())
        } catch (e: IllegalArgumentException) {
            RoundingDirection.NEAREST
        }

        val precision = precisionString.toDoubleOrNull() ?: 0.05

        // Divide by precision, apply rounding, then multiply back
        val scaledValue = amount / precision
        val roundedScaledValue = when (direction) {
            RoundingDirection.UP -> ceil(scaledValue)
            RoundingDirection.DOWN -> floor(scaledValue)
            RoundingDirection.NEAREST -> round(scaledValue)
        }

        // Printing to two decimals and parsing back removes the tiny binary remainders the
        // multiplication can leave, so the Double carries at most two decimals.
        return String.format(Locale.US, "%.2f", roundedScaledValue * precision).toDouble()
    }

    /**
     * Pads Double.toString output to at least two decimals: 12.5 gives "12.50", 12.345 stays
     * "12.345", and zero gives "0.00". Values of ten million and more print in scientific form, so
     * 1.0E7 comes back as "1.0E7".
     */
    fun addLastZero(finalTotal: Double): String {
        var number = finalTotal.toString()

        if (number.isEmpty() || number == "0" || number == "0.00" || number == "0.0") {

            return "0.00"
        }
        val numberSplit = number.split(".")

        return if (numberSplit.get(1).length == 1) {
            "${number}0"
        } else number
    }


    // Utils object: image loading helpers, date and time pickers, date and time formatting,
    // validation checks, device and app information, and handling of error responses and
    // saved order data.
    /**
     * Loads the image at [url] into [imgView] as a bitmap, showing a grey error icon on failure.
     */
    fun imageGlideLoader(url: String, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        val drawable = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.mtrl_ic_error)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    fun imageGlideLoader2(url: String, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        // Same as imageGlideLoader, but the failure image is the grey person icon.
        val drawable = ContextCompat.getDrawable(context, R.drawable.baseline_person_24)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    /**
     * Loads a drawable resource id instead of a URL; showProgressDialog uses it for its image.
     */
    fun imageGlideLoader3(url: Int, context: Context, imgView: ImageView) : ViewTarget<ImageView, Bitmap> {
        val drawable = ContextCompat.getDrawable(context, com.google.android.material.R.drawable.mtrl_ic_error)
        drawable?.setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        Log.d("imageUrl== ",url.toString())
        return Glide.with(context)
            .asBitmap()
            .error(drawable)
            .load(url).into(imgView)
    }
    /**
     * Promotion minus price, or 0 when there is no promotion: price 10 with promotion 8 gives
     * -2.0. Null inputs count as 0.
     */
    fun getAmountDifference(price: Double?, promotionPrice: Double?): Double {
        val priceValue = price ?: 0.0
        val promotionValue = promotionPrice ?: 0.0

        Log.d("AmountDiff", "Price: $priceValue, Promotion: $promotionValue")

        val difference = if (promotionValue != 0.0) promotionValue - priceValue else 0.0

        Log.d("AmountDiff", "Difference: $difference")

        return difference
    }
    /**
     * Collects MEV errors kept in the "ErrorMessage" preferences file, whose "ErrorKeys" set names
     * the keys holding messages. Each becomes "key:", the message and a blank line, then that key
     * and the set are removed, so each error is returned once. The order follows the stored set,
     * which has no defined order. The toast shows only when something was removed; otherwise "" is
     * returned.
     */
    fun retrieveAndClearStoredErrors(context: Context): String {
        val errorMessages = StringBuilder()
        val sharedPreferences = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        val errorKeys = sharedPreferences.getStringSet("ErrorKeys", mutableSetOf()) ?: mutableSetOf()

        if (errorKeys.isNotEmpty()) {
            for (key in errorKeys) {
                val errorMessage = sharedPreferences.getString(key, "Erreur inconnue") ?: "Erreur inconnue"
                errorMessages.append("$key:\n$errorMessage\n\n")
                Log.e("MEV Error", "$key:\n$errorMessage")
                editor.remove(key)
            }

            editor.remove("ErrorKeys")
            editor.apply()

            Toast.makeText(context, "Erreurs MEV affichées et supprimées.", Toast.LENGTH_SHORT).show()
        } else {
            Log.i("MEV Error", "Aucune erreur MEV stockée à afficher.")
        }

        return errorMessages.toString().trim()
    }
    /**
     * Opens a date picker on today. currentBack limits choices to today and earlier, otherwise to
     * today and later; the chosen day is formatted with dateFormat in the default locale and
     * passed to onDateSelected.
     */
    fun showDatePicker(
        context: Context, currentBack: Boolean = false,
        dateFormat: String = "dd/MM/yyyy",
        onDateSelected: (String) -> Unit
    ) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            context,
            { _, selectedYear, selectedMonth, selectedDay ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(selectedYear, selectedMonth, selectedDay)

                val dateFormats = SimpleDateFormat(dateFormat, Locale.getDefault())
                val formattedDate = dateFormats.format(selectedCalendar.time)
                onDateSelected(formattedDate)
            },
            year,
            month,
            day
        )
        if (currentBack) {
            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        } else {
            datePickerDialog.datePicker.minDate = calendar.timeInMillis
        }
        datePickerDialog.show()
    }
    /**
     * The dialog always shows a 24-hour clock, while the text passed on is "hh:mm a" when status
     * is true and "HH:mm" otherwise: 14:05 becomes "02:05 PM" or "14:05", with AM/PM markers from
     * the default locale.
     */
    fun showTimePicker(context: Context, status: Boolean, onTimeSelected: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog(
            context,
            { _, selectedHour, selectedMinute ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                selectedCalendar.set(Calendar.MINUTE, selectedMinute)
                selectedCalendar.set(Calendar.SECOND, 0)

                val timeFormat = if (status) "hh:mm a" else "HH:mm"
                val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
                val formattedTime = dateFormat.format(selectedCalendar.time)

                onTimeSelected(formattedTime)
            },
            hour,
            minute,
            true
        )
        timePickerDialog.updateTime(hour, minute)

        timePickerDialog.show()
    }
    /**
     * Now plus addHourse, with seconds zeroed, as "hh:mm a". Calendar is lenient, so 23:10 plus 2
     * hours becomes 01:10 of the next day and prints "01:10 AM".
     */
    fun getCurrentTime(addHourse: Int = 0): String {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour + addHourse)
        selectedCalendar.set(Calendar.MINUTE, minute)
        selectedCalendar.set(Calendar.SECOND, 0)

        val timeFormat = "hh:mm a"
        val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
        val formattedTime = dateFormat.format(selectedCalendar.time)

        return formattedTime

    }
    /**
     * Optional minus, digits, then optionally a dot and more digits: "-12.5" passes, while "+5",
     * ".5", "5." and "1e3" fail.
     */
    fun isNumeric(toCheck: String): Boolean {
        return toCheck.matches("-?[0-9]+(\\.[0-9]+)?".toRegex())
    }
    fun isEmpty(str: String): Boolean {
        return str.isEmpty()
    }
    /**
     * Formats an ISO-like timestamp: time only (or date and time) for today, otherwise day, month,
     * year and time. Returns the input unchanged if it can't be parsed.
     */
    fun formatDate(originalDate: String): String {
        val inputFormatter: SimpleDateFormat
        val convertedDate: java.util.Date?
        val outputFormatter: SimpleDateFormat
        try {
            // parse reads from the start and ignores trailing characters, so the fraction of a
            // second, of any length, is not read (a pattern's S would count it in milliseconds).
            inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            convertedDate = inputFormatter.parse(originalDate)

            // Get current date
            val todayDate = LocalDate.now().toString()

            if (originalDate.startsWith(todayDate)) {
                outputFormatter = if (originalDate.length == 25) {
                    SimpleDateFormat("hh:mm a", Locale.getDefault())
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
                }
            } else {
                outputFormatter = SimpleDateFormat("dd LLL yyyy , hh:mm a", Locale.getDefault())
            }
            return outputFormatter.format(convertedDate)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return originalDate
    }
    /**
     * Converts "yyyy-MM-dd'T'HH:mm:ss" to "yyyy/MM/dd HH:mm:ss"; returns the input if it can't be
     * parsed, and "" for null, empty or "null".
     */
    fun convertTimestamp(input: String?): String? {
        Log.d("input ==== ",input.toString())
        if (!input.isNullOrEmpty() && input != "null") {
            val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
            val outputFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
            return try {
                val dateTime = LocalDateTime.parse(input, inputFormatter)
                dateTime.format(outputFormatter)
            } catch (e: Exception) {
                input
            }
        }
        return ""
    }
    fun getEMAIL_ADDRESS_PATTERN(): Pattern {
        return EMAIL_ADDRESS_PATTERN
    }
    /**
     * The whole string must match EMAIL_ADDRESS_PATTERN, not just a part of it.
     */
    fun checkEmail(email: String): Boolean {
        return getEMAIL_ADDRESS_PATTERN().matcher(email).matches()
    }
    fun isEmailFormat(str: String): Boolean {
       return str.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+".toRegex())
    }
    /**
     * Exactly ten digits, rejected when they start with "012345": "1234567890" passes and
     * "0123456789" fails.
     */
    fun isMobileNumberFormat(str: String): Boolean {
        return str.matches("(?!012345)\\d{10}".toRegex())
    }
    fun isCompare(str1: String, str2: String): Boolean {
        return str1 == str2
    }
    /**
     * Country of the first configured locale; a locale with no region, such as plain "en", gives
     * "".
     */
    fun getDeviceCountry(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return locale.country // Gets "IN", "US", "GB", etc.
    }
    /**
     * Case-insensitive lookup in a short fixed table; any code not listed gives "0", so "us" gives
     * "1" and "BR" gives "0".
     */
    fun getNumericCountryCode(countryCode: String): String {
        // A map of common ISO 3166-1 alpha-2 country codes to telephony country codes
        val countryCodeMap = mapOf(
            "IN" to "91",   // India
            "US" to "1",    // United States
            "GB" to "44",   // United Kingdom
            "DE" to "49",   // Germany
            "FR" to "33",   // France
            "AU" to "61",   // Australia
            "CA" to "1",    // Canada (shared with US)
            "AE" to "971",  // United Arab Emirates
            "SA" to "966",  // Saudi Arabia
            "PK" to "92",   // Pakistan
            "BD" to "880",  // Bangladesh
            "JP" to "81"    // Japan
        )
        return countryCodeMap[countryCode.uppercase()] ?: "0" // Default to "0" if code not found
    }
    /**
     * Lowercase two-letter country: the SIM's country first, then the network's (read from a
     * system property on CDMA phones), then the first locale's region, and "us" when none of them
     * has two letters.
     */
    fun getDeviceCountryCode(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Try to get the SIM country ISO first
        val simCountryIso: String? = telephonyManager.simCountryIso
        if (simCountryIso != null && simCountryIso.length == 2) {
            return simCountryIso.lowercase(Locale.getDefault())
        }

        // If no SIM is available, try to get the network country ISO
        val networkCountryIso: String?
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            // With CDMA, the network country ISO must be queried from the SystemProperties class
            networkCountryIso = this.cDMACountryIso
        } else {
            networkCountryIso = telephonyManager.networkCountryIso
        }
        if (networkCountryIso != null && networkCountryIso.length == 2) {
            return networkCountryIso.lowercase(Locale.getDefault())
        }

        // If neither SIM or network are available, use the default locale country
        val defaultCountryIso = context.resources.configuration.locales[0].country
        if (defaultCountryIso != null && defaultCountryIso.length == 2) {
            return defaultCountryIso.lowercase(Locale.getDefault())
        }

        // If all else fails, default to US
        return "us"
    }
    /**
     * Uses reflection because SystemProperties is hidden from apps. Only the reflection exceptions
     * listed and NullPointerException are caught, so a value shorter than three characters or not
     * numeric throws out of the getter; a code missing from the table gives null.
     */
    private val cDMACountryIso: String?
        /**
         * Reads the "ro.cdma.home.operator.numeric" system property and maps its mobile country
         * code to an ISO country code.
         *
         * @return ISO country code if the country is detected, null otherwise
         */
        get() {
            try {
                val systemPropertyClazz =
                    Class.forName("android.os.SystemProperties")
                val getMethod = systemPropertyClazz.getMethod("get", String::class.java)
                val mcc =
                    getMethod.invoke(systemPropertyClazz, "ro.cdma.home.operator.numeric") as String
                val mccInt = mcc.substring(0, 3).toInt()
                if (mccInt == 310 || mccInt == 311 || mccInt == 312 || mccInt == 316) {
                    return "US"
                } else if (mccInt == 450) {
                    return "KR"
                } else if (mccInt == 460) {
                    return "CN"
                } else if (mccInt == 255) {
                    return "UA"
                } else if (mccInt == 455) {
                    return "MO"
                } else if (mccInt == 283) {
                    return "AM"
                } else if (mccInt == 232) {
                    return "AT"
                } else if (mccInt == 204) {
                    return "NL"
                } else if (mccInt == 262) {
                    return "DE"
                } else if (mccInt == 330) {
                    return "PR"
                } else if (mccInt == 247) {
                    return "LV"
                } else if (mccInt == 434) {
                    return "UZ"
                } else if (mccInt == 414) {
                    return "MM"
                } else if (mccInt == 619) {
                    return "SL"
                } else if (mccInt == 634) {
                    return "SD"
                }
            } catch (ignored: ClassNotFoundException) {
            } catch (ignored: NoSuchMethodException) {
            } catch (ignored: IllegalAccessException) {
            } catch (ignored: InvocationTargetException) {
            } catch (ignored: NullPointerException) {
            }
            return null // Indeterminate
        }
    fun getDeviceLanguage(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        return locale.language // Returns language code (e.g., "en", "fr", "de")
    }
    /**
     * versionName of this package, or "Unknown" when it has none or the package lookup fails.
     */
    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "Unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }
    /**
     * On API 28 and later longVersionCode also holds versionCodeMajor in its upper 32 bits, which
     * toInt drops; -1 means the package lookup failed.
     */
    fun getAppVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            -1 // Default value if the version code can't be retrieved
        }
    }
    /**
     * The positive button opens the system screen of battery optimization settings, where the user
     * still makes the choice.
     */
    fun showBatteryOptimizationDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Battery Optimization")
            .setMessage("To ensure timely delivery of notifications, please disable battery optimization for this app.")
            .setPositiveButton("Go to Settings") { _, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                context.startActivity(intent)
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    /**
     * Two decimals in the default locale, so a French locale prints "1,50" rather than "1.50".
     */
    fun decimalFormeter(str: Double): String {
        return String.format("%.2f", str)
    }
    /**
     * Passes the Firebase installation id to response once the task completes; on failure response
     * receives "1". Task listeners added this way run on the main thread.
     */
    fun installationId(response: (String) -> Unit) {
        FirebaseInstallations.getInstance().id.addOnSuccessListener { id ->
            response(id)

        }.addOnFailureListener { e ->
            response("1")
        }
    }
    /**
     * Truncates rather than rounds: 10 dp at density 2.625 is 26.25 and gives 26.
     */
    fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    // Function to handle error response
    fun handleErrorResponse(response: retrofit2.Response<NewOrderResponse>,requireActivity: Context): String {
        // Get the error body
        val errorResponse = StringBuilder()
        // An error body can be read only once, so its text is collected here for the parse below.
        response.errorBody()?.charStream()?.forEachLine { line ->
            errorResponse.append(line)
        }
        // An empty body parses to null and the !! below throws, which the catch turns into null;
        // the toast then shows an empty message and the method returns the text "null".
        var newOrderResponse: NewOrderResponse? = null
        try {
            // Convert error response to NewOrderResponse object
            newOrderResponse =
                Gson().fromJson(errorResponse.toString(), NewOrderResponse::class.java)
            Log.e("LoginResponse", "Response error cc: " + newOrderResponse!!.isPOSBusy)
        }
        catch (e: Exception){
            Log.d("Problem", "7  $e")
            newOrderResponse = null
        }
        // Extract the message from the error response
        val message = newOrderResponse?.message ?: ""

        // Show the message in a Toast
        showToast(requireActivity, message)
        Log.e("LoginResponse", "Response error: $newOrderResponse")
        return Gson().toJson(newOrderResponse)

    }
    /**
     * PAYMENT_INTENT gets the response's data text, or "" when absent; the full response goes
     * under NewOrderResponse, where cancelOrderApi reads its order id as a fallback.
     */
    fun saveOrderResponse(data: NewOrderResponse) {
        HomeActivity.appPreferences.saveString("PAYMENT_INTENT", data.data ?: "")
        HomeActivity.appPreferences.saveString("NewOrderResponse",Gson().toJson(data))
    }
    /**
     * Stops the search box from raising the soft keyboard when it gains focus.
     */
    fun showSoftInputOnFocus(binding: FragmentHomeBinding) {
        binding.searchView.etSearchBox.showSoftInputOnFocus = false
    }
    


    /**
     * Marks take-out as chosen in HomeFragment's static flags and styles the main pair of buttons:
     * the active one gets button_shap3 with white text, the other button_shap22 with black text.
     * ActiveDineInBtn is the mirror, and the versions ending in 2 do the same for the bTakeOutRe
     * and bDineInRe pair.
     */
    fun ActiveTakeOutBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=true
        HomeFragment.dineIn=false
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }
    fun ActiveDineInBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=true
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
    }
    fun ActiveTakeOutBtn2(binding: FragmentHomeBinding){
        HomeFragment.takeOut=true
        HomeFragment.dineIn=false
        binding.bTakeOutRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bDineInRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOutRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
        binding.bDineInRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }
    fun ActiveDineInBtn2(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=true
        binding.bTakeOutRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineInRe.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap3)
        binding.bTakeOutRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineInRe.setTextColor(ContextCompat.getColor(binding.root.context,R.color.white))
    }
    /**
     * Clears both flags and shows the main pair as inactive; the Re pair is left as it is.
     */
    fun InActiveBtn(binding: FragmentHomeBinding){
        HomeFragment.takeOut=false
        HomeFragment.dineIn=false
        binding.bTakeOut.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bDineIn.background = ContextCompat.getDrawable(binding.root.context, R.drawable.button_shap22)
        binding.bTakeOut.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
        binding.bDineIn.setTextColor(ContextCompat.getColor(binding.root.context,R.color.black))
    }

    /**
     * A blocking call moved to Dispatchers.IO, so it needs a coroutine: a 2xx answer becomes
     * CustomerBalance.Success, and anything else is thrown as an Exception whose message is the
     * error body text. A null customerId is sent as "".
     */
    suspend fun checkBalanceApi(customerId: String?): CustomerBalance = withContext(Dispatchers.IO) {
        val token = HomeActivity.bearerToken
        val call = if (token.isNullOrEmpty()) {
            println("Not token $customerId")
            // ApiService asks the balance only with a bearer token, so without one call stays
            // null, response is null, and the method throws.
            null
        } else {
            println("token $customerId")
                APIclient.client.create(ApiService::class.java).checkBalanceApi(
                    customerId = customerId ?: "",
                    token = "Bearer $token"
                )

        }

        val response = call?.execute()

        if (response?.isSuccessful == true) {
            // body()!! throws when a successful answer has no body.
            CustomerBalance.Success(response.body()!!)
        } else {
            val errorBody = response?.errorBody()?.string()
            throw Exception(errorBody)
        }
    }

    /**
     * Checks taxes first: taxProcess rewrites HomeActivity.taxe_b1 for this order and returns that
     * same list, so the empty branch depends only on whether the business has any taxes, not on
     * whether the order's taxes matched. With taxes present the arguments go to the top-level
     * processPointOrderData in this package; otherwise a "Tax Issue" dialog shows. swipedItem must
     * not be null.
     */
    fun processPointOrderData(
        swipedItem: Data?,
        index: Int,
        amount: String,
        context: Context,
        languageCurrency: String,
        paymentMode: String,
        fullRefund: Boolean,
        cashRefund: Boolean,
        note: String,
        onCardSelected: (Boolean, List<ITemsCompo2>, List<ItemOrderData>, OrderData, List<Taxe>) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val tax = taxProcess(swipedItem!!)
            if (tax.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // The refund order is built from the swiped order's last receipt with negated
                    // amounts, stored, and sent through cancelTableOrderApi.
                    com.torvolio.restopos.comman.processPointOrderData(
                        swipedItem,
                        index,
                        amount,
                        paymentMode,
                        fullRefund,
                        cashRefund,
                        context,
                        onCardSelected,
                        languageCurrency,
                        note
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    DialogUtils.showErrorDialog(context, "Tax Issue")
                }
            }
        }
    }



    /**
     * Builds negated combo entries from swipedItem. Null nested items, ingredients or sizes become
     * empty lists. The order's chosen items (items, with quantity) go under iTems with quintity,
     * where the receipt and the MEV transaction read them.
     */
    fun processComboData(swipedItem: Data): List<ITemsCompo2> {
        // Worked example: an item priced 3.0 with quantity 2 gets iTem_Price -6.0 and
        // iTem_UnitPrice -3.0. The combo takes its quantity from qtyOld and keeps its quintity.
        return swipedItem.compoItems.map { item ->
            ITemsCompo2(
                listOf(),
                item.iTemCompo_Colories,
                item.iTemCompo_Name,
                "",
                item.iTemCompo_PointsToEarn,
                item.iTemCompo_PointsToRedeem,
                0,
                -1 * (item.iTemCompo_Price * 1.0),
                -1 * (item.iTemCompo_Price * 1.0),
                -1 * (item.iTemCompo_UnitPrice * 1.0),
                -1 * (item.iTemCompo_Promotion_Price * 1.0),
                item.iTemCompo_TaxiT,
                false,
                "",
                false, "",
                iTems = item.items?.map {
                    // Ingredients without a quantity are dropped; the rest get negated amounts
                    val ingredients = it.ingredients?.filter { ingredient -> ingredient.quintity != 0 }?.toMutableList()
                    // These are the source order's ingredient objects, not copies, so the swiped
                    // order's own ingredients lose their icons and become negative, and a second
                    // call on the same order would negate and multiply them again. An ingredient
                    // priced 0.5 with quintity 3 ends at -1.5.
                    ingredients?.forEach { ingredient ->
                        ingredient.iTemIngerdiant_icon_file_name = ""
                        ingredient.iTemIngerdiant_icon_file_bytes = ""
                        ingredient.iTemIngerdiant_UnitPrice = -1 * ingredient.iTemIngerdiant_UnitPrice
                        ingredient.iTemIngerdiant_Promotion_Price =
                            -1 * ingredient.iTemIngerdiant_Promotion_Price
                        ingredient.iTemIngerdiant_Price = -1 * ingredient.iTemIngerdiant_Price * ingredient.quintity
                    }
                    // Sizes are new SizeX objects with negated prices; a null list gives an empty
                    // one.
                    val sizes = it.sizes?.map { siz ->
                        SizeX(
                            siz.iTemCompo_ID,
                            0,
                            siz.iTem_ID,
                            siz.size_id,
                            siz.size_id,
                            siz.size_Colories,
                            false,
                            "",
                            "",
                            siz.size_Name,
                            -1 * siz.size_Price,
                            -1 * siz.size_Price,
                            -1 * siz.size_UnitPrice,
                            siz.size_MEVTax,
                            siz.size_Mev_acti,
                            false,
                            -1 * siz.size_Promotion_Price
                        )
                    } ?: emptyList()
                    ITemX2(
                        iTem_Allow_ChooseIngerdiants = it.iTem_Allow_ChooseIngerdiants,
                        iTem_Colories = it.iTem_Colories,
                        iTem_Name = it.iTem_Name,
                        iTem_MevTax = it.iTem_MevTax,
                        iTem_Mev_acti = it.iTem_Mev_acti,
                        iTem_PointsToEarn = it.iTem_PointsToEarn,
                        iTem_PointsToRedeem = it.iTem_PointsToRedeem,
                        iTem_Price = -1 * (it.iTem_Price * it.quantity),
                        iTem_Promotion_Price = -1 * (it.iTem_Promotion_Price * it.quantity),
                        iTem_UnitPrice = -1 * (it.iTem_UnitPrice * 1.0),
                        iTem_TaxiT = it.iTem_TaxiT,
                        id = it.id,
                        ingredients = ingredients ?: mutableListOf(),
                        mainCatagorie_id = it.mainCatagorie_id,
                        quantity = it.quantity,
                        quintity = it.quantity,
                        sizes = sizes,
                        item_note = it.item_note
                    )
                } ?: emptyList(),
                id = item.id,
                mainCatagorie_id = item.mainCatagorie_id,
                quintity = item.quintity,
                quantity = item.qtyOld,
                sizes = emptyList(),
                iTemCompo_MevTax = item.iTemCompo_MevTax,
                iTemCompo_Mev_acti = item.iTemCompo_Mev_acti,
                compo_note = item.compo_note
            )
        }
    }
    /**
     * Builds new ItemOrderData entries from the order's items with negated prices, then clears
     * icons and negates the ingredients and sizes each entry holds. For sizes, a size_Price of 2.0
     * gives size_UnitPrice -2.0 before size_Price itself becomes -2.0, and every size is marked
     * selected with size_Mev_acti "SOB". A null item list gives an empty result.
     */
    fun processNormalData(swipedItem: Data): List<ItemOrderData> {
        val mapedData = swipedItem.items?.map {
            ItemOrderData(
                it.is_CustomSale,
                it.id,
                it.quantity,
                0,
                0,
                it.mainCatagorie_id,
                it.iTem_PointsToEarn,
                it.iTem_PointsToRedeem,
                it.iTem_Colories,
                it.iTem_LimitStock,
                it.iTem_Stock_quentity,
                it.iTem_TaxiT,
                it.iTem_Name ?: "", "",
                it.iTem_icon_file_name ?: "",
                it.iTem_icon_file_bytes ?: "",
                it.iTem_Price * -1,
                it.iTem_Price * -1,
                -1 * (it.iTem_UnitPrice),
                it.iTem_Allow_ChooseIngerdiants,
                it.ingredients ?: arrayListOf(),
                it.sizes ?: arrayListOf(),
                0,
                true,
                false,
                it.iTem_Mev_acti ?: "",
                it.iTem_MevTax ?: "", emptyList(), 0, 0, 0,
                it.iTem_Promotion_Price,
                item_note = it.item_note,
            )
        }
        return mapedData.orEmpty().map {
            it.apply {
                iTem_icon_file_bytes = ""
                iTem_icon_file_name = ""
                ingredients?.forEach {
                    it.iTemIngerdiant_icon_file_bytes = ""
                    it.iTemIngerdiant_icon_file_name = ""
                    it.iTemIngerdiant_UnitPrice = -1 * it.iTemIngerdiant_UnitPrice
                    it.iTemIngerdiant_Price = -1 * it.iTemIngerdiant_Price
                    it.iTemIngerdiant_Promotion_Price = -1 * it.iTemIngerdiant_Promotion_Price
                }
                sizes?.forEach {
                    it.id=it?.size_id?:0
                    it.sizeIsSelected=true
                    it.size_id=it?.size_id?:0
                    it.size_UnitPrice= -1*it.size_Price!!
                    it.size_Mev_acti="SOB"
                    it.size_Price= -1*it.size_Price!!
                    it.size_Promotion_Price= -1*it.size_Promotion_Price!!
                }
            }
        }

    }
    /**
     * Works on HomeActivity.taxe_b1 itself: "%" types are renamed "percentage" for good, which
     * calculateTaxesForItem still matches because it ignores case. For each order tax matched by
     * id, the negated amount cut to cents is rounded by customRound and stored in both
     * tax_AmountCal and tax_Amount, so 0.7149 gives "-0.71"; tax_naming becomes the name, the
     * currency and tax_originalAmount. updateOldTax restores the saved values.
     */
    fun taxProcess(swipedItem: Data) : List<Taxe> {
        val taxes = HomeActivity.taxe_b1.also {
            it.forEach { if (it.tax_Type == "%") it.tax_Type = "percentage" }
        }
        swipedItem.taxes?.forEach{ tax ->
            taxes.find { it.id == tax.id }?.also { taxe ->
                // BigDecimal.valueOf takes the tax's decimal value (-0.71, not -0.70999…), so DOWN
                // cuts only what lies beyond the cents.
                taxe.tax_AmountCal = customRound(HomeActivity.finalContext,BigDecimal.valueOf(tax.tax_Amount*-1).setScale(2, RoundingMode.DOWN).toDouble())
                taxe.tax_Amount = taxe.tax_AmountCal
                taxe.tax_naming = "${tax.tax_name.trim()} ${HomeActivity.currency}${tax.tax_originalAmount}"
            }
        }
        return taxes
    }
    /**
     * Reloads loginData from the saved "LoginData" JSON and resets taxe_b1 to the selected
     * business's taxes, undoing in-memory changes made by taxProcess and the tax calculations.
     * SELECTEDBUSINESS must hold a number, or toInt throws.
     */
    fun updateOldTax() {
        val business = HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "").toInt()
        HomeActivity.loginData = Gson().fromJson(HomeActivity.appPreferences.getString("LoginData", ""), LoginResponce::class.java)
        HomeActivity.taxe_b1 = HomeActivity.loginData.data.businesses[business].taxes
    }



    /**
     * Delivers the first value and then removes itself; that can be the current value, delivered
     * as soon as the owner is started. If the owner is destroyed first, LiveData removes the
     * observer along with it.
     */
    fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
        observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                observer(t)
                removeObserver(this)
            }
        })
    }






    /**
     * Sends the cancel/refund request. CancelTableOrderCallback handles the answer: onCardSelected
     * gets true after a successful cancel and false on an error response or a failure.
     */
    fun cancelTableOrderApi(dataSwip: Data, index: Int, substring: String, swipedItem: OrderData, paymentMode: String, fullRefund: Boolean, cashRefund: Boolean, recipt_ID: Int?, context: Context,onCardSelected: ( isSelected: Boolean, swipedListCumbo: List<ITemsCompo2>, swipedListItem: List<ItemOrderData>, swipedItem: OrderData, swipedListTax: List<Taxe>) -> Unit
    ) {
        // The progress dialog shows before the request; swipedItem is then marked, isCanceled only
        // for a full refund and editingOrder on every call.
        DialogUtils.showProgress(context)
        DialogUtils.mDialog?.show()

        val bearerToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        swipedItem.modImpr = "AUC"
        swipedItem.isCanceled = fullRefund
        swipedItem.editingOrder= true
        val requestBody: RequestBody =
            Gson().toJson(swipedItem).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val service: ApiService = APIclient.client.create(ApiService::class.java)
        service.cancelTableOrderApi(requestBody, dataSwip.kitchenOrderID, HomeActivity.businessB1.id, substring.toDouble(), HomeActivity.userData.poS_ID, fullRefund, !fullRefund, if (fullRefund) null else recipt_ID, fullRefund, cashRefund, (HomeActivity.emp_LoginData?.data?.id ?: 0).toString(), "Bearer $bearerToken")
            .enqueue(CancelTableOrderCallback(swipedItem, context, dataSwip, onCardSelected))



    }





    /**
     * Helpers for waiting on live data, reading order ids and times, and updating
     * stock quantities for orders, combos and ingredients.
     */
    suspend fun LiveData<Boolean>.awaitTrue() {
        // Suspends until this LiveData holds true. observeForever is bound to no lifecycle, so the
        // observer is removed either on the first true value or when the coroutine is cancelled;
        // LiveData requires observeForever to be called on the main thread.
        if (value == true) return // Already true, skip await

        return suspendCancellableCoroutine { continuation ->
            val observer = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    if (value) {
                        this@awaitTrue.removeObserver(this)
                        continuation.resume(Unit)  // resume only once
                    }
                }
            }

            observeForever(observer)

            continuation.invokeOnCancellation {
                removeObserver(observer)  // cleanup
            }
        }
    }

    /**
     * "" when no currency code is saved.
     */
    fun getCurrencyCode(): String {
        return HomeActivity.appPreferences.getString("CurrencyCode", "")
    }

    /**
     * Whitespace is removed first, then "OrderID", "orderId" and "orderID" are tried in that
     * order: "…?orderId=42" gives "42", and a link with none of them gives null. getQueryParameter
     * throws for opaque URIs such as mailto: ones.
     */
    fun readOrderId(url: String): String? {
        val cleanUrl = url.replace("\\s+".toRegex(), "")  // Remove all whitespace
        val uri = Uri.parse(cleanUrl)

        return uri.getQueryParameter("OrderID")
            ?: uri.getQueryParameter("orderId")
            ?: uri.getQueryParameter("orderID")
    }

    /**
     * Concatenates hour, minute and millisecond without padding: 9:05 with 123 ms gives "95123",
     * so 95123, and 13:45 with 7 ms gives 13457. Seconds are not used.
     */
    @SuppressLint("NewApi")
    fun generateIdWithCurrentTime():Int {
        val currentTime = LocalTime.now()
        val hour = currentTime.hour

        val min = currentTime.minute

        val second = currentTime.nano/1000000
        return (
        "$hour$min$second"
                ).toInt()
    }

    /**
     * Runs on a new IO scope; nothing is returned, and the work is cancelled with no screen.
     */
    fun getSingleEditedData(orderNumber: String, ) {
        CoroutineScope(Dispatchers.IO).launch {
            com.torvolio.restopos.comman.getSingleEditedData(orderNumber)

        }
    }

    /**
     * Subtracts a placed order's quantities from the in-memory catalogue in
     * HomeActivity.mainCategory, then stores the catalogue in the selected business and saves all
     * of loginData as "LoginData". Stock has no lower bound: 2 in stock and 3 ordered leaves -1.
     * Entries not found in the catalogue are skipped with a printout.
     */
    public  fun removeQty(order: OrderData) {
        println("DEBUG: Starting order processing")
    order.iTemsAndCompo?.firstOrNull()?.iTems?.let { items ->
        for (item in items) {
            println("DEBUG: Processing item: ${item.id}, quantity: ${item.quantity}")

            val mainCategory = HomeActivity.mainCategory?.find { it.id == item.mainCatagorie_id }
            if (mainCategory != null) {
                println("DEBUG: Found main category: ${mainCategory.id}")

                val itemRef = mainCategory.iTems?.find { it.id == item.id }
                if (itemRef != null) {
                    println("DEBUG: BEFORE UPDATE - Item stock: ${itemRef.iTem_Stock_ququantity}")
                    itemRef.iTem_Stock_ququantity -= item.quantity
                    println("DEBUG: AFTER UPDATE - Item stock: ${itemRef.iTem_Stock_ququantity}")

                    // Verify the update
                    val verifyItem = mainCategory.iTems?.find { it.id == item.id }
                    println("DEBUG: VERIFICATION - Item stock: ${verifyItem?.iTem_Stock_ququantity}")
                } else {
                    println("DEBUG: ERROR - Item ${item.id} not found in category ${mainCategory.id}")
                }
            } else {
                println("DEBUG: ERROR - Main category ${item.mainCatagorie_id} not found")
            }
        }
    }

    println("DEBUG: Starting combo processing")
    order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.let { combos ->
        for (tmp in combos) {
            println("DEBUG: Processing combo: ${tmp.id}, quantity: ${tmp.quintity}")

            // Combos are looked up by category and id; when the combo is missing, the new stock is
            // computed from 0 but written nowhere.
            val mainCategory = HomeActivity.mainCategory?.find { it.id == tmp.mainCatagorie_id }
            val comboRef = mainCategory?.iTemsCompo?.find { it.id == tmp.id }

            val newStock = (comboRef?.iTemCompo_Stock_ququantity ?: 0) - tmp.quintity
            println("DEBUG: Updating combo stock - ID: ${tmp.id}, Current: ${comboRef?.iTemCompo_Stock_ququantity}, New: $newStock")
            comboRef?.iTemCompo_Stock_ququantity = newStock

            // Process combo items
            println("DEBUG: Processing ${tmp.iTems?.size ?: 0} items in combo")
            tmp.iTems?.forEach { item ->
                println("DEBUG: Processing combo item: ${item.id}, quintity: ${item.quintity}")

                val itemRef = comboRef?.iTems?.find { it.id == item.id }
                val newItemStock = (itemRef?.iTem_Stock_ququantity ?: 0) - item.quintity
                println("DEBUG: Updating combo item stock - ID: ${item.id}, Current: ${itemRef?.iTem_Stock_ququantity}, New: $newItemStock")
                itemRef?.iTem_Stock_ququantity = newItemStock

                // Process ingredients
                println("DEBUG: Processing ${item.ingredients?.size ?: 0} ingredients in combo item")
                // Walks the catalogue item's ingredients and subtracts the order ingredient's
                // quintity for each match, so ingredients the order lacks keep their stock.
                var ing3 = itemRef?.ingredients
                ing3?.forEach { ing ->
                    val ingredientRef = item.ingredients?.find { it.id == ing.id }
                    if (ingredientRef != null) {
                        val newIngredientStock = ing.iTemIngerdiant_Stock_ququantity - ingredientRef.quintity
                        println("DEBUG: Updating combo ingredient stock - ID: ${ing.id}, Current: ${ing.iTemIngerdiant_Stock_ququantity}, New: $newIngredientStock")
                        ing.iTemIngerdiant_Stock_ququantity = newIngredientStock
                    } else {
                        println("DEBUG: WARNING - Combo ingredient not found: ${ing.id}")
                    }
                }
            }
        }
    }

    // SELECTEDBUSINESS must be a number, or toInt throws; unlike addRemoveQtyEditCase there is no
    // fallback to 0.
    val selectedBusiness = HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "").toInt()
    println("DEBUG: Saving to business index: $selectedBusiness")

    HomeActivity.loginData.data.businesses[selectedBusiness].mainCategories = HomeActivity.mainCategory

    // Verify final state
    val finalItem =
        HomeActivity.loginData.data.businesses[selectedBusiness].mainCategories?.find { it.id == 2 }?.iTems?.find { it.id == 4 }
    println("DEBUG: FINAL VERIFICATION - Saved item stock: ${finalItem?.iTem_Stock_ququantity}")

    HomeActivity.appPreferences.saveString("LoginData", Gson().toJson(HomeActivity.loginData))
}





    // Adds the quantities of an order back to the stock of items, combos, combo items and
    // ingredients, logs each step, and saves the updated login data to preferences.
    fun addQty(order: OrderData) {
        println("DEBUG: Starting order processing")

        // 1. Regular items
        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach { orderItem ->
            val itemId = orderItem.id

            println("DEBUG: Processing item: $itemId, quantity: ${orderItem.quantity}")

            val category = HomeActivity.mainCategory
                ?.find { it.id == orderItem.mainCatagorie_id }

            if (category != null) {
                println("DEBUG: Found main category: ${category.id}")

                val item = category.iTems?.find { it.id == itemId }
                if (item != null) {
                    println("DEBUG: BEFORE UPDATE + Item stock: ${item.iTem_Stock_ququantity}")

                    // ✅ UPDATE HERE (increase stock)
                    item.iTem_Stock_ququantity += orderItem.quantity
                    println("DEBUG: AFTER UPDATE + Item stock: ${item.iTem_Stock_ququantity}")

                    // ✅ VERIFY BY SEARCHING AGAIN
                    val verifyItem = category.iTems?.find { it.id == itemId }
                    println("DEBUG: VERIFICATION + Item stock: ${verifyItem?.iTem_Stock_ququantity}")

                } else {
                    println("DEBUG: ERROR + Item $itemId not found in category ${category.id}")
                }

            } else {
                println("DEBUG: ERROR + Main category ${orderItem.mainCatagorie_id} not found")
            }

        }

        // 2. Combos
        println("DEBUG: Starting combo processing")
        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach { orderCombo ->
            println("DEBUG: Processing combo: ${orderCombo.id}, quantity: ${orderCombo.quintity}")

            val currentComboStock = HomeActivity.mainCategory
                ?.find { it.id == orderCombo.mainCatagorie_id }
                ?.iTemsCompo?.find { it.id == orderCombo.id }
                ?.iTemCompo_Stock_ququantity

            // Worked example: combo stock 4 with quintity 2 becomes 6. A combo missing from the
            // catalogue is counted from 0, and the write below finds nothing, so no stock changes.
            val newComboStock = (currentComboStock ?: 0) + orderCombo.quintity
            println("DEBUG: Updating combo stock + ID: ${orderCombo.id}, Current: $currentComboStock, New: $newComboStock")

            HomeActivity.mainCategory
                ?.find { it.id == orderCombo.mainCatagorie_id }
                ?.iTemsCompo?.find { it.id == orderCombo.id }
                ?.iTemCompo_Stock_ququantity = newComboStock

            println("DEBUG: Processing ${orderCombo.iTems?.size ?: 0} items in combo")
            orderCombo.iTems?.forEach { orderItem ->
                println("DEBUG: Processing combo item: ${orderItem.id}, quintity: ${orderItem.quintity}")

                val currentItemStock = HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }
                    ?.iTem_Stock_ququantity

                val newItemStock = (currentItemStock ?: 0) + orderItem.quintity
                println("DEBUG: Updating combo item stock + ID: ${orderItem.id}, Current: $currentItemStock, New: $newItemStock")

                HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }
                    ?.iTem_Stock_ququantity = newItemStock

                println("DEBUG: Processing ${orderItem.ingredients?.size ?: 0} ingredients in combo item")
                // As in removeQty, the catalogue item's ingredients are walked, and only those
                // also in the order item change.
                HomeActivity.mainCategory
                    ?.find { it.id == orderCombo.mainCatagorie_id }
                    ?.iTemsCompo?.find { it.id == orderCombo.id }
                    ?.iTems?.find { it.id == orderItem.id }?.ingredients?.forEach { compoIng ->
                        val orderIng = orderItem.ingredients?.find { it.id == compoIng.id }
                        if (orderIng != null) {
                            val currentIngStock = compoIng.iTemIngerdiant_Stock_ququantity
                            val newIngStock = currentIngStock + orderIng.quintity
                            println("DEBUG: Updating combo ingredient stock + ID: ${compoIng.id}, Current: $currentIngStock, New: $newIngStock")
                            compoIng.iTemIngerdiant_Stock_ququantity = newIngStock
                        } else {
                            println("DEBUG: WARNING + Combo ingredient not found: ${compoIng.id}")
                        }
                    }
            }
        }

        // ----- SAVE BACK TO AppPreferences -----
        val activeBusinessIndex = HomeActivity.appPreferences.getString("SELECTEDBUSINESS","").toInt()
        println("DEBUG: Saving to business index: $activeBusinessIndex")

        // SELECTEDBUSINESS must be numeric here too, and the whole loginData, not only the
        // catalogue, is written back.
        HomeActivity.loginData.data.businesses[activeBusinessIndex].mainCategories = HomeActivity.mainCategory
        // 3. Verification right before saving to preferences
        val verifyItem = HomeActivity.loginData.data.businesses[activeBusinessIndex]
            .mainCategories
            ?.find { it.id == 2 }
            ?.iTems
            ?.find { it.id == 4 }
        println("DEBUG: FINAL VERIFICATION + Saved item stock: ${verifyItem?.iTem_Stock_ququantity}")
        HomeActivity.appPreferences.saveString("LoginData", Gson().toJson(HomeActivity.loginData))
    }



     /**
      * Applies the change between an order before and after editing: the saved ORDER_DATAEdit and
      * ComboDataOrderEdit lists give each line's qtyOld, and stock moves by qtyOld minus the new
      * quantity. Raising 3 to 5 with 10 in stock leaves 8; lowering 5 to 2 leaves 13. Lines
      * present in only one of the two orders are skipped. Both snapshots are reset to "[]" at the
      * end, so a second call changes no stock.
      */
     fun addRemoveQtyEditCase(order: OrderData) {
        // Load saved orders and combos
        val savedOrdersJson = appPreferences.getString("ORDER_DATAEdit")
        val savedCombosJson = appPreferences.getString("ComboDataOrderEdit")

        // Gson returns null for an empty string, which leaves the previous lists null and skips
        // every line.
        val previousOrders: List<ItemOrderData>? = Gson().fromJson(savedOrdersJson ?: "", object : TypeToken<List<ItemOrderData?>?>() {}.type)
        val previousCombos: List<ITemsCompo>? = Gson().fromJson(savedCombosJson ?: "", object : TypeToken<List<ITemsCompo?>?>() {}.type)

        println("DEBUG: Starting order processing")

        // --------------------ORDERS NORMAL ITEMS--------------------
        order.iTemsAndCompo?.firstOrNull()?.iTems?.forEach { newItem ->
            println("DEBUG: Processing item: ${newItem.id}, quantity: ${newItem.quantity}, qtyOld: ${newItem.qtyOld}")

            val mainCat = mainCategory?.find { it.id == newItem.mainCatagorie_id }

            if (mainCat != null) {
                val iTem = mainCat.iTems?.find { it.id == newItem.id }
                val previousItem = previousOrders?.find { it.id == newItem.id }

                if (iTem != null && previousItem != null) {
                    val qtyDifference = previousItem.qtyOld - newItem.quantity
                    println("DEBUG: Quantity difference: $qtyDifference (old: ${previousItem.qtyOld}, new: ${newItem.quantity})")

                    val oldStock = iTem.iTem_Stock_ququantity
                    iTem.iTem_Stock_ququantity = oldStock + qtyDifference
                    println("DEBUG: Updated stock for item ${newItem.id}: $oldStock -> ${iTem.iTem_Stock_ququantity}")
                } else {
                    println("DEBUG: ERROR - Item ${newItem.id} not found in category or old list")
                }
            } else {
                println("DEBUG: ERROR - Main category ${newItem.mainCatagorie_id} not found")
            }
        }

        println("DEBUG: Starting combo processing")

        // --------------------ORDERS COMBO ITEMS--------------------
        order.iTemsAndCompo?.firstOrNull()?.iTemsCompo?.forEach { newCombo ->
            println("DEBUG: Processing combo: ${newCombo.id}, quantity: ${newCombo.quintity}, qtyOld: ${newCombo.qtyOld}")

            val mainCat = mainCategory?.find { it.id == newCombo.mainCatagorie_id }
            val previousCombo = previousCombos?.find { it.id == newCombo.id }
            val iTemsCompo = mainCat?.iTemsCompo?.find { it.id == newCombo.id }

            // A combo is adjusted only when it exists both in the catalogue and in the previous
            // snapshot; its items and their ingredients follow the same qtyOld rule inside it.
            if (mainCat != null && iTemsCompo != null && previousCombo != null) {
                // Update combo stock
                val comboDiff = previousCombo.qtyOld - newCombo.quintity
                val oldComboStock = iTemsCompo.iTemCompo_Stock_ququantity
                iTemsCompo.iTemCompo_Stock_ququantity = oldComboStock + comboDiff
                println("DEBUG: Updated combo stock for ${newCombo.id}: $oldComboStock -> ${iTemsCompo.iTemCompo_Stock_ququantity}")

                // Update combo items stock
                newCombo.iTems?.forEach { newComboItem ->
                    val previousComboItem = previousCombo.iTems?.find { it.id == newComboItem.id }
                    val myuPos = iTemsCompo.iTems?.find { it.id == newComboItem.id }

                    if (previousComboItem != null && myuPos != null) {
                        val itemDiff = previousComboItem.qtyOld - newComboItem.quintity
                        val oldItemStock = myuPos.iTem_Stock_ququantity
                        myuPos.iTem_Stock_ququantity = oldItemStock + itemDiff
                        println("DEBUG: Updated combo item stock for ${newComboItem.id}: $oldItemStock -> ${myuPos.iTem_Stock_ququantity}")

                        // Update ingredient stocks
                        newComboItem.ingredients?.forEach { newIng ->
                            val oldIng = previousComboItem.ingredients?.find { it.id == newIng.id }
                            val newMyuPosIng = myuPos.ingredients?.find { it.id == newIng.id }

                            if (oldIng != null && newMyuPosIng != null) {
                                val ingDiff = oldIng.qtyOld - newIng.quintity
                                val oldIngStock = newMyuPosIng.iTemIngerdiant_Stock_ququantity
                                newMyuPosIng.iTemIngerdiant_Stock_ququantity = oldIngStock + ingDiff
                                println("DEBUG: Updated ingredient stock for ${newIng.id}: $oldIngStock -> ${newMyuPosIng.iTemIngerdiant_Stock_ququantity}")
                            }
                        }
                    }
                }
            }
        }

        // Save updated stock and clear temporary orders
        val thisposition = appPreferences.getString("SELECTEDBUSINESS", "").toIntOrNull() ?: 0
        println("DEBUG: Saving to business index: $thisposition")

        // An unreadable SELECTEDBUSINESS falls back to index 0, and an index with no business
        // stores nothing, though loginData is still saved.
        loginData.data.businesses.getOrNull(thisposition)?.mainCategories = mainCategory

        // Verify save operation
        val verifyMainCat = loginData.data.businesses.getOrNull(thisposition)?.mainCategories?.find { it.id == 2 }
        val verifyItem = verifyMainCat?.iTems?.find { it.id == 4 }
        println("DEBUG: FINAL VERIFICATION - Saved item stock: ${verifyItem?.iTem_Stock_ququantity}")

        appPreferences.saveString("LoginData", Gson().toJson(loginData))
        appPreferences.saveString("ORDER_DATAEdit", "[]")
        appPreferences.saveString("ComboDataOrderEdit", "[]")
    }



    /**
     * True unless "OnOffIndicatorsForEarnPoints" is exactly "ON"; with nothing saved, the default
     * "OFF" gives true.
     */
    fun earnPoints():Boolean{
        return appPreferences.getString("OnOffIndicatorsForEarnPoints","OFF")!="ON"
    }

     /**
      * Same rule for "OnOffIndicatorsForRedeemPoints": true unless the saved value is exactly
      * "ON".
      */
     fun redeemPoints():Boolean{
        return if (appPreferences.getString("OnOffIndicatorsForRedeemPoints","OFF")!="ON"){
            Log.d("LogOd-=-","working 3")
            true
        }
        else{
            false
        }

    }


     /**
      * Counts tables by exact status text, so another spelling such as "Checked-in" is counted
      * nowhere. Each label gets " : " and then a space and the count, as in "Available :  2".
      */
     fun tablesCount(dialogBinding: TableListDialogBinding, data: List<TableListResponceItem>){
        // Calculate counts
        val statusCounts = mapOf(
            "All" to data.size,
            "Reserved" to (data.count { it.tableList_Status == "Reserved"  }),
            "Available" to (data.count { it.tableList_Status == "Available" }),
            "Checked-In" to (data.count { it.tableList_Status == "Checked-In" })
        )

        var availableText = languageDAO.getStaticTextTranslation("L_82") ?: "Available"
        availableText += " : "

        var reservedText = languageDAO.getStaticTextTranslation("L_83") ?: "Reserved"

        reservedText += " : "

        var checkedInText = languageDAO.getStaticTextTranslation("L_84") ?: "Checked-in"
        checkedInText += " : "

        dialogBinding.tvAvailable.text = "$availableText ${statusCounts["Available"]}"
        dialogBinding.tvReserved.text = "$reservedText ${statusCounts["Reserved"]}"
        dialogBinding.tvCheckedIn.text = "$checkedInText ${statusCounts["Checked-In"]}"

    }


     /**
      * Same counts and labels as tablesCount, written to the tables screen instead of the dialog.
      */
     fun tablesCountLable(originalOrdersList: List<TableListResponceItem>, binding: FragmentTablesBinding){

        // Calculate counts
        val statusCounts = mapOf(
            "All" to originalOrdersList.size,
            "Reserved" to (originalOrdersList.count { it.tableList_Status == "Reserved" }),
            "Available" to (originalOrdersList.count { it.tableList_Status == "Available" }),
            "Checked-In" to (originalOrdersList.count { it.tableList_Status == "Checked-In" })
        )

        var availableText = languageDAO.getStaticTextTranslation("L_82") ?: "Available"
        availableText += " : "

        var reservedText = languageDAO.getStaticTextTranslation("L_83") ?: "Reserved"

        reservedText += " : "

        var checkedInText = languageDAO.getStaticTextTranslation("L_84") ?: "Checked-in"
        checkedInText += " : "

        binding.availableText.text = "$availableText ${statusCounts["Available"]}"
        binding.reservedText.text = "$reservedText ${statusCounts["Reserved"]}"
        binding.checkedInText.text = "$checkedInText ${statusCounts["Checked-In"]}"


    }


    /**
     * Merges fetched orders into the saved "TABLE_ORDERS" list by kitchenOrder_OrderNumber: a
     * match is replaced, a new number is appended, and saved orders missing from the fetch stay.
     * With [1, 2] saved and [2', 3] fetched, the result is [1, 2', 3].
     */
    fun addOrderLocal(data: OrdersListResponce) {
        val json = HomeActivity.appPreferences.getString("TABLE_ORDERS")
        val type = object : TypeToken<MutableList<Data>>() {}.type
        val list: MutableList<Data> =
            if (json.isNullOrEmpty()) mutableListOf()
            else Gson().fromJson(json, type)
        Log.d("LocalOrderTest", "Old list size: ${list.size}")
        val newOrders = data.data ?: emptyList()
        Log.d("LocalOrderTest", "New list size from API: ${newOrders.size}")
        for (order in newOrders) {
            val index = list.indexOfFirst { it.kitchenOrder_OrderNumber == order.kitchenOrder_OrderNumber }
            if (index != -1) {
                Log.d("LocalOrderTest", "Replacing order: ${order.kitchenOrder_OrderNumber}")
                list[index] = order
            } else {
                Log.d("LocalOrderTest", "Adding new order: ${order.kitchenOrder_OrderNumber}")
                list.add(order)
            }
        }
        HomeActivity.appPreferences.saveString("TABLE_ORDERS", Gson().toJson(list))
        Log.d("LocalOrderTest", "Final list size saved: ${list.size}")
        Log.d("LocalOrderTest", "Final list JSON: ${Gson().toJson(list)}")
    }


    /**
     * Empty list when nothing is saved; stored text that is not valid JSON makes fromJson throw.
     */
    fun retriveTableOrderLocal(): MutableList<Data> {
        val json = HomeActivity.appPreferences.getString("TABLE_ORDERS")
        val type = object : TypeToken<MutableList<Data>>() {}.type
        val list: MutableList<Data> =
            if (json.isNullOrEmpty()) mutableListOf()
            else Gson().fromJson(json, type)
        return list
    }




    /**
     * Shows the server's message, or a fixed fallback when it has none. An empty body parses to
     * null, so reading message throws and the catch shows "Unknown error occurred"; text that is
     * not JSON is shown raw.
     */
    fun handleErrorResponse_1(context: Context, response: Response<EMPLoginResponse>) {
        val errorMessage = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { errorMessage.append(it) }

        try {
            val errorResponse = Gson().fromJson(errorMessage.toString(), EMPLoginResponse::class.java)
            val message = errorResponse.message ?: "Error: Passcode A/C not found"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            Log.e("LoginResponse", "Response error: $message")
        } catch (e: Exception) {
            val simpleErrorMessage = errorMessage.toString().takeIf { it.isNotEmpty() } ?: "Unknown error occurred"
            Toast.makeText(context, simpleErrorMessage, Toast.LENGTH_SHORT).show()
            Log.e("LoginResponse", "Response error: $simpleErrorMessage")
        }
    }

    /**
     * Like handleErrorResponse, for CollectStripeResponse: an empty or unreadable body gives null,
     * an empty toast and the returned text "null".
     */
    fun handleErrorResponse_2(context: Context, response: Response<CollectStripeResponse>):String {
        val errorMessage = StringBuilder()
        response.errorBody()?.charStream()?.forEachLine { errorMessage.append(it) }
        val errorResponse: CollectStripeResponse? = try {
            val parsed = Gson().fromJson(errorMessage.toString(), CollectStripeResponse::class.java)
            Log.e("LoginResponse", "Response error cc: ${parsed.message}")
            parsed
        } catch (e: Exception) {
            null
        }
        val message = errorResponse?.message ?: ""
        showToast(context, message.toString())
        Log.e("LoginResponse", "Response error: $errorResponse")
        return Gson().toJson(errorResponse)

    }

    /**
     * Chooses the base URL from the business settings: the offline URL when there is no network or
     * when apI_Switch_OFF is set, otherwise the online URL. Returns whether the chosen value is
     * non-empty and shows it in a toast either way.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    fun setOrCheckBaseUrl(context: Context): Boolean {
        baseurl = if (isInternetAvailable(context)) {
            Log.d("setOrCheckBaseUrl", "Internet is available")
            if (HomeActivity.businessB1.apI_Switch_OFF) {
                Log.d("setOrCheckBaseUrl", "API switch is OFF, using offline URL")
                HomeActivity.businessB1.apI_Offline_URL
            } else {
                Log.d("setOrCheckBaseUrl", "API switch is ON, using online URL")
                HomeActivity.businessB1.apI_Online_URL
            }
        } else {
            Log.d("setOrCheckBaseUrl", "Internet is NOT available, using offline URL")
            HomeActivity.businessB1.apI_Offline_URL
        }

        return if (baseurl.isEmpty()) {
            Log.d("setOrCheckBaseUrl", "No valid base URL available")
            showToast(context, "No Baseurl available: $baseurl")
            false
        } else {
            Log.d("setOrCheckBaseUrl", "Valid base URL available")
            showToast(context, "Good Baseurl available: $baseurl")
            true
        }
    }



    /**
     * With status 1, shows the reload image and text and, after three seconds, starts
     * reloadLoginResponce; the user cannot cancel the dialog. For any other status it is shown but
     * never stored in Utils.dialog, so closeStatusDialog does not reach it.
     */
    fun showProgressDialog(context: Context, status: Int) {
        val dialog = Dialog(context, R.style.CustomDialogStyle3)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val binding = WarningPopupDialogBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        if (status == 1) {
            imageGlideLoader3(R.drawable.reload_logindataimg, context, binding.ivAddBtn)
            binding.tvText.setText("Reloading App data...")
            Handler(Looper.getMainLooper()).postDelayed({
                // Order matters: reloadLoginResponce first puts a new, unshown Dialog in
                // Utils.dialog, and the next line replaces it with this one. Retrofit delivers the
                // answer on the main thread after this block ends, so a successful reload
                // dismisses this progress dialog.
                reloadLoginResponce(context)
                Utils.dialog = dialog
            }, 3000)
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }


    /**
     * Repeats the login with the saved employee code, Firebase token, bearer token, app version
     * and local IP. On a successful answer it refreshes businessB1 from the selected index, saves
     * it, sets baseurl to its online URL and closes the status dialog; a network failure is only
     * printed.
     */
    fun reloadLoginResponce(context: Context) {
        dialog = Dialog(context)
        val authToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        val fireBaseToken = HomeActivity.appPreferences.getString(Constant.tokenFireBase, "")

        val versionName = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

        val currentVersion = versionName.toString()
        val ipAddress = IPUtil.getLocalIpAddress(context)
        val mvml = 5
        val empCode = HomeActivity.appPreferences.getString("LoginCode", "")

        val apiService = APIclient.getClient().create(ApiService::class.java)
        val call = apiService.loginApi(empCode, fireBaseToken, "Bearer $authToken", currentVersion, mvml, ipAddress)
        call.enqueue(object : Callback<LoginResponce> {
            override fun onResponse(call: Call<LoginResponce>, response: Response<LoginResponce>) {

                if (response.isSuccessful) {
                    val loginResponse = response.body()!!
                    // Stored login data and baseurl change only when the call succeeds and the
                    // body reports status true. Any other result leaves them, and the dialog,
                    // unchanged.
                    if (loginResponse.status) {
                        // The code saved here is HomeActivity.loginEmp_Code, which need not equal
                        // the "LoginCode" value sent above.
                        HomeActivity.appPreferences.saveString("LoginCode", HomeActivity.loginEmp_Code)
                        HomeActivity.appPreferences.saveBool("logininformation", true)
                        // SELECTEDBUSINESS defaults to "0" here, and an index past the returned
                        // businesses throws.
                        HomeActivity.businessB1 = loginResponse.data.businesses[HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "0").toInt()]
                        HomeActivity.iAmLogin = true

                        HomeActivity.appPreferences.saveBusiness(HomeActivity.businessB1)

                        // Save data into shared preferences
                        HomeActivity.appPreferences.saveBool("logininformation", true) // Login data is saved
                        baseurl = HomeActivity.businessB1.apI_Online_URL
                        closeStatusDialog()
                    }
                }

            }

            override fun onFailure(call: Call<LoginResponce>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Dismisses whichever dialog Utils.dialog holds now; before anything was assigned, the
     * isInitialized check makes this do nothing.
     */
    fun closeStatusDialog() {
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }
    }


    /**
     * Asks the server to cancel the card payment in progress for this POS and business, with kiosk
     * 0 and an empty payment intent id; CancelCardPaymentCallback handles the answer.
     */
    fun cancelCardPayment() {
        val authToken = HomeActivity.appPreferences.getString("bearerTokens", "")
        val cancelCardPaymentData = CancelCardPayment_(
            poS_ID = HomeActivity.userData.poS_ID, business_ID = HomeActivity.businessB1.id, kisok_ID = 0
        )
        val json = Gson().toJson(cancelCardPaymentData)
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiService = APIclient.getClient().create(ApiService::class.java)
        val call = apiService.CancelPaymentApi(requestBody, "Bearer $authToken")
        call.enqueue(CancelCardPaymentCallback())
    }

    /**
     * Gson names the JSON fields after these properties, so the spellings kisok_ID, poS_ID and
     * business_ID are what the server receives.
     */
    data class CancelCardPayment_(var kisok_ID: Int,val poS_ID: Int, val business_ID: Int, val paymentIntentId:String="")


    fun getSystemLanguageCode(context: Context): String {
        return context.resources.configuration.locales[0].language!!
    }


    /**
     * Returns the discount as a percent of subTotal. A percent is kept when at most 100 (15 stays
     * 15, 120 gives 0); a fixed sum is divided by subTotal, so 5 off 20 gives 25.0, while a sum
     * above subTotal or a subTotal of 0 gives 0.
     */
    fun getDiscountInPercent(discountParcent: Boolean, subTotal: Double, discountAmount: Double): Double {
        // Determine if the discountAmount is a percentage or fixed amount
        return if (discountParcent) {
            // If discountParcent is true, discountAmount is already a percentage
            if (discountAmount <= 100.0) discountAmount else 0.0
        } else {
            // If discountParcent is false, discountAmount is a fixed amount; convert to percentage
            if (discountAmount <= subTotal && subTotal != 0.0) {
                (discountAmount / subTotal) * 100
            } else {
                0.0
            }
        }
    }

    // Returns zero when forced, otherwise the promotion price if set, else the regular price
    fun getEffectivePrice(price: Double, promotionPrice: Double, forceToZero: Boolean): Double {
        // Worked example: price 10 with promotion 8 gives 8, a promotion of 0 or below gives 10,
        // and forceToZero wins over both.
        return when {
            forceToZero -> 0.0
            promotionPrice > 0.0 -> promotionPrice
            else -> price
        }
    }

    /**
     * Returns true for every kioskId.
     */
    fun transferingQueue(kioskId: Int): Boolean {
        return true
    }




    // The token client's base URL: the backend address setting that APIclient reads.
    fun getBaseUrl(): String = APIclient.getBaseUrl()

    /**
     * Uses HomeActivity.finalContext, so it needs no context argument once that field is set.
     */
    fun showToast(message: String) {
        showToast(HomeActivity.finalContext, message)
    }

    fun addLastZero(finalTotal: Float): String {
        // Float.toString keeps the short form, so 12.3f gives "12.30" and not 12.300000190734863.
        return addLastZero(finalTotal.toString().toDouble())
    }

    /**
     * A true status shows a short toast; false shows the error dialog instead.
     */
    fun showCustomMessage(context: Context, message: String, status: Boolean) {
        if (status) showToast(context, message) else DialogUtils.showErrorDialog(context, message)
    }

    // "pos" when the POS itself starts card transactions.
    fun getTransactionCallMethod(context: Context): String {
        return AppPreferences(context).getString("TransactionCallMethod", "pos")
    }

    // "0" when no payment terminal is used.
    fun getPaymentTerminalMode(context: Context): String {
        return AppPreferences(context).getString("PaymentTerminalMode", "0")
    }

    /**
     * Keeps HomeFragment's in-memory choice and the saved "DineInTakeOut" JSON in step.
     */
    fun saveDineIn(context: Context, dineInTakeOut: DineInTakeOut) {
        HomeFragment.dineInTakeOut = dineInTakeOut
        AppPreferences(context).saveString("DineInTakeOut", Gson().toJson(dineInTakeOut))
    }

    // success is true only for a 2xx answer whose status is true. A failed call only shows a toast
    // and closes the progress dialog.
    fun updateOrderAPi(requestBody: RequestBody, onResult: (Response<NewOrderResponse>, Boolean) -> Unit) {
        val bearerTokens = HomeActivity.appPreferences.getString("bearerTokens", "")
        APIclient.client.create(ApiService::class.java).UpdateOrder(requestBody, "Bearer $bearerTokens")
            .enqueue(object : Callback<NewOrderResponse> {
                override fun onResponse(call: Call<NewOrderResponse>, response: Response<NewOrderResponse>) {
                    onResult(response, response.isSuccessful && response.body()?.status == true)
                }

                override fun onFailure(call: Call<NewOrderResponse>, t: Throwable) {
                    showToast(HomeActivity.finalContext, t.message.toString())
                    DialogUtils.mDialog?.dismiss()
                }
            })
    }
}
