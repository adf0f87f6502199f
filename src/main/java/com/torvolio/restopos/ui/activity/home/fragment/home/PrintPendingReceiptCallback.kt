/*
 * Resumes a suspended coroutine with true when the printer task succeeds and false when it fails,
 * but only while the continuation is still active.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import net.posprinter.posprinterface.TaskCallback

class printPendingReceiptCallback(private val cont: CancellableContinuation<Boolean>) : TaskCallback {
    override fun OnSucceed() {
        if (cont.isActive) cont.resume(true)
    }
    override fun OnFailed() {
        if (cont.isActive) cont.resume(false)
    }
}
