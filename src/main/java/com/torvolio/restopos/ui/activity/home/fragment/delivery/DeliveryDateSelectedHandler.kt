/*
 * Stores a newly picked date on the fragment, shows it in the date label, then reapplies
 * filterOrders.
 */
package com.torvolio.restopos.ui.activity.home.fragment.delivery

class DeliveryDateSelectedHandler(private val fragment: DeliveryFragment) : (String) -> Unit {
    override fun invoke(newSelectedDate: String) {
        fragment.selectedDate = newSelectedDate
        fragment.binding.tvDateText.text = fragment.selectedDate
        fragment.filterOrders()
    }
}
