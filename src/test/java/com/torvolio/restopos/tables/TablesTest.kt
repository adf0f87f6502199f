/*
 * Drives the Table tab of HomeActivity against the seeded PosBackend state, where table 4 holds
 * orders 3001 to 3004 and table 3 a reservation. Tests open the tab with openTables and pick a
 * table with showTable. They then act on order rows by tapping or by swipe, which builds the touch
 * stream by hand, and on dialogs found through dialogView and pick. Each action ends in polling of
 * the backend's state or its recorded requests, because the app answers off the test thread. The
 * two refund tests run in native graphics mode and check the receipt through TestSupport, and the
 * last test also checks the transactions WebSrm recorded.
 */
package com.torvolio.restopos.tables

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.PosBackend
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.checkout.PaidCart
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.tables.TablesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import websrm.WebSrm
import java.time.Duration
import java.time.LocalDateTime

/** The Table tab of HomeActivity against the backend stand-in; the seed's table 4 holds orders 3001 to 3004, table 3 a reservation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class TablesTest {
    /**
     * Replaced in the last test, which logs in again after TestSupport.turnOnMev.
     */
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        TestSupport.startBackend()
        HomeActivity.isEditingOrder = false // a fresh start: no order is being edited
        home = TestSupport.loginAsPos()
    }

    @After
    fun stop() = PosBackend.stop()

    /**
     * The page now in HomeActivity's main container. It changes from TablesFragment to
     * HomeFragment when an order or a reservation is opened.
     */
    private fun screen() = home.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Opens the Table tab (third navigation item) and waits for the tables and for the orders of the first table, which
     * the app loads with them (spinner gone): an answer for it coming after a tap on another table would empty that list.
     */
    private fun openTables(): TablesFragment {
        // Position 2 of the navigation list. The click goes to its layout cl_contener.
        home.findViewById<RecyclerView>(R.id.rv_navigationBtn).findViewHolderForAdapterPosition(2)!!
            .itemView.findViewById<View>(R.id.cl_contener).performClick()
        // Six is the seeded number of tables. The ?. chain with == true keeps the check false
        // while another page is shown or the binding is not yet there.
        TestSupport.waitUntil { (screen() as? TablesFragment)?.binding?.let { it.rvTableList.adapter?.itemCount == 6 && it.pbLoading.visibility == View.GONE } == true }
        return screen() as TablesFragment
    }

    /**
     * Measures the list and lays it out at 1000 by 2000 pixels, so rows within that height get
     * view holders. Without a layout pass, findViewHolderForAdapterPosition returns null and the
     * !! fails.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads one TextView from every row. Each call to row lays the list out again.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Taps table [number] and waits for its orders on the Unpaid tab. */
    private fun TablesFragment.showTable(number: Int) {
        // Tables are numbered from 1 and rows from 0, so table 4 is row 3.
        binding.rvTableList.row(number - 1).performClick()
        TestSupport.waitUntil { binding.rvOrderList.adapter!!.itemCount > 0 }
    }

    /**
     * A down followed by an up at (1, 1) inside the view. The tests press the order buttons this
     * way rather than with performClick.
     */
    private fun touch(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 1f, 1f, 0))
    }

    /** Swipes the order row showing [number] across the list. */
    private fun TablesFragment.swipe(number: String, toLeft: Boolean) {
        val rv = binding.rvOrderList
        // Lets pending animations and posted work finish before row positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // indexOf gives -1 when no row shows #number, and row(-1) then fails on its !!.
        val position = rv.texts(R.id.tv_orderNumber).indexOf("#$number")
        val row = rv.row(position)
        // The gesture runs along the vertical middle of the row.
        val y = row.top + row.height / 2f
        // Left swipes go from 95% of the width to 0, and right swipes from 5% to the full width.
        // With the 1000-pixel layout that is 950 to 0, or 50 to 1000.
        val (from, to) = if (toLeft) rv.width * 0.95f to 0f else rv.width * 0.05f to rv.width.toFloat()
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0))
        // Ten moves 20 ms apart, each covering a tenth of the way; for a left swipe, x goes 855,
        // 760 and on down to 0.
        for (i in 1..10) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0))
        // The up comes at 220 ms, 20 ms after the last move, at the end point.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0))
        // Gives the swipe's animation and its callback time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * first throws when no order has this id.
     */
    private fun order(id: Int): JsonObject = PosBackend.state.getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("order_ID").asInt == id }

    /** Adds to the backend a copy of order [of] as order [id], numbered id - 6000. */
    private fun copy(of: Int, id: Int) = PosBackend.state.getAsJsonArray("orders").add(order(of).deepCopy().apply {
        // kitchenOrderID is id + 500 and the shown number is id - 6000, so a copy to 8991 gets
        // kitchen order 9491 and number 2991.
        addProperty("order_ID", id); addProperty("kitchenOrderID", id + 500); addProperty("kitchenOrder_OrderNumber", "${id - 6000}")
    })

    /**
     * Takes the last showing dialog that contains the view, since earlier dialogs may still be
     * open beneath it.
     */
    private fun <T : View> dialogView(id: Int): T = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)

    /** Sets a date or time picker that the app shows and presses its OK. */
    private fun pick(set: (Dialog) -> Unit) = ShadowDialog.getLatestDialog().let {
        set(it)
        (it as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker must be the latest dialog. Its OK runs the picker's listener, and idle lets
        // the app act on the chosen value.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tablesShowTheirStatusWithFiltersCountsAndTheLastListOffline() {
        val tables = openTables()
        // Each count is the last word of its label: 1 reserved, 4 available and 1 checked in.
        TestSupport.waitUntil { tables.binding.reservedText.text.endsWith(" 1") }
        assertTrue(tables.binding.availableText.text.endsWith(" 4") && tables.binding.checkedInText.text.endsWith(" 1"))
        // The checked-in filter leaves only table 4, and the reserved filter only table 3.
        tables.binding.checkedTable.performClick()
        assertEquals(listOf("4"), tables.binding.rvTableList.texts(R.id.table_no))
        tables.binding.reservedTable.performClick()
        assertEquals(listOf("3"), tables.binding.rvTableList.texts(R.id.table_no))

        // With the connection marked inactive, reopening the tab shows all six tables from the
        // last list. The request count shows that no new KoiskTableList request is made.
        com.torvolio.restopos.base.BaseActivity.isInternetActive.value = false
        val asked = PosBackend.got("KoiskTableList").size
        assertEquals(6, openTables().binding.rvTableList.adapter!!.itemCount)
        assertEquals(asked, PosBackend.got("KoiskTableList").size)
    }

    @Test
    fun aTableShowsItsOrdersByTabWithPagingAndRefresh() {
        (8991..8998).forEach { copy(9004, it) } // older canceled orders: the first page of 10 ends at 8993
        // With the copies, table 4 has twelve orders: 9001 to 9004 and 8991 to 8998.
        val tables = openTables()
        tables.showTable(4)
        val orders = tables.binding.rvOrderList
        // The first tab shown lists 3003 and 3002, newest first.
        assertEquals(listOf("#3003", "#3002"), orders.texts(R.id.tv_orderNumber))
        tables.binding.rvStatusOrder.row(2).performClick()
        // The third tab lists 3001 alone.
        assertEquals(listOf("#3001"), orders.texts(R.id.tv_orderNumber))
        tables.binding.rvStatusOrder.row(3).performClick()
        // The fourth tab starts with 3004 and then the copies, from 2998 down.
        assertEquals(listOf("#3004", "#2998"), orders.texts(R.id.tv_orderNumber).take(2))
        tables.binding.rvStatusOrder.row(0).performClick()
        // In a list 300 pixels high only a few rows fit, so scrolling to row 9 reaches the end of
        // the first page. Ten rows, 9004 down to 8993, then grow to 12 with 8992 and 8991.
        orders.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        orders.scrollToPosition(9)
        orders.layout(0, 0, 1000, 300)
        TestSupport.waitUntil { orders.adapter!!.itemCount == 12 }
        // The next page is requested from the last id already shown, 8993, passed in
        // FistLastOrderID.
        assertEquals("8993", PosBackend.got("GetTableOrders").first { it.param("FistLastOrderID").isNotEmpty() }.param("FistLastOrderID"))

        // A copy of 9002 as 9006, numbered 3006, is added after the list has loaded.
        copy(9002, 9006)
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, with no pull gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(tables.binding.srLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.waitUntil { orders.texts(R.id.tv_orderNumber).firstOrNull() == "#3006" }
        // The refresh asks for orders newer than 9004, the newest id loaded before it.
        assertEquals("9004", PosBackend.got("GetTableOrders").first { it.param("LasOrderID").isNotEmpty() }.param("LasOrderID"))
    }

    @Test
    fun aNewOrderForATableOpensHomeWithTheTable() {
        val tables = openTables()
        tables.showTable(4)
        // With table 4 chosen, the new-order button opens HomeFragment with #4 as its table.
        touch(tables.binding.llNewOrderBtnLayout)
        TestSupport.waitUntil { screen() is HomeFragment && screen()!!.view != null }
        assertEquals("#4", screen()!!.requireView().findViewById<TextView>(R.id.tv_tableId).text.toString())
    }

    /** Chooses 15 June 2030, 18:30 to 20:30, in the date dialog and waits for the tables of that day. */
    private fun TablesFragment.chooseDay() {
        binding.tvDateLable.performClick()
        dialogView<View>(R.id.sr_dates).performClick()
        // DatePickerDialog counts months from 0, so 5 is the sixth month.
        pick { (it as DatePickerDialog).updateDate(2030, 5, 15) }
        val table = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.mb_doneBtn) != null }
        // Check-in and check-out are each set in their own time picker, at half past the given
        // hour.
        for ((id, hour) in listOf(R.id.sr_checkIn to 18, R.id.sr_checkOut to 20)) {
            table.findViewById<View>(id).performClick()
            pick { (it as TimePickerDialog).updateTime(hour, 30) }
        }
        table.findViewById<View>(R.id.mb_doneBtn).performClick()
        // A wait that cannot succeed, run for 3000 ms with its timeout failure swallowed, so the
        // app has time to act before the real wait begins.
        runCatching { TestSupport.waitUntil(3000) { false } }
        // Done once the latest table list was requested for the chosen day in day/month/year form
        // and no table is checked in that day.
        TestSupport.waitUntil { PosBackend.got("KoiskTableList").last().param("date") == "15/06/2030" && binding.checkedInText.text.endsWith(" 0") }
    }

    @Test
    fun reservingTablesForADayOpensTheOrderOnHome() {
        val tables = openTables()
        tables.chooseDay()
        // On the chosen day, the seed's reservation still counts as 1 reserved.
        assertTrue(tables.binding.reservedText.text.endsWith(" 1"))

        // Rows 5 and 1 select tables 6 and 2. The reservation button then opens Home with the
        // table key MIX-2-6, as asserted.
        tables.binding.rvTableList.row(5).performClick()
        tables.binding.rvTableList.row(1).performClick()
        touch(tables.binding.llReservationBtnLayout)
        TestSupport.waitUntil { screen() is HomeFragment && screen()!!.view != null }
        assertEquals("MIX-2-6", HomeActivity.tableNoData)

        // Checkout makes the order the reservation of that day.
        PaidCart.tap(home, R.id.rv_menu, "Drinks")
        // One Soda is added from Drinks and checked out. After PaidCart.settle, the reservation
        // dialog shows the times chosen on Tables.
        PaidCart.tap(home, R.id.rv_chooseItem, "Soda")
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        PaidCart.settle()
        assertEquals("18:30" to "20:30", dialogView<TextView>(R.id.st_time).text.toString() to dialogView<TextView>(R.id.en_time).text.toString())
        dialogView<View>(R.id.st_time).performClick()
        // Only the start moves, to 18:45. The end stays at 20:30, as the NewOrder request shows
        // below.
        pick { (it as TimePickerDialog).updateTime(18, 45) }
        // Guests: - leaves 1, then 2, 3 and 2.
        listOf(R.id.iv_deleteBtn, R.id.iv_addBtn, R.id.iv_addBtn, R.id.iv_deleteBtn).forEach { dialogView<View>(it).performClick() }
        dialogView<EditText>(R.id.et_name).setText("Bob Martin")
        dialogView<EditText>(R.id.et_phone).setText("514 555 0100")
        dialogView<View>(R.id.mb_complateBtn).performClick()
        val reservation = { PosBackend.state.getAsJsonArray("orders").last().asJsonObject }
        // The reservation is the last order in the backend's state, and it is marked reserved once
        // saved.
        TestSupport.waitUntil { reservation().get("isReserved").asBoolean }
        assertEquals("2", reservation().get("mev_nbClint").asString) // its guests
        val sent = PosBackend.got("NewOrder").last().json()
        assertEquals("18:45" to "20:30", sent.get("reservation_StartTime").asString to sent.get("reservation_EndTime").asString)
        // Once it is done the cart is empty, and the next Checkout asks for the order's type.
        val receiptChoice = { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_NEGATIVE) }
        // receiptChoice is read again on each poll. It gives the negative button of the latest
        // AlertDialog while that dialog is showing, and null otherwise.
        TestSupport.waitUntil { receiptChoice()?.visibility == View.VISIBLE }
        receiptChoice()!!.performClick() // no receipt
        TestSupport.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.mb_cancelBtn) != null } }
        dialogView<View>(R.id.mb_cancelBtn).performClick()
        // The reservation leaves the cart empty.
        assertEquals(0, (screen() as HomeFragment).orderArray.size)
        PaidCart.tap(home, R.id.rv_chooseItem, "Soda")
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        PaidCart.settle()
        // b_payNow is in the last dialog this second checkout shows.
        assertTrue(ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.b_payNow) != null)
        // On that day the Tables screen shows the reservation's tables beside the seed's table 3.
        val again = openTables()
        again.chooseDay()
        again.binding.reservedTable.performClick()
        // Reserved tables on that day are 2 and 6 from this reservation and 3 from the seed.
        assertEquals(listOf("2", "3", "6"), again.binding.rvTableList.texts(R.id.table_no))
    }

    @Test
    fun anUnpaidTableOrderOpensOnHomeForEditingOrPaying() {
        val tables = openTables()
        tables.showTable(4)
        // Row 1 of the first tab is #3002. It opens on Home in edit mode with its two items.
        tables.binding.rvOrderList.row(1).performClick()
        TestSupport.waitUntil { screen() is HomeFragment && screen()!!.view != null }
        val homeView = screen()!!.requireView()
        assertEquals("#3002", homeView.findViewById<TextView>(R.id.tv_editOrderNumber).text.toString())
        assertEquals(listOf("Classic Burger", "Coffee"), (screen() as HomeFragment).orderArray.map { it.iTem_Name })
        assertTrue(HomeActivity.isEditingOrder)
    }

    @Test
    fun swipingAnOrderLeftChecksItOut() {
        val tables = openTables()
        tables.showTable(4)
        // A left swipe on 3002 checks it out. The TableCheckIn path holds 9502 and 11, and order
        // 9002 becomes completed.
        tables.swipe("3002", toLeft = true)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "check Out successfully" }
        assertEquals("TableCheckIn/9502/11", PosBackend.got("TableCheckIn").single().path)
        assertTrue(order(9002).get("kitchenOrder_isCompleted").asBoolean)
    }

    @Test
    fun cancelingAHeldOrderGivesACanceledReceipt() {
        val tables = openTables()
        tables.showTable(4)
        // For 3003, the left swipe brings up a dialog with b_cancel instead of checking the order
        // out.
        tables.swipe("3003", toLeft = true)
        dialogView<View>(R.id.b_cancel).performClick()
        // The app then asks GetAllPOSOrders for 9003, and the receipt kept under UN_PRINTED_BITMAP
        // names #3003.
        TestSupport.waitUntil { PosBackend.got("GetAllPOSOrders").any { it.param("Order_ID") == "9003" } }
        assertTrue(HomeActivity.appPreferences.getString("UN_PRINTED_BITMAP").contains("#3003"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun refundingACardPaidTableOrderInFull() {
        // Taken before the refund, so the remittance date and time on the credit note can be
        // checked against it.
        val at = LocalDateTime.now()
        val tables = openTables()
        tables.showTable(4)
        tables.binding.rvStatusOrder.row(2).performClick()
        // On the third tab, a right swipe on 3001 opens the refund choices: cash, then full
        // refund.
        tables.swipe("3001", toLeft = false)
        dialogView<View>(R.id.b_cash).performClick()
        dialogView<View>(R.id.b_fullRefund).performClick()
        // Waits for both the cancel flag in the state and the app's GetAllPOSOrders read-back.
        TestSupport.waitUntil { order(9001).get("kitchenOrder_Canceled").asBoolean && PosBackend.got("GetAllPOSOrders").isNotEmpty() }
        val refund = PosBackend.got("CancelTableOrder").single()
        assertEquals("true", refund.param("CashRefund"))
        // The refund adds a last receipt of -17.25, compared within 0.001.
        assertEquals(-17.25, order(9001).getAsJsonArray("recipts").last().asJsonObject.get("receipt_TotalAmount").asDouble, 0.001)
        // Its credit note's date of remittance is the refund's day and time, and it names the refund's payment, as a refund from Orders does.
        assertTrue(TestSupport.remittanceDateShows(at))
        assertTrue(TestSupport.receiptShows("Cash /"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withTheMevOnATableOrdersFullRefundAndTheNextSaleAreAccepted() {
        TestSupport.turnOnMev()
        // turnOnMev changes the setup, so the POS logs in again and home is replaced.
        home = TestSupport.loginAsPos()
        // 3001, paid in cash.
        order(9001).getAsJsonArray("recipts")[0].asJsonObject.apply {
            // The first seeded receipt of 9001 becomes a cash payment: ARG as its mev_modPai, Cash
            // as its method, and gateway 1 on its first transaction.
            addProperty("mev_modPai", "ARG"); addProperty("receipt_PaymentMethod", "Cash")
            getAsJsonArray("transactiozs")[0].asJsonObject.addProperty("gateway_ID", "1")
        }
        val tables = openTables()
        tables.showTable(4)
        tables.binding.rvStatusOrder.row(2).performClick()
        tables.swipe("3001", toLeft = false)
        // Unlike the test above, there is no b_cash tap: full refund is chosen straight away.
        dialogView<View>(R.id.b_fullRefund).performClick()
        // The refund's transaction, then the one that Tables builds from the order read back; the credit note prints WEB-SRM's number for the latter.
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").size == 2 }
        assertTrue(TestSupport.receiptShows("PSI00000003", 20f))
        // payTwoSodasInCash returns the HomeActivity it pays on, which replaces home.
        home = PaidCart.payTwoSodasInCash()
        // The sale is the third transaction WebSrm receives.
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").size == 3 }
        // Every transaction received must be verified, and a failure prints its errors.
        WebSrm.got("transaction").forEach { assertTrue(it.errors.toString(), it.verified) }
    }
}
