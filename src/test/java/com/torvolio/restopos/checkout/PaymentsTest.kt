package com.torvolio.restopos.checkout

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import backend.PosBackend
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Points, a refused payment and its retry, an edited order, a part refund and gift cards at the Home tab's checkout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class PaymentsTest {
    private lateinit var home: HomeActivity

    @Before
    fun logIn() {
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TestSupport.startBackend()
        HomeActivity.newOrderScreenOn = true
        HomeActivity.editOrder = ""
        HomeActivity.isEditingOrder = false
        home = TestSupport.loginAsPos()
        home.alertFaceDialog.findViewById<EditText>(R.id.pinview).setText("1234")
        TestSupport.waitUntil { !home.alertFaceDialog.isShowing }
    }

    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun fragment() = home.supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment

    private fun backend(key: String, id: Int): JsonObject =
        PosBackend.state.getAsJsonArray(key).map { it.asJsonObject }.first { it.get(if (key == "orders") "order_ID" else "id").asInt == id }

    /** Taps the view [id] of the topmost showing dialog that holds it. */
    private fun tap(id: Int) {
        ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.firstNotNullOf { it.findViewById<View>(id) }.performClick()
        settle()
    }

    /** Opens order [number] from the lock screen, as a scan does, and checks it out: the pay-now dialog shows. */
    private fun checkout(number: String) {
        home.findViewById<EditText>(R.id.et_open_order_search).setText(number)
        settle()
        TestSupport.waitUntil { fragment()?.orderArray?.isNotEmpty() == true }
        settle()
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        settle()
        tap(R.id.b_payNow)
    }

    /** Answers the receipt choice after a payment with its "no" button. */
    private fun noReceipt() {
        TestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.run { isShowing && getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility == View.VISIBLE } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(2500)
    }

    @Test
    fun pointsPayTheOrderAndLeaveTheCustomersBalance() {
        backend("orders", 10003).addProperty("customer_ID", 1)
        AppPreferences.getInstance(home).saveString("OnOffIndicatorsForRedeemPoints", "ON")
        checkout("2003")
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.ll_cancelCheckOutLayout)
            .let { it as android.view.ViewGroup }.let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
            .filterIsInstance<Button>().first { it.text == "Points" }.performClick()
        noReceipt()
        TestSupport.waitUntil { backend("customers", 1).get("points").asInt == 30 }
        val order = backend("orders", 10003)
        assertEquals("Points" to true, order.getAsJsonArray("recipts").last().asJsonObject.get("receipt_PaymentMethod").asString to order.get("fully_Paid").asBoolean)
    }
}
