/*
 * Builds the printer commands for a receipt bitmap in send order: open the cash drawer, initialize
 * the printer, print raster slices of the image, feed a line, then cut the paper. If any step
 * before the cut throws, the commands gathered so far are returned without a cut.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.graphics.Bitmap
import net.posprinter.posprinterface.ProcessData
import net.posprinter.utils.BitmapProcess
import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

private class PrintPendingReceiptProcessData(
    private val type: String,
    private val compressedBitmap: Bitmap
) : ProcessData {

    /**
     * Each list entry is one command, and the entries are sent in list order, so the drawer opens
     * before anything prints.
     */
    override fun processDataBeforeSend(): List<ByteArray> {
        val list: MutableList<ByteArray> = ArrayList()
        try {
            // open cash drawer
            list.add(DataForSendToPrinterPos80.openCashdrawer())

            // initialize printer
            list.add(DataForSendToPrinterPos80.initializePrinter())

            // Only the exact, case-sensitive string "80MM" selects 150; every other type gets 50.
            val printWidthDots = if (type == "80MM") 150 else 50
            // The image is sent as several raster commands, one per piece, in the order cutBitmap
            // returns them.
            val bmps = BitmapProcess.cutBitmap(printWidthDots, compressedBitmap)
            for (bitmap in bmps) {
                list.add(
                    DataForSendToPrinterPos80.printRasterBmp(
                        0,
                        bitmap,
                        BitmapToByteData.BmpType.Threshold,
                        BitmapToByteData.AlignType.Center,
                        335
                    )
                )
            }
            // print and feed line
            list.add(DataForSendToPrinterPos80.printAndFeedLine())
        } catch (e: Throwable) {
            // Keeps the returned list non-empty when the very first command fails, so at least an
            // initialize command is sent.
            if (list.isEmpty()) {
                list.add(DataForSendToPrinterPos80.initializePrinter())
            }
            return list
        }

        // cut paper
        try {
            // A failure to build the cut command is ignored, so the receipt content is still
            // returned, only without a cut.
            list.add(
                DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(
                    0x42,
                    0x00
                )
            )
        } catch (_: Throwable) {
        }
        return list
    }
}
