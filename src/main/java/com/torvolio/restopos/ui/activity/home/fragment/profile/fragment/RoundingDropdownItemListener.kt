/*
 * Forwards each spinner selection, read as a string, to one callback; clearing the selection does
 * nothing.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.view.View
import android.widget.AdapterView

class RoundingDropdownItemListener(
    private val onItemSelectedCallback: (String) -> Unit
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Throws if parent is null or the item is not a String.
        val selectedValue = parent?.getItemAtPosition(position) as String
        onItemSelectedCallback(selectedValue)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
