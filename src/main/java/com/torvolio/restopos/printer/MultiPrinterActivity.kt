/*
 * Keeps network printer addresses in memory only, each shown as a plain TextView row. Adding opens
 * a dialog whose connect button tries port 9100 on the typed address. Only a successful connection
 * adds the address and closes the dialog; a failure shows the failure text there. Test All walks
 * the list through testFrom, each step started from the previous step's callback.
 */
package com.torvolio.restopos.printer

import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ActivityAddPrinterBinding
import com.torvolio.restopos.databinding.ActivityMultiPrinterBinding
import com.torvolio.restopos.printer.ReceiptPrinter.TestPrint

import net.posprinter.posprinterface.ProcessData
import net.posprinter.posprinterface.TaskCallback

/**
 * Several network printers: each one added is connected once to check it; Test All prints a test
 * line on each in turn, then the app's own printer is connected again.
 */
class MultiPrinterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMultiPrinterBinding
    private val printers = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMultiPrinterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.printerList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun getItemCount() = printers.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = printers[position]
            }
        }
        binding.addPrinterBtn.setOnClickListener { addPrinter() }
        binding.testAllBtn.setOnClickListener { testFrom(0) }
    }

    private fun addPrinter() {
        val dialogBinding = ActivityAddPrinterBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.connect.setOnClickListener {
            val address = dialogBinding.etAddress.text.toString().trim()
            // The shared binder is read from PrinterServiceHolder. With no binder the call is
            // skipped, and the dialog stays open with no message.
            PrinterServiceHolder.binder?.ConnectNetPort(address, 9100, object : TaskCallback {
                override fun OnSucceed() {
                    printers.add(address)
                    binding.printerList.adapter?.notifyDataSetChanged()
                    dialog.dismiss()
                    PrinterServiceHolder.requestReconnect("MultiPrinterActivity printer added")
                }

                override fun OnFailed() {
                    dialogBinding.tvAddress.text = getString(R.string.con_failed)
                }
            })
        }
        dialog.show()
    }

    /**
     * Each printer is tested only after the previous one's callback, so tests never overlap. With
     * two addresses, index 0 connects and prints, then index 1 does the same, then index 2 is past
     * the end and requests a reconnect.
     */
    private fun testFrom(index: Int) {
        val binder = PrinterServiceHolder.binder
        // A missing binder ends the walk at once but still requests the reconnect. An empty list
        // does the same on the first call.
        if (index >= printers.size || binder == null) {
            PrinterServiceHolder.requestReconnect("MultiPrinterActivity test done")
            return
        }
        val next = object : TaskCallback {
            override fun OnSucceed() = testFrom(index + 1)
            override fun OnFailed() {
                // A failed connect or print shows a toast naming the address and moves on, so one
                // unreachable printer does not stop the rest.
                Toast.makeText(this@MultiPrinterActivity, "${printers[index]}: ${getString(R.string.send_failed)}", Toast.LENGTH_SHORT).show()
                testFrom(index + 1)
            }
        }
        binder.ConnectNetPort(printers[index], 9100, object : TaskCallback {
            // The test line numbers printers from 1, so index 0 prints "Printer 1: " followed by
            // its address.
            override fun OnSucceed() = binder.WriteSendData(next, ProcessData { TestPrint.text("Printer ${index + 1}: ${printers[index]}\n") })
            override fun OnFailed() = next.OnFailed()
        })
    }
}
