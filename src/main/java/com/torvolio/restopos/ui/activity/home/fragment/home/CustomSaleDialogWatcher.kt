/*
 * Keeps the custom sale amount field prefixed with the currency. After each edit, text that does
 * not start with the currency is rewritten as the currency, a space, then the typed text, and the
 * cursor moves to the end.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.text.Editable
import android.text.TextWatcher
import com.torvolio.restopos.databinding.CustomSaleDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

class CustomSaleDialogWatcher(val customSaleDialog: CustomSaleDialogBinding) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()
        if (!str.startsWith(HomeActivity.currency)) {
            // The watcher is detached first so that its own setText does not call afterTextChanged
            // again, then it is attached again.
            customSaleDialog.etAmount.removeTextChangedListener(this)
            customSaleDialog.etAmount.setText("${HomeActivity.currency} $str")
            customSaleDialog.etAmount.setSelection(customSaleDialog.etAmount.text.length)
            customSaleDialog.etAmount.addTextChangedListener(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
