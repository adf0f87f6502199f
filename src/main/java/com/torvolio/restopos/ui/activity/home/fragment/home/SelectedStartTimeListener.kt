/*
 * Callback that stores a picked start time in the shared HomeActivity.selectedStartTime field and
 * echoes it into the stTime text field.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.databinding.NewReservationDialogBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

class SelectedStartTimeListener(
    private val dialogBinding: NewReservationDialogBinding
) : (String) -> Unit {
    override fun invoke(time: String) {
        HomeActivity.selectedStartTime = time
        dialogBinding.stTime.setText(time)
    }
}
