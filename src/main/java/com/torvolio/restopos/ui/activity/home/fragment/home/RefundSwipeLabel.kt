/*
 * Gives every refund row the same swipe icon and the "L_264" translated label, with "Refund" used
 * when no translation is returned. The row position is ignored.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.R
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal object RefundSwipeLabel : Function1<Int, Pair<Int, String>> {
    override fun invoke(i: Int): Pair<Int, String> {
        return Pair(
            R.drawable.swip_icon,
            HomeActivity.languageDAO.getStaticTextTranslation("L_264")
                ?: "Refund"
        )
    }
}
