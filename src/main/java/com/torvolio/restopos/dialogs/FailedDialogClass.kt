/*
 * Shows a fullscreen, transparent-background dialog that the user cannot close with the back key
 * or an outside tap, so only its two buttons or a call to dismiss() end it. The dialog is built
 * and wired when the object is created, but it only appears once show() is called. The cancel
 * button just closes it. The cash button reports false through onCardSelected and then closes it.
 */
package com.torvolio.restopos.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.torvolio.restopos.R
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.FailedDialogBinding

@SuppressLint("UseCompatLoadingForDrawables")
class FailedDialogClass(
    private val context: Context,
    private val languageDAO: LanguageDAO,
    private val onCardSelected: (Boolean) -> Unit
) {

    private val binding = FailedDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With both flags off, back presses and taps outside the window are ignored.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Make the dialog window fullscreen
        this.window?.apply {
            setDecorFitsSystemWindows(false)
            insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    init {
        // Closes without calling onCardSelected, so the caller gets no result for this path.
        binding.bCancelProcess.setOnClickListener {
            dialog.dismiss()
        }

        binding.bReFoundInCash.setOnClickListener {
            // The callback runs before dismiss(), so at that point isShowing() still returns true.
            onCardSelected(false)
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing
}
