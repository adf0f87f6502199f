/*
 * Renders a printable inventory label into an ARGB bitmap whose size comes from millimetre
 * options. The label has a white background and a thin border, an optional business logo and name,
 * the item name, an optional expiry line, a QR or CODE_128 code, and the code value as a caption
 * along the bottom. createLabelBitmap lays the sections out top to bottom with a running cursorY,
 * and each section moves it down by at least a fixed minimum. Codes are encoded with ZXing, turned
 * into a bitmap pixel by pixel, scaled into their rectangle and then recycled.
 */
package com.torvolio.restopos.ui.activity.home.fragment.inventory

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

import kotlin.math.max

object InventoryLabelBitmapFactory {

    fun createLabelBitmap(
        context: Context,
        item: InventoryLabelItem,
        businessName: String,
        businessLogo: Bitmap?
    ): Bitmap {
        val options = item.options
        // Both sides go through mmToPx at 8 px per mm, so a 50 x 50 mm label becomes a 400 x 400
        // px bitmap.
        val widthPx = mmToPx(options.labelWidthMm)
        val heightPx = mmToPx(options.labelHeightMm)

        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paintBg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        val paintBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 1.2f
        }

        canvas.drawRect(0f, 0f, widthPx.toFloat(), heightPx.toFloat(), paintBg)
        // The border rectangle is inset by one pixel because a stroke is centred on its path, and
        // a 1.2 px stroke drawn on the outer edge would be partly clipped.
        canvas.drawRect(1f, 1f, widthPx - 1f, heightPx - 1f, paintBorder)

        // Padding grows with the width but is never below 8 px, so a 400 px wide label gets 400 /
        // 35 = 11.
        val padding = max(8, widthPx / 35)
        var cursorY = padding

        // The header size scales with the height, so 400 px gives 30f, with 15f as the floor for
        // short labels.
        val headerTextSize = max(15f, heightPx * 0.075f)

        // Business logo + business name
        val hasBusinessLogo = options.includeBusinessLogo && businessLogo != null && !businessLogo!!.isRecycled
        // The logo is drawn as a square of max(34, heightPx / 5) at the top left, with the whole
        // source bitmap scaled into it, and cursorY is not moved here.
        if (hasBusinessLogo) {
            val logoSize = max(34, heightPx / 5)
            val logoLeft = padding
            val logoTop = cursorY
            val destRect = Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize)
            canvas.drawBitmap(businessLogo!!, Rect(0, 0, businessLogo.width, businessLogo.height), destRect, null)
        }

        if (options.includeBusinessName && businessName.isNotBlank()) {
            val businessPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                textSize = headerTextSize
                textAlign = Paint.Align.CENTER
            }

            // The name's baseline is measured from padding, not cursorY, and sits one header text
            // size down, at least 18 px.
            val businessY = padding + max(18f, headerTextSize)
            drawSingleLineText(
                canvas = canvas,
                text = businessName,
                paint = businessPaint,
                centerX = widthPx / 2f,
                y = businessY,
                maxWidth = widthPx - (padding * 2)
            )

            // With a 30f header and 11 px padding, the cursor moves to 11 + max(28, 42) = 53.
            val cursorAfterBusiness = padding + max(28, (headerTextSize + 12).toInt())
            cursorY = cursorAfterBusiness
        }

        // Item name
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textSize = max(14f, heightPx * 0.07f)
            textAlign = Paint.Align.CENTER
        }

        // A blank item name is printed as "Item" so the label always has a title line.
        val itemNameText = item.name.ifBlank { "Item" }
        drawSingleLineText(
            canvas = canvas,
            text = itemNameText,
            paint = namePaint,
            centerX = widthPx / 2f,
            y = cursorY + namePaint.textSize,
            maxWidth = widthPx - (padding * 2)
        )

        // On a 400 px label the name size is 28f, so the cursor moves down max(24, 38) = 38.
        cursorY += max(24, (namePaint.textSize + 10).toInt())

        // Expiry
        if (options.includeExpiryDate) {
            // Text set in the options takes precedence over the item's own expiry date, and
            // nothing is drawn when both are blank.
            val expiryText = options.expiryDateText.ifBlank { item.expiryDate.orEmpty() }
            if (expiryText.isNotBlank()) {
                val expiryPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.BLACK
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                    textSize = max(12f, heightPx * 0.055f)
                    textAlign = Paint.Align.CENTER
                }

                drawSingleLineText(
                    canvas = canvas,
                    text = "EXP: $expiryText",
                    paint = expiryPaint,
                    centerX = widthPx / 2f,
                    y = cursorY + expiryPaint.textSize,
                    maxWidth = widthPx - (padding * 2)
                )

                cursorY += max(20, (expiryPaint.textSize + 8).toInt())
            }
        }

        // Barcode / QR
        val codeValue = item.selectedBarcodeValue().ifBlank { item.sourceType.name + "-" + item.id }
        val bottomReserved = 18
        val codeAreaBottom = heightPx - padding - bottomReserved
        // The code fills the space down to the reserved caption strip, but never less than max(45,
        // heightPx / 4). Continuing the 400 px example, 371 - 91 = 280, so on small labels the
        // floor can push the code into the caption area.
        val codeHeight = (codeAreaBottom - cursorY).coerceAtLeast(max(45, heightPx / 4))
        val codeAreaLeft = padding
        val codeAreaRight = widthPx - padding
        val codeWidth = codeAreaRight - codeAreaLeft

        // A QR code is square, so the smaller of codeHeight and codeWidth is used for both sides.
        // CODE_128 takes the full padded width instead.
        val qrSide = minOf(codeHeight, codeWidth)
        val codeBitmap = if (options.codeType == InventoryCodeType.QR_CODE) {
            createCodeBitmap(
                content = codeValue,
                width = qrSide,
                height = qrSide,
                format = BarcodeFormat.QR_CODE
            )
        } else {
            createCodeBitmap(
                content = codeValue,
                width = codeWidth,
                height = codeHeight,
                format = BarcodeFormat.CODE_128
            )
        }

        if (codeBitmap != null) {
            val draw = if (options.codeType == InventoryCodeType.QR_CODE) {
                // The QR square is centred horizontally, while CODE_128 spans the padded width.
                val left = (widthPx - qrSide) / 2
                Rect(left, cursorY, left + qrSide, cursorY + qrSide)
            } else {
                Rect(codeAreaLeft, cursorY, codeAreaLeft + codeWidth, cursorY + codeHeight)
            }
            canvas.drawBitmap(codeBitmap, Rect(0, 0, codeBitmap.width, codeBitmap.height), draw, null)
            // The code bitmap is only an intermediate, so it is recycled once it has been copied
            // onto the label.
            if (!codeBitmap.isRecycled) codeBitmap.recycle()
        }

        val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
            textSize = max(10f, heightPx * 0.045f)
            textAlign = Paint.Align.CENTER
        }

        drawSingleLineText(
            canvas = canvas,
            text = codeValue,
            paint = captionPaint,
            centerX = widthPx / 2f,
            y = heightPx - padding.toFloat(),
            maxWidth = widthPx - (padding * 2)
        )

        return bitmap
    }

    private fun mmToPx(mm: Int): Int {
        // The size is clamped to at least 10 mm and the result to at least 80 px, so 5 mm also
        // gives 80 px.
        val safeMm = mm.coerceAtLeast(10)
        return (safeMm * 8).coerceAtLeast(80)
    }

    private fun createCodeBitmap(
        content: String,
        width: Int,
        height: Int,
        format: BarcodeFormat
    ): Bitmap? {
        // Blank content returns null, and the caller then draws only the caption.
        if (content.isBlank()) return null

        return try {
            val writer = MultiFormatWriter()
            // The matrix can come back larger than requested when the content needs more modules,
            // which is harmless because the caller scales it into its target rectangle.
            val matrix = writer.encode(
                content,
                format,
                width.coerceAtLeast(80),
                height.coerceAtLeast(40)
            )
            bitMatrixToBitmap(matrix)
        } catch (e: Exception) {
            null
        }
    }

    private fun bitMatrixToBitmap(matrix: BitMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // Each matrix cell becomes one black or white pixel, so the loop makes width x
                // height setPixel calls.
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }

        return bitmap
    }

    private fun drawSingleLineText(
        canvas: Canvas,
        text: String,
        paint: TextPaint,
        centerX: Float,
        y: Float,
        maxWidth: Int
    ) {
        // drawText receives whatever TextUtilsCompat.ellipsize returns for maxWidth. With
        // centre-aligned paints, centerX is the line's midpoint and y is its baseline.
        val renderText = TextUtilsCompat.ellipsize(text, paint, maxWidth.toFloat())
        canvas.drawText(renderText, centerX, y, paint)
    }
}
