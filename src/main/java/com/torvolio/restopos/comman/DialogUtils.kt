package com.torvolio.restopos.comman

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.torvolio.restopos.databinding.CustomProgressBarBinding
import com.torvolio.restopos.databinding.WarningPopupDialogBinding

/**
 * One app-wide progress dialog (the lottie loader without the queue counter), held in mDialog so
 * that any screen can close it.
 */
object DialogUtils {

    var mDialog: Dialog? = null

    fun showProgress(context: Context) {
        // A loader still showing is closed first, so repeated calls don't stack dialogs.
        dismissProgress()
        val binding = CustomProgressBarBinding.inflate(LayoutInflater.from(context))
        mDialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCancelable(false)
            show()
        }
    }

    fun dismissProgress() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = null
    }

    fun cancel() {
        mDialog?.cancel()
    }

    /**
     * Shows the message in the warning popup; a touch outside or back closes it.
     */
    fun showErrorDialog(context: Context, message: String) {
        val binding = WarningPopupDialogBinding.inflate(LayoutInflater.from(context))
        binding.tvText.text = message
        Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }
}
