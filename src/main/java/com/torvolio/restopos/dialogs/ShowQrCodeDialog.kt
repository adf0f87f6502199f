package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.DialogQrPopupBinding

/**
 * Shows the QR code that the other screen scans to connect, from construction until dismiss or
 * the back button, which also runs onBack.
 */
class ShowQrCodeDialog(
    private val context: Context,
    private val qrBitmap: Bitmap?,
    private val onBack: () -> Unit
) {

    private val binding = DialogQrPopupBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }

    init {
        binding.qrCodeImage.setImageBitmap(qrBitmap)
        binding.btnBack.setOnClickListener {
            dialog.dismiss()
            onBack()
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
