/*
 * Adapter for a string spinner: the selected item shown in the closed spinner gets white text, and
 * every row of the open dropdown gets black text.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvolio.restopos.R

class OnOffDropdownAdapter(context: Context, objects: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // This cast holds because simple_spinner_item's root is a TextView; a layout with another
        // root would throw here.
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.white))
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.black))
        return view
    }
}
