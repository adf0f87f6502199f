/*
 * Passes each selected spinner string to the selection callback, then to the background callback;
 * clearing the selection does nothing.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.view.View
import android.widget.AdapterView

class OnOffDropdownItemListener(
    private val onItemSelectedCallback: (String) -> Unit,
    private val updateBackground: (String) -> Unit
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Throws if parent is null or the item is not a String.
        val selectedValue = parent?.getItemAtPosition(position) as String
        onItemSelectedCallback(selectedValue)
        updateBackground(selectedValue)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
