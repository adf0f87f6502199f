package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.ExitEditOrderDialogBinding

/**
 * Constructing this shows the dialog at once. Either button runs its own listener first, and then
 * dismissTouchListener runs when the dialog closes.
 */
class ExitEditOrderDialog(
    private val context: Context,
    private val bExitListener: () -> Unit,
    private val bCancelListener: () -> Unit,
    private val dismissTouchListener: () -> Unit
){

    private val binding: ExitEditOrderDialogBinding = ExitEditOrderDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val editOrderDialog: Dialog = Dialog(context, R.style.CustomDialogStyle6).apply {
        // Request no title for the dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature must come before setContentView, or Android throws.
        setContentView(binding.root)

        // Set a transparent background for the dialog window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Make the dialog window fullscreen
        this.window?.apply {
        // Allow content to go edge-to-edge and hide system bars for immersive mode
        setDecorFitsSystemWindows(false)
        // setDecorFitsSystemWindows and insetsController need API 30 or later.
        insetsController?.apply {
            // Hide system bars (status bar and navigation bar)
            hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            // Set system bars to behave in an immersive mode (swipe to temporarily show)
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    init {
        // This runs on every close, including after bExit and bCancel, so the caller gets two
        // callbacks for a button press.
        editOrderDialog.setOnDismissListener {
            dismissTouchListener.invoke()
        }

        binding.bExit.setOnClickListener {
            bExitListener.invoke()
            editOrderDialog.dismiss()
        }

        binding.bCancel.setOnClickListener {
            bCancelListener.invoke()
            editOrderDialog.dismiss()
        }

        // There is no show method, so each instance is shown once.
        editOrderDialog.show()
    }
}
