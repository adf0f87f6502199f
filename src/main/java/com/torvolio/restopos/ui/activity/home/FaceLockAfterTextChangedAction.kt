/*
 * Re-initializes the HomeActivity view and closes any shared DialogUtils dialog. When businessB1
 * auto-opens the register, it asks for the cash register pass code with no-op callbacks, then
 * closes the face dialog.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.comman.DialogUtils

class FaceLockAfterTextChangedAction(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        activity.initializeView()
        DialogUtils.mDialog?.dismiss()
        if (HomeActivity.businessB1.business_AutoOpenCashRegister) {
            activity.cashRegisterPassCodeDialog(
                FaceLockNoOpFirst,
                FaceLockNoOpSecond
            )
        }

        activity.alertFaceDialog.dismiss()
    }
}
