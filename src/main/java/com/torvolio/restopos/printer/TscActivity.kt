/*
 * Builds TSPL commands for a label printer's test buttons and sends them through TestPrint.send.
 * Each drawing command is wrapped by label in a page setup and a print command, while the self
 * test goes out alone. The picture is made by reshaping ESC/POS raster output into a TSPL BITMAP
 * command.
 */
package com.torvolio.restopos.printer

import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ActivityTscBinding
import com.torvolio.restopos.printer.ReceiptPrinter.TestPrint

import net.posprinter.utils.BitmapToByteData
import net.posprinter.utils.DataForSendToPrinterPos80

/**
 * Test prints on a TSC label printer: 60 x 40 mm labels in TSPL commands (text, barcode, QR code,
 * picture) and the printer's self test.
 */
class TscActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTscBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTscBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btText.setOnClickListener { label("TEXT 20,20,\"3\",0,1,1,\"TSC text test\"\r\n".toByteArray()) }
        binding.btBarcode.setOnClickListener { label("BARCODE 20,20,\"128\",80,1,0,2,2,\"123456789012\"\r\n".toByteArray()) }
        binding.btQr.setOnClickListener { label("QRCODE 20,20,L,6,A,0,\"TSC QR test\"\r\n".toByteArray()) }
        binding.btBitmap.setOnClickListener { label(bitmapCommand()) }
        binding.btTsp.setOnClickListener { TestPrint.send(this, listOf("SELFTEST\r\n".toByteArray())) }
    }

    private fun label(command: ByteArray) {
        // CLS clears the image buffer before the command draws into it, and PRINT comes last, so
        // only this command's drawing is printed; each TSPL line ends in CRLF.
        TestPrint.send(this, listOf("SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\n".toByteArray(), command, "PRINT 1,1\r\n".toByteArray()))
    }

    /** TSPL BITMAP takes the raster rows with 0 as a black dot, the inverse of ESC/POS's GS v 0. */
    private fun bitmapCommand(): ByteArray {
        val raster = DataForSendToPrinterPos80.printRasterBmp(0, BitmapFactory.decodeResource(resources, R.drawable.logo_new),
            BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 320)
        // The width in bytes and the height in dots are read from header bytes 7 to 10, low byte
        // first; for example, bytes 40 and 1 give 40 + 1 * 256 = 296.
        val widthBytes = (raster[7].toInt() and 0xFF) + (raster[8].toInt() and 0xFF) * 256
        val height = (raster[9].toInt() and 0xFF) + (raster[10].toInt() and 0xFF) * 256
        // The 11 header bytes are dropped and every data byte is bit-inverted, so 0xF0 becomes
        // 0x0F.
        val bits = ByteArray(raster.size - 11) { (raster[it + 11].toInt().inv()).toByte() }
        return "BITMAP 20,20,$widthBytes,$height,0,".toByteArray() + bits + "\r\n".toByteArray()
    }
}
