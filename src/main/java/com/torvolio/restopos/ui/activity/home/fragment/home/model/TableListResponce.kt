/*
 * A mutable list of table entries that behaves exactly like ArrayList. Each override only forwards
 * to the inherited method, so lookups and removals follow ArrayList's rules.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.model

import java.util.ArrayList

class TableListResponce : ArrayList<TableListResponceItem>(){
    override val size: Int
        get() = super.size

    /**
     * Matching uses TableListResponceItem's data-class equality, so every field must match, not
     * just id.
     */
    override fun contains(element: TableListResponceItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: TableListResponceItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TableListResponceItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Same as removeAt. An index outside 0 until size throws IndexOutOfBoundsException.
     */
    fun remove_2(index: Int): TableListResponceItem {
        return removeAt(index)
    }

    override fun remove(element: TableListResponceItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TableListResponceItem {
        return super.removeAt(index)
    }
}
