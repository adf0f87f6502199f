/*
 * Stores each Int it receives into the shared IntRef, replacing the previous value.
 */
package com.torvolio.restopos.ui.activity.home

import kotlin.jvm.internal.Ref

class SelectedBusinessIndexSetter(private val selectedBusinessIndex: Ref.IntRef) : (Int) -> Unit {
    override fun invoke(element: Int) {
        selectedBusinessIndex.element = element
    }
}
