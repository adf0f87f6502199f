/*
 * Defines a card dialog callback that takes item, order and tax lists and ignores all three.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.auth.login.Taxe
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData

val CardDialogNoOpCallback: (
    List<ITemsCompo2>,
    List<ItemOrderData>,
    List<Taxe>,
) -> Unit = { _, _, _ -> }
