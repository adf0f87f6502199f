package unnamed

import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo

import com.torvolio.restopos.databinding.PopupScanGiftCardBinding

/**
 * Asks for one gift card: a scanner types into the field and ends with Enter, or the user types and
 * presses the button. Blank input keeps the popup open; otherwise it closes and onResult gets the
 * trimmed text once (a scanner's Enter can arrive as both key down and key up).
 */
object GiftCardScanPopup {

    fun show(
        context: Context,
        title: String,
        subtitle: String,
        buttonText: String,
        onResult: (String) -> Unit
    ) {
        val binding = PopupScanGiftCardBinding.inflate(LayoutInflater.from(context))
        binding.tvScanGiftTitle.text = title
        binding.tvScanGiftMessage.text = subtitle
        binding.btnGiftScanContinue.text = buttonText
        binding.btnGiftScanCancel.text = "Cancel"
        binding.etGiftCardScan.imeOptions = EditorInfo.IME_ACTION_DONE

        val popup = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        fun submit() {
            val text = binding.etGiftCardScan.text.toString().trim()
            if (!popup.isShowing) return
            if (text.isEmpty()) {
                binding.etGiftCardScan.error = "Scan gift card first"
                return
            }
            popup.dismiss()
            onResult(text)
        }

        binding.etGiftCardScan.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                submit()
                true
            } else {
                false
            }
        }
        binding.btnGiftScanCancel.setOnClickListener { popup.dismiss() }
        binding.btnGiftScanContinue.setOnClickListener { submit() }
        popup.setOnShowListener { binding.etGiftCardScan.requestFocus() }
        popup.show()
    }
}
