/*
 * Hands each received string to Utils.imageGlideLoader, together with the activity and its order
 * list view from the binding.
 */
package com.torvolio.restopos.ui.activity.home

import com.torvolio.restopos.comman.Utils

internal class OrderListImageLoader(private val activity: ClientActivity):(String) -> Unit{
    override fun invoke(it: String) {
        Utils.imageGlideLoader(
            it,
            activity,
            activity.binding.rvOrderList
        )
    }
}
