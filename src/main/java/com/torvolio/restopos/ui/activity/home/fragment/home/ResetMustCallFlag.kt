/*
 * Stores its Boolean into the shared mustCallMev reference, then dismisses the progress indicator.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.comman.DialogUtils
import kotlin.jvm.internal.Ref

class ResetMustCallFlag(private val mustCallMev: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        mustCallMev.element = p1
        DialogUtils.dismissProgress()
    }
}
