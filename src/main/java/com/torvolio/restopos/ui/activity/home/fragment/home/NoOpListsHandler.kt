/*
 * A singleton matching the three-list callback shape, for callers that must pass such a callback
 * but need nothing done with the lists, tax entries included.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

// Callback that ignores its arguments
object NoOpListsHandler : (List<ITemsCompo2?>, List<ItemOrderData?>, List<Taxe>) -> Unit {
    override fun invoke(p1: List<ITemsCompo2?>, p2: List<ItemOrderData?>, p3: List<Taxe>) { /* no-op */
    }
}
