/*
 * Stores the picked dates string in a shared field and shows it in the table availability dialog.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.databinding.TableAvailableBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal class DateSelectedCallback(
    private val dialogBinding: TableAvailableBinding
) : (String) -> Unit {
    override fun invoke(dates: String) {
        // The shared HomeActivity value is set before the field text, so the stored and shown
        // values match.
        HomeActivity.selectedDateData = dates
        dialogBinding.srDates.setText(dates)
    }
}
