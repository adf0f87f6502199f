/*
 * Click listener for the FaildPaymentDialogBinding dialog. It captures all of the dialog's state
 * and passes every click, with the clicked view, to HomeFragment.failedSuccessDialogClick. It
 * holds no logic of its own, so changes in behaviour belong in that static method. The constructor
 * arguments go through in the same order, with the view added last.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.torvolio.restopos.databinding.FaildPaymentDialogBinding
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

class HomeFragmentClickListener(private val title:String, private val message:String,private val fragment:HomeFragment,
                                private val  response: NewOrderResponse, private val  data: OrderData, private val  context: Context,
                                private val type:Int, private val note:String, private val dismissOnTap:Boolean, private val dialog: AlertDialog, private val binding:FaildPaymentDialogBinding): View.OnClickListener
{
    override fun onClick(view: View?)
    {
        HomeFragment.failedSuccessDialogClick(
             title,
             message,
            fragment,
             response,
             data,
             context,
             type,
             note,
             dismissOnTap,
             dialog,
             binding,
             view)
    }
}
