package com.torvolio.restopos.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.databinding.EmailReceiptLayloutBinding
import com.torvolio.restopos.socketConnect.CommonNetworkPayload
import com.torvolio.restopos.socketConnect.EmailAckPayloadToPos
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * The receipt choice after a payment: paper, e-mail, both or none, with the customer's contact.
 * On the POS a choice, its own or the one the client screen sends back, sets
 * HomeActivity.isEmailSelected and isPaperSelected, releases printReceiptDialogResponse and closes
 * the client's copy; on the client screen the choice goes to the POS.
 */
class PrintReceiptDialog(private val context: Context) {

    private val binding = EmailReceiptLayloutBinding.inflate(LayoutInflater.from(context))
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .setCancelable(false)
        .setPositiveButton(R.string.paper) { _, _ -> choose(false, true) }
        .setNeutralButton(R.string.emailAndPaper) { _, _ -> choose(true, true) }
        .setNegativeButton(R.string.off_setting) { _, _ -> choose(false, false) }
        .create()
    private var isPos = true
    private var calledByApiMethod = ""
    private var isRefundProcess = false

    // The contact of the last answer; the e-mail receipt goes to it.
    var name = ""
    var email = ""
    var phone = ""

    init {
        binding.tvLabel2.text = HomeActivity.languageDAO.getStaticTextTranslation("L_88") ?: "Receipt"
        binding.bSend.text = context.getString(R.string.email)
        binding.bSend.setOnClickListener { choose(true, false) }
    }

    fun showForPOS(payload: EmailAckPayloadToPos, isRefund: Boolean) {
        isPos = true
        calledByApiMethod = payload.calledByApiMethod
        isRefundProcess = isRefund
        fill(payload)
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.VISIBLE
    }

    /**
     * The client screen answered: its contact and choice stand for the POS's.
     */
    fun updateForPos(payload: EmailAckPayloadToPos) {
        if (!dialog.isShowing) return
        fill(payload)
        val answer = payload.acknowledgeType.lowercase()
        choose(answer == "email" || answer == "emailandpaper", answer == "emailandpaper", false)
    }

    fun show(payload: CommonNetworkPayload) {
        isPos = false
        calledByApiMethod = payload.calledByApiMethod
        binding.etName.setText("")
        binding.etMail.setText("")
        binding.etPhone.setText("")
        dialog.show()
        // The POS takes e-mail, e-mail and paper, or none from the client screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun fill(payload: EmailAckPayloadToPos) {
        binding.etName.setText(payload.name ?: "")
        binding.etMail.setText(payload.email ?: "")
        binding.etPhone.setText(payload.phone ?: "")
    }

    // The answer goes between POS and client screen as "Email", "emailAndPaper" or "Off".
    private fun choose(isEmail: Boolean, isPaper: Boolean, tellClient: Boolean = true) {
        name = binding.etName.text.toString().trim()
        email = binding.etMail.text.toString().trim()
        phone = binding.etPhone.text.toString().trim()
        val mode = if (isEmail && isPaper) "emailAndPaper" else if (isEmail) "Email" else "Off"
        if (isPos) {
            HomeActivity.isEmailSelected = isEmail
            HomeActivity.isPaperSelected = isPaper
            HomeActivity.printReceiptDialogResponse.postValue(true)
            if (tellClient && !HomeActivity.isNotificationInteraction) {
                val hide = EmailAckPayloadToPos(mode, calledByApiMethod, name, email, phone, false, false, true, isRefundProcess)
                HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(hide))
            }
        } else {
            val answer = EmailAckPayloadToPos(mode, calledByApiMethod, name, email, phone, true, true, false, isRefundProcess)
            ClientActivity.socketConnect.sendToPos(Gson().toJson(answer))
        }
        dismiss()
    }
}
