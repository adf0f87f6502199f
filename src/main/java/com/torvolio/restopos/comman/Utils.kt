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

object Utils {

    var baseurl = "https://api.backend.example/"
    lateinit var dialog: Dialog
    lateinit var failedDialogClass: FailedDialogClass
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
        val barcodeEncoder = MultiFormatWriter()
        try {
            val bitMatrix: BitMatrix =
                barcodeEncoder.encode(data, BarcodeFormat.QR_CODE, width, height)
            // RGB_565 has no alpha channel and uses 2 bytes per pixel, which is enough for black
            // and white. A 500 × 500 bitmap takes 500,000 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

            for (x in 0 until width) {
                for (y in 0 until height) {
                    // A set module in the matrix becomes black and every other pixel white, so
                    // each of the width × height pixels is written once. The default 500 × 500
                    // makes 250,000 setPixel calls.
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

        Log.d("receiptDate == ", "${receiptDate}")

        // Pass all data to ReceiptView
        val receiptView = ReceiptView(context).apply {
            // Dividing paid by 100.0 keeps the fraction, so 1250 cents becomes 12.5. Dividing by
            // 100 would give 12.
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
        Log.d("Bitmap Receipt", "Saved at: $path")

        // Because receiptBitmap!! throws when the bitmap is null, this line is only reached with a
        // non-null bitmap.
        return receiptBitmap
    }
}
