/*
 * Shows an "Update" toast on HomeActivity's shared context each time it is invoked.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.home.HomeActivity

object RefundUpdateToast : () -> Unit {
    override fun invoke() {
        Utils.showToast(HomeActivity.finalContext, "Update")
    }
}
