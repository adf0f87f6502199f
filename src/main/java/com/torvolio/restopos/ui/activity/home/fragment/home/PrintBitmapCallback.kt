/*
 * A printer task callback that ignores both the success and the failure outcome.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import net.posprinter.posprinterface.TaskCallback

class PrintBitmapCallback : TaskCallback {
    override fun OnSucceed() {
    }

    override fun OnFailed() {
    }

}
