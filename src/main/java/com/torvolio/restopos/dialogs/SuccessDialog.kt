/*
 * The dialog is built at construction, and onDone is tied to its dismiss listener, so onDone runs
 * however it closes: by the timer, an outside touch when cancelable, or a caller's dismiss. show
 * starts a main-thread timer of closeAfterSeconds seconds; for example, 3 gives a 3000 ms delay.
 */
package com.torvolio.restopos.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import com.torvolio.restopos.R
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.DialogLottieSuccessBinding

/**
 * The success animation with a message. It closes by itself after closeAfterSeconds, or earlier
 * when cancelable and touched outside; onDone runs when it closes.
 */
class SuccessDialog(
    private val activity: Activity,
    private val languageDAO: LanguageDAO,
    private val message: String,
    private val status: Int,
    private val cancelable: Boolean,
    private val closeAfterSeconds: Int,
    private val onDone: () -> Unit
) {

    private val binding = DialogLottieSuccessBinding.inflate(LayoutInflater.from(activity), null, false)
    private val dialog: Dialog = Dialog(activity, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancelable)
    }

    init {
        binding.messageText.text = message
        dialog.setOnDismissListener { onDone() }
    }

    fun show() {
        dialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            // The timer skips the dismiss when the dialog has already closed or the activity is
            // finishing, so it never touches a closing screen.
            if (dialog.isShowing && !activity.isFinishing) dialog.dismiss()
        }, closeAfterSeconds * 1000L)
    }
}
