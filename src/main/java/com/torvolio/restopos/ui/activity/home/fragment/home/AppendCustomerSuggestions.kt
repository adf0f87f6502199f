/*
 * Adds a fetched page of customers to the shared suggestion list, then rebuilds the autocomplete
 * adapter from the whole list and clears the shared loading flag so another fetch can start.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.widget.ArrayAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CustomerListResponceItem
import kotlin.jvm.internal.Ref

internal class AppendCustomerSuggestions(
    private val customerSuggestions: MutableList<CustomerListResponceItem>,
    private val isLoading: Ref.BooleanRef,
    private val autoCompleteAdapter: ArrayAdapter<String>
) : (List<CustomerListResponceItem>) -> Unit {

    override fun invoke(customerList: List<CustomerListResponceItem>) {
        // The page is appended, so earlier pages stay in the list.
        customerSuggestions.addAll(customerList)
        HomeFragment.updateAutoCompleteAdapter(autoCompleteAdapter, customerSuggestions)
        isLoading.element = false
    }

}
