/*
 * Robolectric tests that drive the delivery screen of a logged-in landscape POS against
 * PosBackend, whose state JSON holds the orders and whose got() returns the requests it received
 * for an endpoint name. Each test restarts the backend, then opens the Delivery tab through
 * openDelivery, which also logs in and sets home. Later helpers read rows through the fragment's
 * ordersList and binding. Orders are added to the backend state before the screen loads, or before
 * a refresh or push, so that the app fetches them. Assertions check the screen, the recorded
 * requests and the flags stored on each order.
 */
package com.torvolio.restopos.delivery

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.PosBackend
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.CombinedFirebaseMessagingService
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.delivery.DeliveryFragment
import com.torvolio.restopos.ui.activity.home.fragment.delivery.adpter.DeliveryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class DeliveryTest {
    /**
     * Set only by openDelivery, so tests read it after calling that helper; being lateinit,
     * reading it earlier throws.
     */
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        TestSupport.startBackend()
        // Every media source gets a default MediaInfo, so any sound the app plays can be prepared
        // under Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    /** Logs in, taps the Delivery tab and waits for the first page. */
    private fun openDelivery(): DeliveryFragment {
        home = TestSupport.loginAsPos()
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // RecyclerView creates row holders only after a measure and layout; exact 200 by 2000 px
        // bounds give enough height for the row at adapter position 4 to be laid out.
        nav.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        nav.layout(0, 0, 200, 2000)
        nav.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        // The fragment swap and the first page load finish later, so this polls until the
        // container holds a DeliveryFragment whose list is non-empty.
        TestSupport.waitUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? DeliveryFragment)?.ordersList?.isNotEmpty() == true }
        return home.supportFragmentManager.findFragmentById(R.id.container) as DeliveryFragment
    }

    /**
     * Order numbers of the loaded rows in list order, which the tests compare as top-to-bottom
     * order on screen.
     */
    private fun DeliveryFragment.shown() = ordersList.map { it.kitchenOrder_OrderNumber }

    /**
     * Finds the list index of an order number; a row has no holder until it is scrolled into view
     * and bound, so this waits for the holder and returns its item binding.
     */
    private fun DeliveryFragment.row(number: String) = ordersList.indexOfFirst { it.kitchenOrder_OrderNumber == number }.let {
        binding.rvOrderList.scrollToPosition(it)
        TestSupport.waitUntil { binding.rvOrderList.findViewHolderForAdapterPosition(it) != null }
        (binding.rvOrderList.findViewHolderForAdapterPosition(it) as DeliveryAdapter.DeliveryViewHolder).binding
    }

    /** Sets a date or time picker that the app shows and presses its OK. */
    private fun pick(set: (Dialog) -> Unit) = ShadowDialog.getLatestDialog().let {
        set(it)
        (it as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running the main looper's queued tasks lets the picker's callback, and anything it
        // posts, finish before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * first throws if no stored order has that order_ID, so tests only ask for seeded IDs or IDs
     * added by addOrder.
     */
    private fun stored(orderId: Int) = PosBackend.state.getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("order_ID").asInt == orderId }

    /**
     * The deep copy leaves the source order untouched while the copy gets its own IDs; for example
     * addOrder(103, 200, "200") stores order 200 with kitchenOrderID 300 and number "200",
     * otherwise equal to order 103.
     */
    private fun addOrder(copyOf: Int, orderId: Int, number: String): JsonObject = stored(copyOf).deepCopy().apply {
        addProperty("order_ID", orderId); addProperty("kitchenOrderID", orderId + 100); addProperty("kitchenOrder_OrderNumber", number)
        PosBackend.state.getAsJsonArray("orders").add(this)
    }

    /**
     * Adds 22 orders with IDs 200 to 221; 202 is the twentieth of them counting down from 221, and
     * it is the LasOrderID the second page request must send.
     */
    @Test
    fun listsDeliveryOrdersPagesOlderOnesAndRefreshesNewOnes() {
        (200 until 222).forEach { addOrder(103, it, "$it") }
        val f = openDelivery()
        val first = PosBackend.got("GetAllPOSOrders").first()
        // The first request asks only for delivery orders, 20 rows per page; parameters are
        // compared as strings.
        assertEquals("true" to "20", first.param("OnlyDelivery") to first.param("PageRows"))
        assertEquals(20, f.ordersList.size)
        assertTrue("1004" !in f.shown())

        // Scrolling to the last loaded row is what triggers the next page request.
        f.binding.rvOrderList.scrollToPosition(19)
        TestSupport.waitUntil { f.ordersList.size == 23 }
        assertEquals("202", PosBackend.got("GetAllPOSOrders").last().param("LasOrderID"))

        addOrder(101, 300, "3000")
        // No pull gesture is simulated: the listener that SwipeRefreshLayout keeps in its private
        // mListener field is read by reflection, and its onRefresh is called directly.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(f.binding.srLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Order 3000 was added after the first load, so only a working refresh can put it in the
        // top row.
        TestSupport.waitUntil { f.ordersList.first().kitchenOrder_OrderNumber == "3000" }
        // The spinner must be off once the refresh completes.
        assertTrue(!f.binding.srLayout.isRefreshing)
    }

    /**
     * The date pick narrows the list to 1003 and 1002, and the time pick then leaves only 1003, so
     * the time filter applies on top of the date filter.
     */
    @Test
    fun filtersByDateThenTime() {
        val f = openDelivery()
        f.binding.tvDateText.performClick()
        // DatePicker months count from zero, so 2 is the third month.
        pick { (it as DatePickerDialog).updateDate(2025, 2, 15) }
        TestSupport.waitUntil { f.shown() == listOf("1003", "1002") }
        f.binding.tvTimeText.performClick()
        pick { (it as TimePickerDialog).updateTime(19, 45) }
        TestSupport.waitUntil { f.shown() == listOf("1003") }
    }

    /**
     * A push with New_order and the third-party flag must make the app fetch that one order by
     * Order_ID, put it on top of the list and show a toast.
     */
    @Test
    fun newThirdPartyOrderRingsAndComesOnTop() {
        val f = openDelivery()
        // The order is stored before the push, so the fetch triggered by the message can find it.
        addOrder(101, 106, "1006")
        val message = RemoteMessage.Builder("pos").setData(mapOf("New_order" to "True", "OrderID" to "106", "order_iSThirdPartyTakeOurApp" to "True")).build()
        // setupService creates the messaging service through its lifecycle; onMessageReceived is
        // then called directly, as if the push had arrived.
        Robolectric.setupService(CombinedFirebaseMessagingService::class.java).onMessageReceived(message)
        TestSupport.waitUntil { f.shown().firstOrNull() == "1006" }
        assertEquals("New Order Added", ShadowToast.getTextOfLatestToast())
        assertEquals("106", PosBackend.got("GetAllPOSOrders").last().param("Order_ID"))
    }

    /**
     * Busy mode toggles both a stored preference and the button label; auto-accept, once switched
     * on, must accept every waiting row, here orders 101 and 105, and the rows must later show as
     * accepted.
     */
    @Test
    fun busyModeAndAutoAcceptToggles() {
        val f = openDelivery()
        val prefs = AppPreferences.getInstance(home)
        f.binding.bStartBusyBtn.performClick()
        // Preferences hold the flag as the strings "true" and "false", checked together with the
        // label as one pair.
        assertEquals("true" to "Stop Busy Mode", prefs.getString("startBusy", "") to f.binding.bStartBusyBtn.text.toString())
        f.binding.bStartBusyBtn.performClick()
        assertEquals("false", prefs.getString("startBusy", ""))

        // The auto-accept switch is clickable exactly when the loaded business allows automatic
        // delivery acceptance.
        assertEquals(HomeActivity.businessB1.business_AutoAcceptDelivery, f.binding.autoAccept.isClickable)
        f.binding.autoAccept.performClick()
        // Running the queued main-thread tasks lets the switch's handler store its state before
        // the list is laid out again.
        shadowOf(Looper.getMainLooper()).idle()
        // The next frame lays the rows out again, and every waiting one is accepted as it is shown.
        f.binding.rvOrderList.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 4000)
        }
        // Collects the order_ID of every AcceptKitchenOrder request body as a set, so a repeated
        // accept counts once.
        val accepted = { PosBackend.got("AcceptKitchenOrder").map { it.json().get("order_ID").asInt }.toSet() }
        // containsAll also lets other orders be accepted besides these two.
        TestSupport.waitUntil { accepted().containsAll(listOf(101, 105)) }
        assertEquals("true", prefs.getString("AutoAcceptChecked", ""))
        // The rows turn to Processing once each acceptance is recorded.
        TestSupport.waitUntil(20_000) { f.ordersList.filter { it.order_ID == 101 || it.order_ID == 105 }.all { it.kitchenOrder_Accepted } }
    }

    /**
     * Each action is checked in the stored order JSON and, where the row changes, in its buttons;
     * every check waits because each action goes to the backend and back.
     */
    @Test
    fun acceptDeclineCompleteCancelAndPrint() {
        val f = openDelivery()
        f.row("1005").btnDecline.performClick()
        // A visibility of 0 is View.VISIBLE, so a declined row must have its Accept button hidden
        // or gone.
        TestSupport.waitUntil { stored(105).get("kitchenOrder_Declined").asBoolean && f.row("1005").btnAccept.visibility != 0 }
        assertEquals("Order declined successfully", ShadowToast.getTextOfLatestToast())

        f.row("1001").btnAccept.performClick()
        // The Complete button becomes visible only after the accept is recorded, so the complete
        // step must wait for it.
        TestSupport.waitUntil { f.row("1001").btnComplete.visibility == 0 }
        assertTrue(stored(101).get("kitchenOrder_Accepted").asBoolean)
        f.row("1001").btnComplete.performClick()
        TestSupport.waitUntil { stored(101).get("kitchenOrder_isCompleted").asBoolean }

        f.row("1002").btnCancel.performClick()
        TestSupport.waitUntil { stored(102).get("kitchenOrder_Canceled").asBoolean }
        // single() also proves that exactly one cancel request was sent.
        assertEquals("102", PosBackend.got("CancelOrder").single().param("KitchenOrderID"))

        f.row("1003").btnPrint.performClick()
        // Printing is checked through the UN_PRINTED_BITMAP preference, whose value must contain
        // the order number with its hash sign.
        TestSupport.waitUntil { AppPreferences.getInstance(home).getString("UN_PRINTED_BITMAP", "").contains("#1003") }
    }
}
