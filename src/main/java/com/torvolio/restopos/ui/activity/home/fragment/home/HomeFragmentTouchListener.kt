/*
 * Touch listener that passes each touch event, with its view and all captured dialog state, to
 * HomeFragment.failedSuccessDialogTouch. It returns that method's result, so the static method
 * decides whether the event is consumed. The Ref.BooleanRef isHandled is passed by reference, so a
 * flag set while handling one event is seen by later events and by any other holder of the same
 * ref.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData
import kotlin.jvm.internal.Ref

class HomeFragmentTouchListener(private val fragment:HomeFragment, private val runnableBtn:FailedSuccessRunnableBtn, private val title:String,
                                private val message:String, private val isHandled: Ref.BooleanRef, private val  response: NewOrderResponse,
                                private val  data: OrderData, private val  context: Context, private val type:Int, private val note:String, private val dismissOnTap:Boolean, private val binding:FaildPaymentDialogBinding): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean
    {
        return HomeFragment.failedSuccessDialogTouch( fragment,
            runnableBtn,  title,  message,
            isHandled,  response,  data,
             context,  type,  note,  dismissOnTap,
            binding,  view,  event)
    }
}
