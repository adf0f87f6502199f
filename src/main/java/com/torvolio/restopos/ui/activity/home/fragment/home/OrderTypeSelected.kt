/*
 * Handles a choice in the take-out / dine-in / phone-order dialog. The chosen title is compared
 * with the take-out and dine-in labels, and any other title counts as a phone order. Take-out
 * activates its button and opens the pay-now dialog once. Dine-in and phone order need an active
 * internet connection to load tables; when offline, the dialog stays open and its pay button is
 * restyled. Every path ends with a toast naming the selection.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog

import com.torvolio.restopos.R
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.TakeOutDineInPhoneOrderBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.adapter.OrderType

internal class OrderTypeSelected (
    private val takeOuttxt: String,
    private val fragment: HomeFragment,
    private val dialogBinding: TakeOutDineInPhoneOrderBinding,
    private val alertDialog: AlertDialog,
    private val dineIntxt: String
) : Function1<OrderType, Unit> {
    override fun invoke(selectedItem: OrderType) {
        val isTakeOut = takeOuttxt == selectedItem.title

        if (isTakeOut) {
            Utils.ActiveTakeOutBtn(fragment.binding)
            HomeFragment.phoneOrder = false
            dialogBinding.bPayNow.setBackgroundResource(R.drawable.button_shap3)

            // This flag is set before payNowDialog is called, so a repeated selection cannot open
            // a second pay-now dialog.
            if (!fragment.payNowDialogOpenClose) {
                fragment.payNowDialogOpenClose = true
                fragment.payNowDialog()
            }
            alertDialog.dismiss()
        } else if (dineIntxt == selectedItem.title ) {
            Utils.ActiveDineInBtn(fragment.binding)
            HomeFragment.phoneOrder = false

            // The "== true" check treats a null connectivity value as offline.
            if (BaseActivity.isInternetActive.value == true) {
                // tableApiCalling skips a new table request while one is running, but the dialog
                // is dismissed either way.
                if (!fragment.tableApiCalling) {
                    fragment.tableApi()
                }
                alertDialog.dismiss()
            } else {
                Utils.showToast(HomeActivity.finalContext, "Please check internet connection")
                dialogBinding.bPayNow.setBackgroundResource(R.drawable.boader_radios6)
            }
        } else {
            // Any title matching neither label lands here and sets phoneOrder to true.
            Utils.InActiveBtn(fragment.binding)
            HomeFragment.phoneOrder = true

            if (BaseActivity.isInternetActive.value == true) {
                if (!fragment.tableApiCalling) {
                    fragment.tableApi()
                }
                alertDialog.dismiss()
            } else {
                Utils.showToast(HomeActivity.finalContext, "Please check internet connection")
                dialogBinding.bPayNow.setBackgroundResource(R.drawable.boader_radios6)
            }
        }

        Utils.showToast(HomeActivity.finalContext, "Selected: ${selectedItem.title}")
    }
}
