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
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.PaymentTypeDialogBinding

/**
 * Lets the user pick Cash or Card in a fullscreen dialog. The button labels come from languageDAO
 * translations, with English text used when a lookup returns null. Each button passes a fixed
 * string, "Cash" or "Card", to paymentOption and then closes the dialog, so the translated label
 * never affects the value reported. The dialog is built at construction but only appears on
 * show(). It does not turn off cancel, so back presses and outside taps can also close it without
 * calling paymentOption.
 */
class PaymentTypeDialog(
    private val context: Context,
    private val languageDAO: LanguageDAO,
    private val paymentOption: (String) -> Unit,
    private val onCardSelected: (String, Boolean) -> Unit
) {

    private val binding: PaymentTypeDialogBinding = PaymentTypeDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Make the dialog window fullscreen
        this.window?.apply {
            // This lets content draw behind the system bars, which are then hidden. A swipe shows
            // them again for a short time.
            setDecorFitsSystemWindows(false)
            insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    init {
        // "L_50" and "L_49" are translation keys. If a key has no translation, the label falls
        // back to "Cash" or "Card".
        binding.bCash.text = languageDAO.getStaticTextTranslation("L_50") ?: "Cash"
        binding.bCard.text = languageDAO.getStaticTextTranslation("L_49") ?: "Card"

        binding.bCash.setOnClickListener {
            // The untranslated value is passed, so callers can compare it against a fixed string
            // in any language.
            paymentOption.invoke("Cash")
            dialog.dismiss()
        }

        binding.bCard.setOnClickListener {
            paymentOption.invoke("Card")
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
