/*
 * Callback that writes a picked day into a shared Ref holder, so any code holding that Ref sees
 * the choice, and shows it in srDates.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.databinding.NewReservationDialogBinding

import kotlin.jvm.internal.Ref

class SelectedDateListener(
    private val selectedDate: Ref.ObjectRef<String?>,
    private val dialogBinding: NewReservationDialogBinding
) : (String) -> Unit {
    override fun invoke(day: String) {
        selectedDate.element = day
        dialogBinding.srDates.setText(day)
    }
}
