/*
 * Reacts to the discount type spinner. Position 0 labels the amount field as a percentage and any
 * other position labels it as a currency amount. The fragment's percentage flag follows position 0
 * only when code is empty; otherwise it is set to false.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.view.View
import android.widget.AdapterView
import com.torvolio.restopos.databinding.DiscountDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

/**
 * Switches the discount dialog between percentage and amount mode when the spinner selection changes.
 */
class DiscountSpinnerListener(
    private val code: String,
    private val fragment: HomeFragment,
    private val dialogBinding: DiscountDialogBinding,
    private val tvamount: String,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (code.isEmpty()) {
            fragment.discountParcent = position == 0
        }else{
            // With a non-empty code, the flag stays false whatever position is picked, though the
            // label below still changes with the position.
            fragment.discountParcent = false
            dialogBinding.spinner.isFocusable = true
            dialogBinding.spinner.isFocusableInTouchMode = true
        }
        if (position==0){
            dialogBinding.tvAmount.text = "$tvamount (%) : "
        }else{
            dialogBinding.tvAmount.text = "$tvamount (${HomeActivity.currency}) : "
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
