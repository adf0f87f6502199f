/*
 * Watches the reservation customer field. From the third character on, it starts a search for the
 * first page of 10 customers, but only when no fetch is already running. The loading flag and page
 * number are Ref holders, so every holder of the same objects sees the changes. The callback
 * replaces the suggestion list and refreshes the adapter. Text shorter than three characters
 * empties the suggestions.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import com.torvolio.restopos.ui.activity.home.fragment.home.model.CustomerListResponceItem
import kotlin.jvm.internal.Ref

internal class NewReservationTextWatcher(
    private val isLoading: Ref.BooleanRef,
    private val currentPage: Ref.IntRef,
    private val customerSuggestions: MutableList<CustomerListResponceItem>,
    private val autoCompleteAdapter: ArrayAdapter<String>
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        if (text.length >= 3) {
            // Typing while a fetch is pending starts no new request.
            if (!isLoading.element) {
                isLoading.element = true
                // Each new search starts again from page 1.
                currentPage.element = 1

                HomeFragment.getCustomerzApi(
                    text,
                    currentPage.element,
                    10,
                ) { customerList ->
                    customerSuggestions.clear()
                    // The list is cleared first, so each new search replaces the results instead
                    // of adding to them.
                    customerSuggestions.addAll(customerList)
                    HomeFragment.updateAutoCompleteAdapter(autoCompleteAdapter, customerSuggestions)
                    isLoading.element = false
                }
            }
        } else {
            // Clearing the list does not touch isLoading, so a fetch that is still pending can
            // fill the list again.
            customerSuggestions.clear()
            HomeFragment.updateAutoCompleteAdapter(autoCompleteAdapter, customerSuggestions)
        }
    }


}
