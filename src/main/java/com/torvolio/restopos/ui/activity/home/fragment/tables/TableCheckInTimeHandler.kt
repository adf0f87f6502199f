/*
 * Takes a picked check-in time and stores it in three places: the shared ref for the code that
 * created this handler, HomeActivity.selectedStartTime, and the dialog's check-in text view.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.databinding.TableAvailableBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import kotlin.jvm.internal.Ref

internal class TableCheckInTimeHandler(
    private val checkInTime: Ref.ObjectRef<String>,
    private val dialogBinding: TableAvailableBinding
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        checkInTime.element = it
        HomeActivity.selectedStartTime = it
        dialogBinding.srCheckIn.text = it
    }
}
