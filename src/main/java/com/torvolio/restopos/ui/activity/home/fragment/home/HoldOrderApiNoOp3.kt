/*
 * A file-private callback over item components, order data and taxes. It ignores all three lists
 * and returns Unit, so invoking it has no effect.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

private object HoldOrderApiNoOp3 : (List<ITemsCompo2>, List<ItemOrderData>, List<Taxe>) -> Unit {
    override fun invoke(p1: List<ITemsCompo2>, p2: List<ItemOrderData>, p3: List<Taxe>) = Unit
}
