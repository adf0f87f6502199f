/*
 * Each builder returns a list of byte arrays: a printer initialize command, the content, and the
 * shared end sequence of two line feeds and a paper cut. send wraps the list in a ProcessData and
 * writes it through the binder, reporting the outcome as toasts. picture rasterizes a bitmap with
 * dithering, centered, and both logo and qrCode go through it.
 */
package com.torvolio.restopos.printer.ReceiptPrinter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.printer.PrinterServiceHolder

import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

/**
 * The test prints of the printer test screens as ESC/POS bytes, sent through the app's printer
 * service to the printer connected on the printer settings page. width is the paper's width in
 * dots (384 for 58 mm, 576 for 80 mm).
 */
object TestPrint {

    /**
     * With no binder nothing is sent, and a toast asks the user to connect first.
     */
    fun send(activity: Activity, data: List<ByteArray>) {
        val binder = PrinterServiceHolder.binder
        if (binder == null) {
            Toast.makeText(activity, R.string.connect_first, Toast.LENGTH_SHORT).show()
            return
        }
        binder.WriteSendData(object : TaskCallback {
            override fun OnSucceed() {
                Toast.makeText(activity, R.string.send_success, Toast.LENGTH_SHORT).show()
            }

            override fun OnFailed() {
                Toast.makeText(activity, R.string.send_failed, Toast.LENGTH_SHORT).show()
            }
        }, ProcessData { data })
    }

    fun text(text: String): List<ByteArray> =
        listOf(DataForSendToPrinterPos80.initializePrinter(), text.toByteArray(), end())

    fun picture(bitmap: Bitmap, width: Int): List<ByteArray> = listOf(
        DataForSendToPrinterPos80.initializePrinter(),
        DataForSendToPrinterPos80.printRasterBmp(0, bitmap, BitmapToByteData.BmpType.Dithering, BitmapToByteData.AlignType.Center, width),
        end()
    )

    fun logo(activity: Activity, width: Int): List<ByteArray> =
        picture(BitmapFactory.decodeResource(activity.resources, R.drawable.logo_new), width)

    /**
     * The QR bitmap is square at half the paper width, for example 192 dots on 384 paper, and
     * picture centers it. A null from generateQRCode makes the !! throw NullPointerException.
     */
    fun qrCode(content: String, width: Int): List<ByteArray> =
        picture(Utils.generateQRCode(content, width / 2, width / 2)!!, width)

    /** CODE128 (GS k 73, code set B) with its text below (GS H 2). */
    fun barcode(content: String): List<ByteArray> = listOf(
        DataForSendToPrinterPos80.initializePrinter(),
        byteArrayOf(0x1D, 0x48, 2, 0x1D, 0x68, 80, 0x1D, 0x6B, 73, (content.length + 2).toByte()) + "{B$content".toByteArray(),
        end()
    )

    fun receipt(columns: Int): List<ByteArray> {
        val line = "-".repeat(columns)
        // Pads between name and price so the line fills exactly columns characters, with at least
        // one space. At 32 columns, "1 x Coffee" (10) and "2.50" (4) get 18 spaces; a longer pair
        // simply exceeds the width.
        fun row(name: String, price: String) = name + " ".repeat((columns - name.length - price.length).coerceAtLeast(1)) + price
        // The trailing empty string makes the joined text end with a newline, so the total line is
        // printed before the end feeds.
        return text(listOf("TEST RECEIPT", line, row("1 x Coffee", "2.50"), row("1 x Croissant", "3.25"), line, row("TOTAL", "5.75"), "").joinToString("\n"))
    }

    private fun end(): ByteArray =
        DataForSendToPrinterPos80.printAndFeedLine() + DataForSendToPrinterPos80.printAndFeedLine() +
            DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1)
}
