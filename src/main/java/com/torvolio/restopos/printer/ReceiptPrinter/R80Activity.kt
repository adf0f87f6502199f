package com.torvolio.restopos.printer.ReceiptPrinter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torvolio.restopos.databinding.ActivityR80Binding
import com.torvolio.restopos.printer.PrinterServiceHolder

import net.posprinter.utils.DataForSendToPrinterPos80

/**
 * Test prints on an 80 mm receipt printer (576 dots, 48 columns): the text typed in rep, a picture,
 * a barcode, a QR code and a sample receipt; it also opens the cash drawer and shows the printer's
 * status.
 */
class R80Activity : AppCompatActivity() {

    private lateinit var binding: ActivityR80Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityR80Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.bt80text.setOnClickListener { TestPrint.send(this, TestPrint.text(binding.rep.text.toString().ifBlank { "80mm text test" } + "\n")) }
        binding.bt80bitmap.setOnClickListener { TestPrint.send(this, TestPrint.logo(this, 576)) }
        binding.bt80barcode.setOnClickListener { TestPrint.send(this, TestPrint.barcode("123456789012")) }
        binding.bt80qr.setOnClickListener { TestPrint.send(this, TestPrint.qrCode("80mm QR test", 576)) }
        binding.btRcp.setOnClickListener { TestPrint.send(this, TestPrint.receipt(48)) }
        binding.btCashdrawer.setOnClickListener { TestPrint.send(this, listOf(DataForSendToPrinterPos80.openCashdrawer())) }
        binding.btStatus.setOnClickListener { binding.repTitleTxt.text = PrinterServiceHolder.binder?.GetPrinterStatus()?.toString().orEmpty() }
        binding.btBack.setOnClickListener { finish() }
    }
}
