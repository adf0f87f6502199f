/*
 * A touch listener that holds the orders screen, a press runnable, the receipt pop-up binding, an
 * order, a boolean holder, a list and a text, and hands each touch event with all of them to the
 * fragment's email-button handler.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import android.view.MotionEvent
import android.view.View
import com.torvolio.restopos.databinding.PrintReceiptPopUpBinding
import com.torvolio.restopos.ui.activity.home.fragment.orders.model.Data
import kotlin.jvm.internal.Ref

class EmailButtonTouchListener(
    val fragment: OrdersFragment,
    val pressRunnable: EmailButtonPressRunnable,
    val binding: PrintReceiptPopUpBinding,
    val data: Data,
    val booleanRef: Ref.BooleanRef,
    val list: List<*>,
    val text: String
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The handler's Boolean result is returned unchanged, so it alone decides whether this
        // touch is consumed.
        return OrdersFragment.onEmailButtonTouch(fragment, pressRunnable, binding, data, booleanRef, list, text, view, motionEvent)
    }
}
