/*
 * Passes an order response, customer order data and tip amount unchanged to
 * HomeActivity.getStripePaymentStatus, but only while the fragment is attached.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData

private class StripeStatusForwarder(private val homeFragment: HomeFragment) : (
    NewOrderResponse,
    OrderData,
    Double
) -> Unit {
    override fun invoke(
        newOrderResponse: NewOrderResponse,
        customerDetails: OrderData,
        tipsAmount: Double
    ) {
        // A detached fragment has no activity, so skipping here avoids a failed HomeActivity cast.
        if (homeFragment.isAdded) {
            (homeFragment.activity as HomeActivity).getStripePaymentStatus(
                newOrderResponse, customerDetails, tipsAmount
            )
        }
    }
}
