package com.torvolio.restopos.printer

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.torvolio.restopos.databinding.ActivityZ76Binding
import com.torvolio.restopos.printer.ReceiptPrinter.TestPrint

/**
 * Simple test pages for other receipt printers: a 76 mm printer's text and picture, and the sample
 * receipt of a 58 mm one.
 */
class OtherActivity : AppCompatActivity() {

    private lateinit var binding: ActivityZ76Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZ76Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.bt76text.setOnClickListener { TestPrint.send(this, TestPrint.text("76mm text test\n")) }
        binding.bt76bitmap.setOnClickListener { TestPrint.send(this, TestPrint.logo(this, 384)) }
        binding.bt58iidsample.setOnClickListener { TestPrint.send(this, TestPrint.receipt(32)) }
    }
}
