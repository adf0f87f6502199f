/*
 * Each button sends one TestPrint job through the shared binder: plain text; the logo and a QR
 * code, each 384 dots wide; a fixed 12-digit barcode; and a sample receipt padded to 32 columns.
 * Back finishes the screen. A missing connection and each send result show as toasts from
 * TestPrint.send.
 */
package com.torvolio.restopos.printer.ReceiptPrinter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torvolio.restopos.databinding.ActivityR58Binding

/**
 * Test prints on a 58 mm receipt printer (384 dots, 32 columns), opened from the printer settings
 * once a printer is connected.
 */
class R58Activity : AppCompatActivity() {

    private lateinit var binding: ActivityR58Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityR58Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.bt58text.setOnClickListener { TestPrint.send(this, TestPrint.text("58mm text test\n")) }
        binding.bt58bitmap.setOnClickListener { TestPrint.send(this, TestPrint.logo(this, 384)) }
        binding.bt58barcode.setOnClickListener { TestPrint.send(this, TestPrint.barcode("123456789012")) }
        binding.bt58qr.setOnClickListener { TestPrint.send(this, TestPrint.qrCode("58mm QR test", 384)) }
        binding.btRcp.setOnClickListener { TestPrint.send(this, TestPrint.receipt(32)) }
        binding.btBack.setOnClickListener { finish() }
    }
}
