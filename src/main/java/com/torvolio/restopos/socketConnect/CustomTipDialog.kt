package com.torvolio.restopos.socketConnect

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater

import com.torvolio.restopos.databinding.CustomTipsBinding

/**
 * Lets the customer (or the cashier) type a tip amount instead of a percentage; Send hands it on
 * like a picked tip and closes this dialog and the tips dialog.
 */
class CustomTipDialog(private val context: Context, private val alertDialog: AlertDialog?) {

    private var dialog: AlertDialog? = null

    fun show(isPos: Boolean) {
        val binding = CustomTipsBinding.inflate(LayoutInflater.from(context))
        binding.tvName.text = "Custom Tip"
        binding.etAmount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        dialog = AlertDialog.Builder(context).setView(binding.root).create()
        binding.bSend.setOnClickListener {
            val tip = binding.etAmount.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            sendSelectedTip(isPos, tip)
            dismiss()
            alertDialog?.dismiss()
        }
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
