/*
 * Takes a picked check-out time and stores it in three places: the shared ref for the code that
 * created this handler, HomeActivity.selectedEndTime, and the dialog's check-out text view.
 */
package com.torvolio.restopos.ui.activity.home.fragment.tables

import com.torvolio.restopos.databinding.TableAvailableBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity
import kotlin.jvm.internal.Ref

internal class TableCheckOutTimeHandler(
    private val checkOutTime: Ref.ObjectRef<String>,
    private val dialogBinding: TableAvailableBinding
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        checkOutTime.element = it
        HomeActivity.selectedEndTime = it
        dialogBinding.srCheckOut.text = it
    }
}
