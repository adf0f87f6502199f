/*
 * Wraps either a single item or a combo in one sealed type, so a single list can hold both kinds.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home.adapter

import com.torvolio.restopos.ui.activity.auth.login.ITem
import com.torvolio.restopos.ui.activity.auth.login.ITemsCompo

sealed class MenuItem {
    data class Item(val item: ITem) : MenuItem()
    data class ItemCompo(val itemCompo: ITemsCompo) : MenuItem()
}
