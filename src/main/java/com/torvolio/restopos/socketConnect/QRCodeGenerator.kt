package com.torvolio.restopos.socketConnect

import android.graphics.Bitmap

import com.torvolio.restopos.comman.Utils

/**
 * The QR code of this screen's "ip:port", for the POS to scan.
 */
object QRCodeGenerator {
    fun generateQRCode(text: String): Bitmap? = Utils.generateQRCode(text)
}
