package com.torvolio.restopos.ui.activity.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.createBitmap
import androidx.core.view.isVisible
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.auth.login.MainCategory
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs

class ReceiptView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var receiptRefs: ReceiptRefs
    private lateinit var appPreferences: AppPreferences


    fun formatPercentageSmart(rawValue: String): String {
        return rawValue.toDoubleOrNull()?.let { value ->
            when (rawValue.trim().split(".").getOrNull(1)?.trimEnd('0')?.length ?: 0) {
                0, 1, 2 -> "%.2f".format(value)   // e.g. 10 -> 10.00, 10.5 -> 10.50
                3 -> "%.3f".format(value)         // e.g. 5.125 -> 5.125
                else -> "%.4f".format(value)      // e.g. 5.6775 -> 5.6775
            }
        } ?: "0.0000"
    }

    fun renderEverythingNonMutating(
        isDocuentRequest: Boolean,
        orderArray: List<ItemOrderData>?,
        orderCombo2: List<ITemsCompo2>?,
        mainCategories: List<MainCategory>
    ) {
        // Document requests return before anything is rendered.
        if (isDocuentRequest) return
        renderOrderItemsNonMutating(orderArray, mainCategories)
        renderComboItemsNonMutating(orderCombo2, mainCategories)
    }

    private fun normalizeTaxCode(code: String?): String {
        // A null code and "NON" both become "", matched after commas are removed and the case is
        // folded, so " n,on " also gives "".
        val c = code?.replace(",", "")?.trim()?.uppercase(Locale.ROOT) ?: "NON"
        return if (c == "NON") "" else c
    }

    /**
     * valueOf goes through Double.toString, so 2.675 rounds HALF_UP to 2.68 rather than from its
     * binary value.
     */
    fun round2(x: Double) =
        java.math.BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).toDouble()

    fun addedOrRemoved2(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars + finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        // After round2 only 0.0 or -0.0 can fall under half a cent, so this keeps -0.0 from
        // reaching the caller.
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    /**
     * Keeps only digits, signs, dots and commas, then drops commas as grouping, so "$1,234.50"
     * gives 1234.5 and "12,50" gives 1250.0.
     */
    fun String?.toSafeDouble(default: Double = 0.0): Double {
        return this
            ?.replace(Regex("[^0-9+\\-.,]"), "")
            ?.replace(",", "")
            ?.trim()
            ?.toDoubleOrNull() ?: default
    }

    fun String?.toSafeBigDecimal(default: BigDecimal = BigDecimal.ZERO): BigDecimal {
        return try {
            val cleaned = this
                ?.replace(Regex("[^0-9+\\-.,]"), "")
                ?.replace(",", "")
                ?.trim()
            // A null input throws NullPointerException and an empty one throws
            // NumberFormatException. Both are caught and return default.
            BigDecimal(cleaned)
        } catch (e: Exception) {
            default
        }
    }

    fun addedOrRemoved2Fixed(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars - finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    /**
     * For example, a 12.34 total with 2000 cents tendered gives 7.66; tendering 1000 cents gives
     * -2.34.
     */
    fun addedOrRemoved(finalTotalDollars: Double, requestedAmountCents: Long): Double {
        val tenderedDollars = requestedAmountCents / 100.0
        val changeDollars = abs(tenderedDollars - finalTotalDollars)
        val delta = round2(if (tenderedDollars < finalTotalDollars) -changeDollars else changeDollars)
        return if (abs(delta) < 0.005) 0.0 else delta
    }

    fun toBitmap(): Bitmap {
        val widthPx = 576
        // The width is fixed and the height is left open, so the view measures to its full content
        // height.
        measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // draw needs a laid-out view. If the content height is 0, createBitmap below throws.
        layout(0, 0, widthPx, measuredHeight)

        val bitmap = createBitmap(widthPx, measuredHeight)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    fun generateQRCode(
        data: String?,
        width: Int = 500,
        height: Int = 500
    ): Bitmap? {
        // Fast-path for empty/null
        if (data.isNullOrBlank()) {
            // Posting keeps the view update on the UI thread, so this method may be called from
            // another thread.
            receiptRefs.receiptQrCode.post {
                receiptRefs.receiptQrCode.setImageBitmap(null)
                receiptRefs.receiptQrCode.visibility = View.GONE
            }
            Log.w("QR", "Empty/null QR data; view hidden.")
            return null
        }

        // Clamp requested dimensions
        val qrWidth  = width.coerceIn(64, 1024)
        // For example, 2000 becomes 1024 and 10 becomes 64.
        val qrHeight = height.coerceIn(64, 1024)

        try {
            // MARGIN is the quiet zone in modules. UTF-8 lets non-ASCII data encode.
            val hints = hashMapOf<EncodeHintType, Any>(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 1
            )

            val matrix = QRCodeWriter().encode(
                data, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints
            )

            // RGB_565 has no alpha, which is enough for pure black and white.
            val bitmap = createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565)

            // 0xFF000000 = black, 0xFFFFFFFF = white
            for (x in 0 until qrWidth) {
                for (y in 0 until qrHeight) {
                    // A true cell is a dark module. A 500x500 code takes 250,000 setPixel calls.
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
     * Rounds toward positive infinity at the given scale, so 1.231 gives 1.24 and -1.239 gives
     * -1.23.
     */
    fun BigDecimal.ceilTo(scale: Int = 2): BigDecimal =
        movePointRight(scale).setScale(0, RoundingMode.CEILING).movePointLeft(scale)

    /**
     * HALF_UP gives "2.35" for 2.345. toPlainString avoids exponent notation.
     */
    fun BigDecimal.formatMoney(): String =
        setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun tryGetMevQrCode(): Bitmap? {
        // The stored value may be a JSON-quoted string. When Gson cannot read it as one, the raw
        // text is used.
        val raw = appPreferences.getString("MEV_QRCODE", "null") ?: return null
        val maybeQuoted = runCatching { Gson().fromJson(raw, String::class.java) }.getOrNull()
        val candidate = (maybeQuoted ?: raw).trim()

        // runCatching also catches OutOfMemoryError, so a decode failure returns null instead of
        // crashing.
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
            val options = BitmapFactory.Options().apply {
                // Lower memory usage; QR is monochrome anyway
                inPreferredConfig = Bitmap.Config.RGB_565
            }

            var bmp: Bitmap? = null
            // The first flag set that yields a decodable image wins. A failed decode only moves on
            // to the next.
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
        // Decoding runs on the calling thread. Only the view change is posted.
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

}
