/*
 * Callback that stores a picked end time in the shared HomeActivity.selectedEndTime field and
 * echoes it into the enTime text field.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.databinding.NewReservationDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

class SelectedEndTimeListener(
    private val dialogBinding: NewReservationDialogBinding
) : (String) -> Unit {
    override fun invoke(time: String) {
        HomeActivity.selectedEndTime = time
        dialogBinding.enTime.setText(time)
    }
}
