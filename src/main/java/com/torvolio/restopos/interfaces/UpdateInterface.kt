package com.torvolio.restopos.interfaces

/**
 * A cart line's new quantity, reported by the bill list for an item or a combo.
 */
interface UpdateInterface {
    fun addQty(id: Int, quantity: Int, position: Int, lineNumber: Int)
    fun addComboQty(id: Int, quantity: Int, position: Int, lineNumber: Int)
}
