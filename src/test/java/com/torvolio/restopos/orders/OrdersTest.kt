/*
 * Robolectric tests of the Orders tab: listing and paging, refresh, status filters, search,
 * new-order notifications, the bill's details, editing, the receipt popup, and refunds or cancels
 * started by swiping a row. openOrders starts the backend, logs in, opens the tab and waits for
 * the first page, and release stops the backend after each test. Tests change PosBackend.state
 * directly through newOrderInBackend and backendOrder, make the app reload, and then check the
 * fragment's ordersList, its views and the requests in PosBackend.got. The helpers click, chip,
 * press and swipe act on rows and dialogs, and waitUntil covers loads that finish later.
 */
package com.torvolio.restopos.orders

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.PosBackend
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.net.ServerSocket

/** The Orders tab against the backend stand-in's orders (stubs/backend/OrderRoutes.kt, seed "orders"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class OrdersTest {
    private lateinit var home: HomeActivity
    private lateinit var orders: OrdersFragment
    /**
     * A getter, so the list is looked up in the fragment's current view on every use rather than
     * held from an earlier one.
     */
    private val list get() = orders.requireView().findViewById<RecyclerView>(R.id.rv_orderList)
    /**
     * The order numbers in the fragment's list order, which the tests expect to be newest first.
     */
    private fun numbers() = orders.ordersList.map { it.kitchenOrder_OrderNumber }
    private fun text(id: Int) = orders.requireView().findViewById<TextView>(id).text.toString()

    @Before fun openOrders() {
        TestSupport.startBackend()
        home = TestSupport.loginAsPos()
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // The navigation row must be laid out before its view holder can be found and clicked.
        TestSupport.waitUntil { nav.findViewHolderForAdapterPosition(1) != null }
        nav.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is OrdersFragment }
        orders = home.supportFragmentManager.findFragmentById(R.id.container) as OrdersFragment
        // The tests begin only once the first page of orders has loaded.
        TestSupport.waitUntil { orders.ordersList.isNotEmpty() }
    }

    /**
     * Stops the backend that openOrders started.
     */
    @After fun release() = PosBackend.stop()

    /** Taps the row of [rv] that shows [label]. */
    private fun click(rv: RecyclerView, label: String) {
        // Only the rows laid out now are searched (childCount counts children, not adapter items),
        // so the label must be on a visible row.
        TestSupport.waitUntil { (0 until rv.childCount).any { shows(rv.getChildAt(it), label) } }
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { shows(it, label) }.performClick()
        TestSupport.waitUntil { true }
    }

    /** Taps the status chip at [index] (All, Hold / Draft, In-Process, Completed, Canceled). */
    private fun chip(index: Int) = orders.requireView().findViewById<RecyclerView>(R.id.rv_orderStatus).let { rv ->
        rv.scrollToPosition(index)
        TestSupport.waitUntil { rv.findViewHolderForAdapterPosition(index) != null }
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /**
     * Depth-first through nested layouts, matching a TextView whose whole text equals label.
     */
    private fun shows(v: View, label: String): Boolean =
        (v is TextView && v.text.toString() == label) || (v is android.view.ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), label) })

    /**
     * Sends a raw touch down and then up at point (1, 1) with the same timestamp, so the view gets
     * the events through its touch handling rather than through performClick.
     */
    private fun press(v: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 1f, 1f, 0))
    }

    /** Adds a copy of order 2001 as a new order in the backend, as another till would. */
    private fun newOrderInBackend(): Int {
        // deepCopy keeps the edits below off order 10001 itself. first throws if the seed has no
        // order 10001.
        val order = PosBackend.state.getAsJsonArray("orders").first { it.asJsonObject.get("order_ID").asInt == 10001 }.deepCopy().asJsonObject
        order.addProperty("order_ID", 10005); order.addProperty("kitchenOrderID", 2005); order.addProperty("kitchenOrder_OrderNumber", "2005")
        // Its time as the backend gives it, with six digits of a second.
        order.addProperty("kitchenOrder_Date", "2026-02-01T12:10:05.999999")
        PosBackend.state.getAsJsonArray("orders").add(order)
        // Returns the new order_ID, which the tests use to look the order up again with
        // backendOrder.
        return 10005
    }

    @Test fun listsPagesRefreshesFiltersAndSearches() {
        // The first load asks for page 1.
        assertEquals("1", PosBackend.got("GetAllPOSOrders").first().param("PageNumber"))
        assertEquals(listOf("2004", "2003", "2002", "2001"), numbers().take(4))
        // Scrolling to the end asks for older orders.
        list.scrollToPosition(orders.ordersList.size - 1)
        // A later request carrying a non-empty LasOrderID asks for the orders older than the last
        // one listed.
        TestSupport.waitUntil { PosBackend.got("GetAllPOSOrders").any { it.param("LasOrderID").isNotEmpty() } }
        TestSupport.waitUntil { orders.ordersList.size > 10 }
        // Pulling down asks for the newer ones.
        newOrderInBackend()
        // The listener stored in the SwipeRefreshLayout's mListener field is called directly, the
        // same call a pull-down gesture would make.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(orders.requireView().findViewById(R.id.sr_layout), "mListener").onRefresh()
        TestSupport.waitUntil { numbers().first() == "2005" }
        // Chip 1 is Hold / Draft. Every order left must be on hold, and the adapter shows exactly
        // the filtered list.
        chip(1)
        assertTrue(orders.ordersList.all { it.kitchenOrder_OnHold })
        assertEquals(list.adapter!!.itemCount, orders.ordersList.size)
        // Chip 4 is Canceled. isNotEmpty keeps all from passing on an empty list.
        chip(4)
        assertTrue(orders.ordersList.isNotEmpty() && orders.ordersList.all { it.kitchenOrder_Canceled })
        // Setting the search box's text filters the list at once, so no wait is needed.
        orders.requireView().findViewById<TextView>(R.id.et_searchBox).text = "2002"
        assertEquals(listOf("2002"), numbers())
    }

    @Test fun newOrderNotificationPutsItOnTop() {
        val id = newOrderInBackend()
        com.torvolio.restopos.comman.SharedPrefrence.AppPreferences.getInstance(home).apply {
            // The notification's receiver reads these preferences to learn that the order is new
            // and which order_ID to load.
            saveString("New_order", "true"); saveString("OrderID", id.toString())
        }
        home.sendBroadcast(Intent("com.restopos.time2sync.NOTIFICATION"))
        TestSupport.waitUntil { numbers().first() == "2005" }
        assertEquals("Orders:#2005", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_orderId)).text)
        // Its time's own minute, whatever the fraction of a second.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.order_time).text.contains("12:10"))
        // An order already listed is refreshed in its own row.
        backendOrder(10002).addProperty("kitchenOrder_isCompleted", true)
        AppPreferences.getInstance(home).saveString("OrderID", "10002")
        home.sendBroadcast(Intent("com.restopos.time2sync.NOTIFICATION"))
        // The refreshed flag shows up on the order already in the list.
        TestSupport.waitUntil { orders.ordersList.first { it.order_ID == 10002 }.kitchenOrder_isCompleted }
        // The refreshed order keeps its place, 2005 stays on top, and nothing is added twice.
        assertEquals(listOf("2005", "2004", "2003", "2002"), numbers().take(4))
    }

    @Test fun showsTheBill() {
        click(list, "Orders:#2002")
        assertEquals("#2002", text(R.id.selected_order))
        val order = orders.ordersList.first { it.kitchenOrder_OrderNumber == "2002" }
        // The bill has one row for each item and each combo item.
        assertEquals(order.items.size + order.compoItems.size, orders.requireView().findViewById<RecyclerView>(R.id.rv_orderData).adapter!!.itemCount)
        // The tax container holds one child view for each tax.
        assertEquals(order.taxes.size, orders.requireView().findViewById<android.view.ViewGroup>(R.id.taxContainer).childCount)
        assertEquals("N/A", text(R.id.table_no)) // take-out
        // The shown total is the order's total plus the tips of all its receipts, with two
        // decimals. %.2f formats in the default locale.
        assertTrue(text(R.id.amount_total).endsWith("%.2f".format(order.total_Amount.toDouble() + order.recipts.sumOf { it.tips_Amount })))
        // TOTAL stands beside the total, SUBTOTAL beside the subtotal.
        val labelled = { id: Int -> (orders.requireView().findViewById<View>(id).parent as android.view.ViewGroup).let { r -> (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } } }
        assertEquals(listOf("TOTAL", text(R.id.amount_total)), labelled(R.id.amount_total))
        assertEquals(listOf("SUBTOTAL", text(R.id.sub_total)), labelled(R.id.sub_total))
        // A line shows its item with its size: a copy of 2001 whose soda was sold in a size that adds 1.00 (the coffee's Large).
        val large = PosBackend.state.getAsJsonObject("business").getAsJsonArray("mainCategories")[1].asJsonObject.getAsJsonArray("iTems")[0].asJsonObject.getAsJsonArray("sizes")[2]
        // Item 1 of the copy is the soda. The Large size is added to it already marked as
        // selected.
        backendOrder(newOrderInBackend()).getAsJsonArray("items")[1].asJsonObject.getAsJsonArray("sizes").add(large.deepCopy().asJsonObject.apply { addProperty("sizeIsSelected", true) })
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(orders.requireView().findViewById(R.id.sr_layout), "mListener").onRefresh()
        click(list, "Orders:#2005")
        val bill = orders.requireView().findViewById<RecyclerView>(R.id.rv_orderData)
        TestSupport.waitUntil { bill.findViewHolderForAdapterPosition(1) != null }
        // The soda's 2.50 plus the size's 1.00 gives 3.50.
        assertEquals("3.50", bill.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.item_price).text.toString())
        // Its size reads whole inside the row, the label above the value.
        val row = bill.findViewHolderForAdapterPosition(1)!!.itemView
        val (label, value) = row.findViewById<TextView>(R.id.item_extras2) to row.findViewById<TextView>(R.id.item_extras)
        // The label ends above the value's top, and the value is tall enough for all its lines, so
        // no line is clipped.
        assertTrue(label.bottom <= value.top && value.height >= value.lineCount * value.lineHeight)
    }

    @Test fun editPutsTheOrderInTheCart() {
        click(list, "Orders:#2003")
        orders.requireView().findViewById<View>(R.id.edit_btn).performClick()
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
        val cart = home.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        assertEquals("#2003", cart.findViewById<TextView>(R.id.tv_editOrderNumber).text.toString())
        val order = orders.ordersList.first { it.kitchenOrder_OrderNumber == "2003" }
        // The cart holds one row for each item and each combo item of order 2003.
        TestSupport.waitUntil { cart.findViewById<RecyclerView>(R.id.rv_orderData).adapter?.itemCount == order.items.size + order.compoItems.size }
    }

    @Test fun receiptPopupEmailsDuplicatesAndReprints() {
        click(list, "Orders:#2002")
        // The receipts still waiting to print. "[]" is the default when none were saved.
        val unprinted = { AppPreferences.getInstance(home).getString("UN_PRINTED_BITMAP", "[]") }
        // The MEV transaction's payload: its print mode tells a duplicate from a reprint.
        val payload = { com.google.gson.JsonParser.parseString(AppPreferences.getInstance(home).getString("NEW_ORDER_PAYLOAD")).asJsonObject }
        press(orders.requireView().findViewById(R.id.process_btn))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_mail).text = "guest@example.com"
        // An invoice also carries the phone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_invoiceLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_phone).text = "514 555 0100"
        // The email button sends the receipt to the backend's SendanInvoice along with the email
        // and phone entered.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.b_emailBtn))
        // The log-in's crash log (the QR polling it stopped) goes to SendanInvoice too, as "CrashLog".
        val invoice = { PosBackend.got("SendanInvoice").map { it.json() }.firstOrNull { it.get("FName").asString != "CrashLog" } }
        TestSupport.waitUntil { invoice() != null }
        val sent = invoice()!!
        assertEquals("guest@example.com", sent.get("email").asString)
        assertEquals("514 555 0100", sent.get("Phone").asString)
        // The attachment is base64 (flag 0 is DEFAULT), and decoded it must begin with the PDF
        // signature.
        assertTrue(String(android.util.Base64.decode(sent.getAsJsonArray("attachment")[0].asJsonObject.get("attachment_content").asString, 0)).startsWith("%PDF"))
        // With no printer connected, the duplicate and the reprint wait among the unprinted receipts.
        press(orders.requireView().findViewById(R.id.process_btn))
        press(ShadowDialog.getLatestDialog().findViewById(R.id.b_duplicateReceiptBtn))
        // Each unprinted entry starts with the order number, so "#2002 - " shows that the
        // duplicate was queued.
        TestSupport.waitUntil { unprinted().contains("#2002 - ") }
        assertEquals("DUP", payload().get("modImpr").asString)
        press(orders.requireView().findViewById(R.id.process_btn))
        press(ShadowDialog.getLatestDialog().findViewById(R.id.b_printBtn))
        // A reprint marks its payload RPR, where the duplicate marked DUP.
        assertEquals("RPR", payload().get("modImpr").asString)
    }

    /** Swipes the row of order [number] to the left. */
    private fun swipe(number: String): Int {
        // indexOfFirst gives -1 when the number is not listed. The index is returned so the row
        // can be checked again later.
        val index = orders.ordersList.indexOfFirst { it.kitchenOrder_OrderNumber == number }
        TestSupport.swipe(list, index)
        return index
    }

    private fun backendOrder(id: Int) = PosBackend.state.getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("order_ID").asInt == id }

    @Test fun swipeRefundsAnOrderInFull() {
        val index = swipe("2001")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_fullRefund).performClick()
        // The order has two receipts once the refund is done: the original payment and the refund.
        TestSupport.waitUntil { backendOrder(10001).getAsJsonArray("recipts").size() == 2 }
        // The refund receipt holds the full total as a negative amount, compared to within 0.001.
        assertEquals(-15.53, backendOrder(10001).getAsJsonArray("recipts").last().asJsonObject.get("receipt_TotalAmount").asDouble, 0.001)
        // The row is reloaded with its refund receipt.
        TestSupport.waitUntil { orders.ordersList[index].recipts.size == 2 }
    }

    @Test fun swipeRefundsACardOrderInCash() {
        swipe("2002")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_cash).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_fullRefund).performClick()
        TestSupport.waitUntil { backendOrder(10002).getAsJsonArray("recipts").size() == 2 }
        // Choosing cash sends CashRefund=true with the cancel request, and the refund receipt is
        // then recorded as Cash.
        assertEquals("true", PosBackend.got("CancelTableOrder").first().param("CashRefund"))
        assertEquals("Cash", backendOrder(10002).getAsJsonArray("recipts").last().asJsonObject.get("receipt_PaymentMethod").asString)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) fun swipeRefundsAnOrderOfflineToTheCent() {
        // The backend out of reach, order 2002 is refunded in cash: its subtotal, 16.99, is 1698.99… cents as a Double.
        TestSupport.networkChanges(home, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        TestSupport.waitUntil { BaseActivity.isInternetActive.value == false }
        swipe("2002")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_cash).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_fullRefund).performClick()
        // Offline, the receipt shows the refund's amounts as positive.
        assertEquals(listOf(true, true), listOf("SUBTOTAL: 16.99 $", "TOTAL: 19.53 $").map(TestSupport::receiptShows))
        // Its GST and QST rows, drawn larger, read the order's taxes.
        assertEquals(listOf(true, true), listOf("0.85 $", "1.69 $").map { TestSupport.receiptShows(it, 20f) })
    }

    @Test fun swipeCancelsAHeldOrder() {
        swipe("2003")
        // b_cancel picks cancelling, and b_fullRefund then confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_fullRefund).performClick()
        TestSupport.waitUntil { backendOrder(10003).get("kitchenOrder_Canceled").asBoolean }
        // Nothing was paid, so nothing is refunded.
        assertEquals(1, backendOrder(10003).getAsJsonArray("recipts").size())
    }

    @Test fun partialRefundOpensTheRefundBill() {
        swipe("2001")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_partialRefound).performClick()
        // Lets the dialog's work run for a second before the wait for the cart screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
        val cart = home.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        assertEquals("#2001", cart.findViewById<TextView>(R.id.tv_editOrderNumberRe).text.toString())
        // The refund bill lists order 2001's two lines, the burger and the soda.
        assertEquals(2, cart.findViewById<RecyclerView>(R.id.rv_orderDataRe).adapter!!.itemCount)
        // Back returns to the Orders tab.
        cart.findViewById<View>(R.id.ll_backBtnRe).performClick()
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is OrdersFragment }
    }
}
