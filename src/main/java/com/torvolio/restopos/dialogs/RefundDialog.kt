package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.torvolio.restopos.R
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.CancelPaymentDialogBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asks whether to refund the whole order or a part of it, and to whom the money is credited.
 * onYesButtonClick gets the amount to be paid, true for a full refund, and the "credit to" name.
 * A partial refund is offered only when the order was fully paid.
 */
class RefundDialog(
    private val context: Context,
    private val languageDAO: LanguageDAO,
    private val screenName: String = "home",
    private val currency: String,
    private val amountToBePaid: String,
    private val isFullyPaid: Boolean,
    private val onYesButtonClick: (String, Boolean, String) -> Unit
) {

    private val binding = CancelPaymentDialogBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle5).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    init {
        binding.creditLabel.text = languageDAO.getStaticTextTranslation("L_262") ?: "Credit to :"
        binding.dateLabel.text = languageDAO.getStaticTextTranslation("L_263") ?: "Date of remittance :"
        binding.date.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()))
        binding.bPartialRefound.visibility = if (isFullyPaid) View.VISIBLE else View.GONE

        binding.bFullRefund.setOnClickListener {
            dialog.dismiss()
            onYesButtonClick(amountToBePaid, true, binding.creditName.text.toString())
        }
        binding.bPartialRefound.setOnClickListener {
            dialog.dismiss()
            onYesButtonClick(amountToBePaid, false, binding.creditName.text.toString())
        }
    }

    fun show() {
        dialog.show()
    }
}
