package com.torvolio.restopos.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.torvolio.restopos.databinding.CustomProgressBarBinding

/**
 * Shows a modal progress dialog with a "current/total" counter for a queue of totalQueue items.
 * showProgress() first closes any showing dialog, then inflates a fresh binding, shows it and
 * writes the total. updateQueueCount() writes into that binding, so it has no effect before
 * showProgress() or after dismissProgress(). dismissProgress() clears both references.
 */
class OfflineQueueDialog(private val totalQueue: Int) {

    private var mDialog: Dialog? = null
    private var binding: CustomProgressBarBinding? = null

    fun showProgress(context: Context): Dialog {

        // This keeps at most one showing dialog for each instance.
        dismissProgress()
        binding = CustomProgressBarBinding.inflate(LayoutInflater.from(context))
        binding?.queueContainer?.visibility = View.VISIBLE

        mDialog = Dialog(context)
        mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog?.setContentView(binding?.root!!)
        mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mDialog?.setCancelable(false)
        mDialog?.show()
        // For example, a totalQueue of 5 gives "/5", and with currentQueue set to 3 the counter
        // reads "3/5".
        binding?.totalQueue?.text = "/$totalQueue"

        return mDialog!!
    }


    @SuppressLint("SetTextI18n")
    fun updateQueueCount(newCount: Int){
        binding?.currentQueue?.text = newCount.toString()
    }

    fun dismissProgress() {
        // If the dialog exists but is no longer showing, the references are kept until the next
        // showProgress() replaces them.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
            mDialog = null
            binding = null
        }
    }
}
