package com.torvolio.restopos.interfaces

import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo

/**
 * What the menu grid reports: a tapped item with its position, a tapped combo, or the text to show
 * when a search finds nothing ("" once it finds something again).
 */
interface TrackingClickInterface {
    fun trackingItem(item: ITem, position: Int)
    fun trackingItemCompo(itemCompo: ITemsCompo)
    fun notFoundData(message: String)
}
