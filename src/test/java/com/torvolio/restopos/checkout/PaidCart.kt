package com.torvolio.restopos.checkout

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.ui.activity.home.HomeActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The cashier's steps to a cart of two sodas at the pay-now dialog (as in CheckoutTest), for the checkout, MEV and client tests. */
internal object PaidCart {
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Taps the button [id] of the topmost dialog showing that holds it. */
    fun press(id: Int) {
        ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.firstNotNullOf { it.findViewById<View>(id) }.performClick()
        settle()
    }

    /** Taps the row of a POS list that shows [name]: a menu category (rv_menu) or an item card (rv_chooseItem). */
    fun tap(home: HomeActivity, list: Int, name: String) {
        val rv = home.findViewById<RecyclerView>(list)
        val row = (0 until rv.adapter!!.itemCount).firstNotNullOf { i ->
            rv.scrollToPosition(i); rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
            rv.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.findViewById<TextView>(R.id.item_name)?.text == name }
        }
        (row.findViewById<View>(R.id.cv_cardContainer) ?: row).performClick()
        settle()
    }

    /** Logs in as the POS, passes the employee code, runs [beforeOrder] and checks out two sodas as take-out. */
    fun checkoutTwoSodas(beforeOrder: (HomeActivity) -> Unit = {}): HomeActivity {
        val home = TestSupport.loginAsPos()
        home.alertFaceDialog.findViewById<EditText>(R.id.pinview).setText("123456")
        TestSupport.waitUntil { !home.alertFaceDialog.isShowing }
        beforeOrder(home)
        home.findViewById<View>(R.id.new_order_btn).performClick()
        settle()
        for ((list, name) in listOf(R.id.rv_menu to "Drinks", R.id.rv_chooseItem to "Soda", R.id.rv_chooseItem to "Soda")) tap(home, list, name)
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        settle()
        press(R.id.b_payNow)
        return home
    }

    /** Logs in again, checks out two sodas and pays them in cash; no receipt. */
    fun payTwoSodasInCash(): HomeActivity {
        val home = checkoutTwoSodas()
        press(R.id.b_cash)
        press(R.id.mb_payNowBtn)
        val noReceipt = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.getButton(DialogInterface.BUTTON_NEGATIVE) }
        TestSupport.waitUntil { noReceipt()?.visibility == View.VISIBLE }
        noReceipt()!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return home
    }
}
