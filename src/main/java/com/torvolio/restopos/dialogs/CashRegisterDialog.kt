/*
 * Shows a full-screen cash-entry dialog with an on-screen keypad, sends the entered amount to
 * HomeViewModel.cashRegisterApi and reports the result through onSuccess or onError. Keypad
 * presses write into etCash, and a TextWatcher on that field rewrites every change as the currency
 * prefix plus a number with no extra leading zeros and at most two decimals. A local isFirstInput
 * flag, shared by all keypad listeners, makes the first press replace the starting 0 and is
 * cleared after that press. Callers build the dialog and then call show; it closes itself after
 * either API callback or when the close button is pressed.
 */
package com.torvolio.restopos.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.EditText
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.database.LanguageDAO
import com.torvolio.restopos.databinding.CashPasscodeDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.HomeViewModel

class CashRegisterDialog(
    private val context: Context,private val languageDAO: LanguageDAO,viewModel: HomeViewModel, val onSuccess: () -> Unit, val onError: () -> Unit
) {
    private val binding: CashPasscodeDialogBinding = CashPasscodeDialogBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Window setup runs once at construction: no title bar, a transparent background so only the
     * layout is drawn, content laid out behind the system bars, and the status and navigation bars
     * hidden until the user swipes them back.
     */
    private val dialog: Dialog = Dialog(context, R.style.CustomDialogStyle6).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDecorFitsSystemWindows(false)
            window?.insetsController?.apply { hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars());setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) }

    }
    init {
        // Each keypad label uses its translation when one exists and the digit otherwise;
        // handleButtonClick appends this label text to the amount.
        binding.btn1.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_1") ?: "1"
        binding.btn2.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_2") ?: "2"
        binding.btn3.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_3") ?: "3"
        binding.btn4.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_4") ?: "4"
        binding.btn5.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_5") ?: "5"
        binding.btn6.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_6") ?: "6"
        binding.btn7.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_7") ?: "7"
        binding.btn8.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_8") ?: "8"
        binding.btn9.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_9") ?: "9"
        binding.btn0.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_10") ?: "0"
        binding.tvBillTotal.text =HomeActivity.languageDAO.getStaticTextTranslation("L_13")?:context.getString(R.string.confirm_and_count)
        binding.amountLabel.text =HomeActivity.languageDAO.getStaticTextTranslation("L_12")?:"Amount : "
        binding.mbDoneBtn.text =HomeActivity.languageDAO.getStaticTextTranslation("L_11")?:"Done"
        // Captured by every keypad listener; it stays true until the first keypad press, so that
        // press replaces the starting 0 instead of being appended to it.
        var isFirstInput = true
        // Keeps the currency prefix, strips leading zeros and limits the amount to two decimals
        binding.etCash.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (!editable.isNullOrEmpty()) {
                    // The watcher is detached while the field is rewritten, otherwise the setText
                    // below would call this method again recursively.
                    binding.etCash.removeTextChangedListener(this)

                    // Works on the bare number, so the prefix is added back exactly once when the
                    // text is rebuilt.
                    val str = editable.toString().replace(HomeActivity.currency, "").trim()

                    var text =
                        if (str.startsWith("0") && (str.length > 1)) {
                            // Drops leading zeros but keeps one before the point or alone: "007"
                            // becomes "7", "0.5" stays "0.5" and "000" becomes "0".
                            str.subSequence(
                                str.indexOfFirst { it != '0' }.takeIf { it != -1 } ?: str.length,
                                str.length)
                                .toString().let { if (it.isEmpty() || it.startsWith(".")) "0$it" else it }
                        } else {
                            str.subSequence(0, str.length).toString()
                        }
                    val parts = text.split(".")
                    // Keeps two decimal digits, so "12.345" becomes "12.34".
                    if (parts.size > 1 && parts[1].length > 2) {
                        text = "${parts[0]}.${parts[1].substring(0, 2)}"
                    }
                    val assignableText = try {
                        "${HomeActivity.currency}$text"
                    } catch (e: NumberFormatException) {
                        ""
                    }
                    binding.etCash.setText(assignableText)
                    // Moves the cursor to the end so that further typing appends.
                    binding.etCash.setSelection(binding.etCash.text.length)
                    binding.etCash.addTextChangedListener(this)
                }
            }
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
        // This runs after the watcher is attached, so the field starts as the currency prefix
        // followed by 0.
        binding.etCash.setText("0")
        binding.closeBtn.setOnClickListener {
            // Closes without calling onSuccess or onError.
            dialog.dismiss()
        }

        binding.mbDoneBtn.setOnClickListener {
            // Parses everything after the currency prefix.
            if (binding.etCash.text.toString().isNotEmpty() && binding.etCash.text.toString()
                    .removePrefix(HomeActivity.currency).isNotEmpty()
            ) {
                val enteredAmount = binding.etCash.text.toString().removePrefix(HomeActivity.currency).toDoubleOrNull()
                if (enteredAmount != null && enteredAmount >= 0.0) {
                    // Sends the POS id, the logged-in employee id (0 when there is no employee
                    // login) and the amount. Each result callback first notifies the caller, then
                    // dismisses DialogUtils.mDialog if it is set, and finally closes this dialog.
                    viewModel.cashRegisterApi(
                        HomeActivity.loginData.data.poS_ID,
                        HomeActivity.emp_LoginData?.data?.id ?: 0,
                        enteredAmount,
                        {
                            onSuccess()
                            DialogUtils.mDialog?.dismiss()
                            dialog.dismiss()
                        },
                        {
                            onError()
                            DialogUtils.mDialog?.dismiss()
                            dialog.dismiss()
                        }
                    )
                } else {
                    Utils.showToast(context, "Please enter cash amount")
                }
            } else {
                Utils.showToast(context, "Please enter cash amount")
            }
        }
        binding.etCash.apply {
            // Update static text translations

            binding.btn1.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_1") ?: "1"
            binding.btn2.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_2") ?: "2"
            binding.btn3.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_3") ?: "3"
            binding.btn4.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_4") ?: "4"
            binding.btn5.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_5") ?: "5"
            binding.btn6.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_6") ?: "6"
            binding.btn7.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_7") ?: "7"
            binding.btn8.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_8") ?: "8"
            binding.btn9.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_9") ?: "9"
            binding.btn0.text = HomeActivity.languageDAO.getStaticSecondTranslation("L_10") ?: "0"

            val buttons = listOf(
                binding.btn1, binding.btn2, binding.btn3,
                binding.btn4, binding.btn5, binding.btn6,
                binding.btn7, binding.btn8, binding.btn9,
                binding.btn0, binding.btnDot
            )

            // Digits and the dot share one handler, and the onInput lambda clears the shared
            // first-input flag after each press.
            buttons.forEach { button ->
                button.setOnClickListener {
                    handleButtonClick(button, this, isFirstInput) {
                        isFirstInput = false
                    }
                }
            }

            // Removes the last character, which may be a digit, the dot or part of the currency
            // prefix. Assigning the text runs the watcher again, so an amount of "12.3" after the
            // prefix becomes "12.".
            binding.backIcon.setOnClickListener {
                if (binding.etCash.text.isNotEmpty()) {
                    binding.etCash.text = Editable.Factory.getInstance()
                        .newEditable(binding.etCash.text.toString()
                            .substring(0, binding.etCash.text.toString().length - 1))
                }
            }
        }
    }

    /**
     * The constructor only builds the dialog; nothing appears until this is called.
     */
    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Builds the new amount from the field's text without the currency. The first press replaces
     * that text and later presses append the button label, so "5.25" plus "7" gives "5.257", which
     * is cut to "5.25". Writing the field triggers the watcher, which also drops leading zeros,
     * and onInput then runs.
     */
    private fun handleButtonClick(button: Button, editText: EditText, isFirstInput: Boolean, onInput: () -> Unit) {
        var currentText = editText.text.toString().replace(HomeActivity.currency, "").trim()
        var buttonText = button.text.toString()
        currentText = if (isFirstInput) buttonText else currentText + buttonText

        val parts = currentText.split(".")
        if (parts.size > 1) {
            val decimalPart = if (parts[1].length > 2) {
                parts[1].substring(0, 2)
            } else {
                parts[1]
            }
            currentText = "${parts[0]}.$decimalPart"
        }

        editText.text = Editable.Factory().newEditable("${HomeActivity.currency}$currentText")
        onInput()
    }
}
