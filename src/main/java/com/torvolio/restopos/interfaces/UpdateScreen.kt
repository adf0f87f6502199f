package com.torvolio.restopos.interfaces

/**
 * Asks the combo screen to refresh, with the position of the combo row to show next.
 */
interface UpdateScreen {
    fun update(position: Int)
}
