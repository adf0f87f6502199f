package com.torvolio.restopos.checkout

import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.DineInTakeOut
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Points, a refused payment and its retry, an edited order, a part refund, gift cards, the kitchen and a reservation at the Home tab's checkout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class PaymentsTest {
    private lateinit var home: HomeActivity

    /** A fresh start of the app: the lock screen first, no order being edited, no phone or dine-in order. */
    @Before
    fun logIn() {
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TestSupport.startBackend()
        HomeActivity.newOrderScreenOn = true
        HomeActivity.editOrder = ""
        HomeActivity.isEditingOrder = false
        HomeActivity.customerId = ""
        HomeFragment.phoneOrder = false
        HomeFragment.dineInTakeOut = DineInTakeOut()
        home = TestSupport.loginAsPos()
        home.alertFaceDialog.findViewById<EditText>(R.id.pinview).setText("123456")
        TestSupport.waitUntil { !home.alertFaceDialog.isShowing }
    }

    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun fragment() = home.supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment

    private fun backend(key: String, id: Int): JsonObject =
        PosBackend.state.getAsJsonArray(key).map { it.asJsonObject }.first { it.get(if (key == "orders") "order_ID" else "id").asInt == id }

    /** A scanned soda goes into the cart. */
    private fun scanSoda() {
        val search = home.findViewById<EditText>(R.id.et_searchBox)
        "0000000002023".forEach { search.append(it.toString()); Thread.sleep(5) }
        settle(800)
    }

    /** Opens order [number] from the lock screen as a scan does, or a new order with a scanned soda; checks it out (as take-out, unless not [payNow]). */
    private fun checkout(number: String? = null, addSoda: Boolean = number == null, payNow: Boolean = true) {
        if (number == null) {
            home.findViewById<View>(R.id.new_order_btn).performClick()
        } else {
            home.findViewById<EditText>(R.id.et_open_order_search).setText(number)
        }
        settle()
        TestSupport.waitUntil { fragment()?.orderArray?.isNotEmpty() == true || number == null }
        if (addSoda) scanSoda()
        TestSupport.waitUntil { fragment()?.orderArray?.isNotEmpty() == true }
        settle()
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        settle()
        if (payNow) PaidCart.press(R.id.b_payNow)
    }

    /** Taps the pay-now dialog's button for a gateway the business takes besides cash and card. */
    private fun payWith(label: String) {
        val row = ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<ViewGroup>(R.id.ll_cancelCheckOutLayout)
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Button>().first { it.text == label }.performClick()
        settle()
    }

    /** Answers the receipt choice after a payment with its "no" button. */
    private fun noReceipt() {
        TestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.run { isShowing && getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility == View.VISIBLE } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(2500)
    }

    @Test
    fun pointsPayTheOrderOnlyWhenTheCustomerHasEnough() {
        backend("orders", 10003).addProperty("customer_ID", 1)
        backend("customers", 1).addProperty("points", 219)
        AppPreferences.getInstance(home).saveString("OnOffIndicatorsForRedeemPoints", "ON")
        checkout("2003")
        // Two veggie burgers take 220 points: too few are refused before any order is sent.
        payWith("Points")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Not enough points: 219 of 220" }
        assertEquals(0, PosBackend.got("NewOrder").size)
        backend("customers", 1).addProperty("points", 250)
        payWith("Points")
        noReceipt()
        TestSupport.waitUntil { backend("customers", 1).get("points").asInt == 30 }
        val order = backend("orders", 10003)
        assertEquals("Points" to true, order.getAsJsonArray("recipts").last().asJsonObject.get("receipt_PaymentMethod").asString to order.get("fully_Paid").asBoolean)
    }

    @Test
    fun aDeclinedCardPaymentIsTriedAgainFromTheFailedDialog() {
        PosBackend.state.getAsJsonObject("business").getAsJsonArray("gateways")[1].asJsonObject.addProperty("declines", 1)
        val orders = PosBackend.state.getAsJsonArray("orders").size()
        checkout()
        PaidCart.press(R.id.b_card)
        PaidCart.press(R.id.mb_processPayBtn)
        TestSupport.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.mb_tryAgain)?.isShown == true } }
        val failed = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.mb_tryAgain) != null }
        assertEquals("Payment declined", failed.findViewById<android.widget.TextView>(R.id.tv_errorMsg).text.toString())
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { failed.findViewById<View>(R.id.mb_tryAgain).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        noReceipt()
        // The retry sent the order again: it is stored once, paid by card.
        assertEquals(2 to orders + 1, PosBackend.got("NewOrder").size to PosBackend.state.getAsJsonArray("orders").size())
        val order = PosBackend.state.getAsJsonArray("orders").last().asJsonObject
        assertEquals(listOf("Card"), order.getAsJsonArray("recipts").map { it.asJsonObject.get("receipt_PaymentMethod").asString })
        assertEquals(true, order.get("fully_Paid").asBoolean)
    }

    @Test
    fun anEditedOrderIsUpdatedAndItsCustomerEarnsPoints() {
        backend("orders", 10003).addProperty("customer_ID", 2)
        AppPreferences.getInstance(home).saveString("OnOffIndicatorsForEarnPoints", "ON")
        checkout("2003", addSoda = true)
        PaidCart.press(R.id.b_cash)
        PaidCart.press(R.id.mb_payNowBtn)
        TestSupport.waitUntil { backend("customers", 2).get("points").asInt > 0 }
        val order = backend("orders", 10003)
        assertEquals(listOf("Veggie Burger", "Soda"), order.getAsJsonArray("items").map { it.asJsonObject.get("iTem_Name").asString })
        assertEquals(listOf("Hold", "Cash"), order.getAsJsonArray("recipts").map { it.asJsonObject.get("receipt_PaymentMethod").asString })
        assertEquals(true, order.get("fully_Paid").asBoolean)
        // 11 points for each of the two burgers, 2 for the soda.
        assertEquals(24, backend("customers", 2).get("points").asInt)
    }

    /** Swipes row [index] of [list] to the left, as the cashier does. */
    private fun swipe(list: RecyclerView, index: Int) {
        TestSupport.swipe(list, index)
        settle()
    }

    @Test
    fun aLineSwipedOffThePaidBillIsRefunded() {
        // Order 2001's soda was sold in a size that adds 1.00 (the menu's Large, of the coffee).
        val large = PosBackend.state.getAsJsonObject("business").getAsJsonArray("mainCategories")[1].asJsonObject.getAsJsonArray("iTems")[0].asJsonObject.getAsJsonArray("sizes")[2]
        backend("orders", 10001).getAsJsonArray("items")[1].asJsonObject.getAsJsonArray("sizes").add(large.deepCopy().asJsonObject.apply { addProperty("sizeIsSelected", true) })
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        TestSupport.waitUntil { nav.findViewHolderForAdapterPosition(1) != null }
        nav.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        TestSupport.waitUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? OrdersFragment)?.ordersList?.isNotEmpty() == true }
        val orders = home.supportFragmentManager.findFragmentById(R.id.container) as OrdersFragment
        swipe(orders.requireView().findViewById(R.id.rv_orderList), orders.ordersList.indexOfFirst { it.kitchenOrder_OrderNumber == "2001" })
        PaidCart.press(R.id.b_partialRefound)
        settle(1000)
        TestSupport.waitUntil { fragment()?.view?.findViewById<RecyclerView>(R.id.rv_orderDataRe)?.adapter?.itemCount == 2 }
        // The soda of order 2001 (a burger and a soda, paid in cash) is taken back: 3.50 with its size, 4.02 with the taxes.
        val rows = fragment()!!.requireView().findViewById<RecyclerView>(R.id.rv_orderDataRe)
        TestSupport.waitUntil { rows.findViewHolderForAdapterPosition(1) != null }
        // Its row reads the line as the refund counts it, not the soda's base 2.50.
        assertEquals(HomeActivity.currency + "3.50", rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.item_price).text.toString())
        swipe(rows, 1)
        home.findViewById<View>(R.id.ll_reFundLayout2Re).performClick()
        TestSupport.waitUntil { backend("orders", 10001).getAsJsonArray("recipts").size() == 2 }
        val refund = PosBackend.got("CancelTableOrder").single()
        assertEquals("true" to "false", refund.param("Refund") to refund.param("iSCanceled"))
        assertEquals(listOf("Soda"), refund.json().getAsJsonArray("iTemsAndCompo")[0].asJsonObject.getAsJsonArray("iTems").map { it.asJsonObject.get("iTem_Name").asString })
        assertEquals(-4.02, backend("orders", 10001).getAsJsonArray("recipts").last().asJsonObject.get("receipt_TotalAmount").asDouble, 0.001)
        // The bill closes 2 s after the answer, clearing the refund's screen state that the next start reads.
        TestSupport.waitUntil { settle(); HomeActivity.jumpScreen.isEmpty() }
    }

    @Test
    fun aGiftCardPaysTheOrderFromItsBalance() {
        checkout()
        payWith("GiftCard")
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<EditText>(R.id.etGiftCardScan).setText("RHGIFT|6001000000000011|K7QX2P")
        PaidCart.press(R.id.btnGiftScanContinue)
        noReceipt()
        val order = PosBackend.state.getAsJsonArray("orders").last().asJsonObject
        val receipt = order.getAsJsonArray("recipts").single().asJsonObject
        assertEquals("GiftCard" to true, receipt.get("receipt_PaymentMethod").asString to order.get("fully_Paid").asBoolean)
        val card = PosBackend.state.getAsJsonArray("giftCards").map { it.asJsonObject }.first { it.get("cardNumber").asString == "6001000000000011" }
        // The card pays the 2.88 of the bill to the cent (from a Float it paid 2.880000114440918).
        assertEquals(2.88 to "47.12", receipt.get("receipt_TotalAmount").asDouble to card.get("balance").asString)
    }

    @Test
    fun sendToKitchenSendsTheOrdersWaiting() {
        home.findViewById<View>(R.id.new_order_btn).performClick()
        settle()
        home.findViewById<View>(R.id.btn_send).performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Sent to kitchen" }
        // The held order 2003 is sent; the completed 2001 is not.
        assertEquals(true to false, backend("orders", 10003).get("sendOrderToKitchen")?.asBoolean to (backend("orders", 10001).get("sendOrderToKitchen")?.asBoolean ?: false))
    }

    /** The rows of the list in the topmost dialog, laid out. */
    private fun dialogRows(): List<View> {
        fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        val rv = lists(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView).first()
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 1000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A soda checked out as a phone order at table 2: the reservation dialog. */
    private fun phoneOrder(): android.app.Dialog {
        checkout(payNow = false)
        dialogRows()[2].performClick() // Phone Order
        PaidCart.press(R.id.b_payNow)
        TestSupport.waitUntil { PosBackend.got("KoiskTableList").isNotEmpty() && ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.table_no) != null }
        dialogRows().first { it.findViewById<TextView>(R.id.table_no).text == "2" }.findViewById<View>(R.id.container).performClick()
        settle()
        return ShadowDialog.getShownDialogs().last { it.isShowing }
    }

    @Test
    fun aPhoneOrderIsReservedForTheCustomerFoundAsTheNameIsTyped() {
        val reservation = phoneOrder()
        val search = reservation.findViewById<AutoCompleteTextView>(R.id.et_searchBox)
        search.setText("ali")
        TestSupport.waitUntil { search.adapter.count > 0 }
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("5145550101", reservation.findViewById<EditText>(R.id.et_phone).text.toString())
        PaidCart.press(R.id.iv_addBtn) // two guests
        PaidCart.press(R.id.mb_complateBtn)
        // The stand-in adds the order before it settles its payment: wait for both.
        TestSupport.waitUntil { PosBackend.state.getAsJsonArray("orders").last().asJsonObject.let { it.get("customer_ID").asInt == 1 && it.has("fully_Paid") } }
        val order = PosBackend.state.getAsJsonArray("orders").last().asJsonObject
        assertEquals("Alice Roy" to 2, order.get("cusomterName").asString to order.get("table_id").asInt)
        assertEquals(false to "2", order.get("fully_Paid").asBoolean to order.get("mev_nbClint").asString)
    }

    @Test
    fun aPhoneOrderAsksForTheNameAndPhone() {
        phoneOrder().findViewById<EditText>(R.id.et_name).setText("Carol Hill")
        PaidCart.press(R.id.mb_complateBtn)
        assertEquals("Please enter name and phone" to 0, ShadowToast.getTextOfLatestToast() to PosBackend.got("NewOrder").size)
    }

    @Test
    fun aPhoneOrderForANewCustomerOpensTheirAccount() {
        val reservation = phoneOrder()
        reservation.findViewById<EditText>(R.id.et_name).setText("Carol Hill")
        reservation.findViewById<EditText>(R.id.et_mail).setText("carol@mail.example")
        reservation.findViewById<EditText>(R.id.et_phone).setText("5145550103")
        PaidCart.press(R.id.mb_complateBtn)
        // The stand-in keeps a request as it comes, before it stores the order.
        val last = { PosBackend.state.getAsJsonArray("orders").last().asJsonObject }
        TestSupport.waitUntil { last().get("cusomterName")?.takeIf { it.isJsonPrimitive }?.asString == "Carol Hill" }
        assertEquals("Carol Hill", backend("customers", 3).get("customer_FullName").asString)
        val order = last()
        assertEquals("Carol Hill" to 3, order.get("cusomterName").asString to order.get("customer_ID").asInt)
    }
}
