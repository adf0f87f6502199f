/*
 * Clears the cancel-dialog flag, empties the cart, and then picks a follow-up screen from
 * HomeActivity's static editOrder and jumpScreen values.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torvolio.restopos.ui.activity.home.HomeActivity

internal class EmptyCartNavigation(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        HomeFragment.isCancelDialogActive = false
        Log.d("Screen == 1", HomeActivity.editOrder + "   , " + HomeActivity.jumpScreen)
        // This branch runs when coming from OrdersFragment with no jump to TablesFragment, and
        // reloads screen 2.
        if (HomeActivity.editOrder == "OrdersFragment" && HomeActivity.jumpScreen != "TablesFragment") {
            homeFragment.emptyCart(true)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    // The 3000 ms delay can outlast the fragment, so isAdded guards the activity
                    // cast.
                    if (homeFragment.isAdded) {
                        (homeFragment.activity as HomeActivity).reLoadScreen(2)
                    }
                }, 3000
            )
        } else if (HomeActivity.editOrder != "OrdersFragment" && (HomeActivity.editOrder != "" && HomeActivity.editOrder != "0") || HomeActivity.jumpScreen != "TablesFragment") {
            // Because && binds tighter than ||, this branch runs whenever jumpScreen isn't
            // "TablesFragment", and it schedules no reload. For example, editOrder "" with
            // jumpScreen "TablesFragment" falls through to reLoadScreen(3).
            homeFragment.emptyCart(true)
            Log.d("Screen == ", HomeActivity.editOrder + "   , " + HomeActivity.jumpScreen)
        } else {
            homeFragment.emptyCart(true)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (homeFragment.isAdded) {
                        (homeFragment.activity as HomeActivity).reLoadScreen(3)
                    }
                }, 3000
            )
        }
    }
}
