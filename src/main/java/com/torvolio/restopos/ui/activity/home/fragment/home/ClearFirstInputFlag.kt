/*
 * Sets the shared isFirstInput reference to false, so every holder of the Ref sees it.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import kotlin.jvm.internal.Ref

internal class ClearFirstInputFlag(private val isFirstInput: Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        isFirstInput.element = false
    }
}
