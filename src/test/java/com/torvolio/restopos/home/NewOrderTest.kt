/*
 * Robolectric tests of the Home tab's ordering flow after a passcode login: opening orders from
 * the lock screen, browsing the menu, pricing lines, the cart with its taxes and discounts,
 * choosing a table and sending cart lines to a paired client screen over a socket. Every action is
 * followed by settle, which moves the main looper's clock so posted and delayed UI work runs.
 * Lists are read through at, which scrolls, measures and lays out a RecyclerView before taking a
 * row's view. The asserted totals agree with 15% tax on the subtotal after any discount, for
 * example 17.00 becoming 19.55. Static HomeActivity flags are reset before each login.
 */
package com.torvolio.restopos.home

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.socketConnect.IpPortStorage
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/** The Home tab's order screen: the lock screen, the menu and the cart, against the seed menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class NewOrderTest {
    /**
     * Set by logIn before each test; every helper looks its views up through this activity.
     */
    private lateinit var home: HomeActivity

    @Before
    fun logIn() {
        TestSupport.startBackend()
        // A fresh start: the lock screen comes first, no order is being edited.
        HomeActivity.newOrderScreenOn = true
        HomeActivity.editOrder = ""
        HomeActivity.isEditingOrder = false
        home = TestSupport.loginAsPos()
        // Typing the code submits it; the wait ends once the face-lock dialog has closed.
        home.alertFaceDialog.findViewById<EditText>(R.id.pinview).setText("123456")
        TestSupport.waitUntil { !home.alertFaceDialog.isShowing }
        // Lets the screen shown after login finish its posted work.
        settle()
    }

    /** The pending frames are drawn, so that the next login can close this POS. */
    @After
    fun drawPendingFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * idleFor moves the looper clock forward by ms and runs every task due within that time; 300
     * ms is the default pause after a UI action.
     */
    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun screen() = home.supportFragmentManager.findFragmentById(R.id.container)

    /** The cashier starts a new order on the lock screen. */
    private fun newOrder(): HomeFragment {
        // The lock screen's new-order button places a HomeFragment in the container.
        home.findViewById<View>(R.id.new_order_btn).performClick()
        settle()
        return screen() as HomeFragment
    }

    /** The row at [position] of a list, scrolled into view and laid out. */
    private fun at(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000 by 1000 layout then binds the
        // rows that fit after the scroll.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // !! fails if the row at that position was not bound by this layout.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Visits every adapter position in turn, so each row is scrolled in and laid out at the moment
     * it is read.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.adapter!!.itemCount).map { at(list, it) }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun list(id: Int, parent: View = home.window.decorView) = parent.findViewById<RecyclerView>(id)

    /** The row of a list that shows [name] under [id]. */
    private fun row(list: RecyclerView, name: String, id: Int = R.id.item_name) =
        at(list, (0 until list.adapter!!.itemCount).first { text(at(list, it), id) == name })

    /** Taps a menu category, then an item card of it. */
    private fun tap(category: String, item: String? = null) {
        row(list(R.id.rv_menu), category).performClick()
        settle()
        // An item card is tapped through its card container; a category alone only fills the item
        // grid.
        if (item != null) row(list(R.id.rv_chooseItem), item).findViewById<View>(R.id.cv_cardContainer).performClick()
        settle()
    }

    /**
     * The cart as name and price pairs, in list order, as the row texts show them.
     */
    private fun bill() = rows(list(R.id.rv_orderData)).map { text(it, R.id.item_name) to text(it, R.id.item_price) }

    private fun press(button: Int) {
        // Presses a button of the most recent alert dialog and lets the result settle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        settle()
    }

    /**
     * Depth-first in child order, so the first EditText in the result is the first one met in the
     * tree.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The draft-order button opens an empty cart with the draft flag set and makes a new GetAuth
     * request.
     */
    @Test
    fun draftOrderOpensAnEmptyCart() {
        val auths = PosBackend.got("GetAuth").size
        home.findViewById<View>(R.id.draft_order_btn).performClick()
        settle()
        assertTrue(screen() is HomeFragment)
        assertTrue(HomeActivity.isDraftOrder)
        TestSupport.waitUntil { PosBackend.got("GetAuth").size > auths }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_noOrder).visibility)
    }

    @Test
    fun scannedOrderNumberOpensTheOrder() {
        // Typing a known order number in the lock screen's search box opens that order for
        // editing.
        home.findViewById<EditText>(R.id.et_open_order_search).setText("3002")
        settle()
        TestSupport.waitUntil { (screen() as? HomeFragment)?.orderArray?.isNotEmpty() == true }
        settle()
        // The fetch sends the typed number as the OrderNumber parameter.
        assertEquals("3002", PosBackend.got("GetAllPOSOrders").last().param("OrderNumber"))
        assertEquals("#3002", text(home.window.decorView, R.id.tv_editOrderNumber))
        assertEquals(listOf("Classic Burger" to "12.50", "Coffee" to "4.50"), bill())
        // 12.50 + 4.50 gives a 17.00 subtotal; with 2.55 tax the total is 19.55.
        assertEquals("19.55", text(home.window.decorView, R.id.tv_finalTotal))
    }

    /**
     * An unknown number only shows a toast and leaves no order in edit mode.
     */
    @Test
    fun unknownOrderNumberSaysSoAndOpensNoOrder() {
        home.findViewById<EditText>(R.id.et_open_order_search).setText("9999")
        settle()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Order not found" }
        assertFalse(HomeActivity.isEditingOrder)
    }

    @Test
    fun categoriesShowTheirItemsAndStock() {
        newOrder()
        assertEquals(listOf("Burgers", "Drinks", "Desserts", "Combos"), rows(list(R.id.rv_menu)).map { text(it, R.id.item_name) })
        tap("Drinks")
        val drinks = rows(list(R.id.rv_chooseItem))
        assertEquals(listOf("Coffee", "Soda", "Orange Juice"), drinks.map { text(it, R.id.item_name) })
        // The second drink, Soda, shows its stock count.
        assertEquals("24 In stock", text(drinks[1], R.id.item_available))
        tap("Drinks", "Orange Juice")
        // Tapping an out-of-stock item only shows a toast; the cart stays empty.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Out Of Stock"))
        assertEquals(emptyList<Pair<String, String>>(), bill())
    }

    /**
     * A typed search filters the item grid; a fast burst of digits is treated as a barcode, looked
     * up through GetBarcode, and the matching item is added to the cart.
     */
    @Test
    fun searchFiltersAndAScannedBarcodeAddsTheItem() {
        val order = newOrder()
        val search = home.findViewById<EditText>(R.id.et_searchBox)
        search.setText("veg")
        // 800 ms of looper time lets the delayed search run.
        settle(800)
        assertEquals(listOf("Veggie Burger"), rows(list(R.id.rv_chooseItem)).map { text(it, R.id.item_name) })
        // "No items found" shows while a search finds nothing, until a category fills the grid again
        // (typed after a pause, as a person types, not as a scanner's burst).
        Thread.sleep(60)
        search.setText("zzz")
        settle(800)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_notFound).visibility)
        search.setText("")
        tap("Burgers")
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_notFound).visibility)
        "0000000002023".forEach { search.append(it.toString()); Thread.sleep(5) }
        // The digits went in 5 ms apart in real time, a scanner's pace, before the looper runs the
        // lookup.
        settle(800)
        TestSupport.waitUntil { order.orderArray.isNotEmpty() }
        settle()
        // The request path after its first slash is compared in full.
        assertEquals("0000000002023/11", PosBackend.got("GetBarcode").single().path.substringAfter('/'))
        // The scanned code adds Soda at 2.50.
        assertEquals(listOf("Soda" to "2.50"), bill())
    }

    @Test
    fun sizeAndIngredientsPriceTheLine() {
        newOrder()
        tap("Burgers", "Classic Burger")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // Sizes are matched on tv_size rather than on the default name view.
        row(list(R.id.rv_sizes, dialog), "Double", R.id.tv_size).performClick()
        // The first entry of the extras list is picked; it shows on the cart line as the note
        // Cheese.
        rows(list(R.id.rv_itemAdd, dialog))[0].findViewById<View>(R.id.container).performClick()
        settle()
        press(AlertDialog.BUTTON_POSITIVE)
        // single fails unless exactly one cart line was added.
        val line = rows(list(R.id.rv_orderData)).single()
        assertEquals("Size : Double", text(line, R.id.item_extras))
        assertEquals("Cheese", text(line, R.id.item_note))
        // The size's price adds to the item's: 12.50 + 3.50 + cheese 1.00
        assertEquals("17.00", text(line, R.id.item_price))
    }

    @Test
    fun comboTakesOneItemOfEachCategory() {
        val order = newOrder()
        row(list(R.id.rv_menu), "Combos").performClick()
        settle()
        val card = row(list(R.id.rv_chooseItem), "Burger Combo").findViewById<View>(R.id.cv_cardContainer)
        // The card gets a real down and up touch pair stamped with the current uptime, rather than
        // performClick.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { card.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 5f, 5f, 0)) }
        settle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val categories = rows(list(R.id.rv_selectedItem, dialog))
        // The combo dialog lists one row per category, each holding its own list of choices.
        assertEquals(listOf("Burger", "Side", "Drink"), categories.map { text(it, R.id.tv_messageForChange) })
        listOf("Veggie Burger", "Fries", "Soda").forEachIndexed { i, name ->
            row(list(R.id.rv_ingredientList, categories[i]), name, R.id.tv_foodName).performClick()
            settle()
        }
        dialog.findViewById<View>(R.id.tv_addBtn).performClick()
        settle()
        // The combo's chosen items are kept in comBoDataList, in category order.
        assertEquals(listOf("Veggie Burger", "Fries", "Soda"), order.comBoDataList.single().iTems.map { it.iTem_Name })
        // The choices are included: the combo costs its own price.
        assertEquals(listOf("Burger Combo" to "16.99"), bill())
    }

    @Test
    fun cartQuantitiesNotesRemovalAndTotalsWithTaxes() {
        val order = newOrder()
        tap("Drinks", "Soda")
        tap("Desserts", "Chocolate Cake")
        val soda = row(list(R.id.rv_orderData), "Soda")
        // Plus raises Soda to two: 2 × 2.50 = 5.00.
        soda.findViewById<View>(R.id.iv_add).performClick()
        settle()
        assertEquals(listOf("Soda" to "5.00", "Chocolate Cake" to "6.50"), bill())
        assertEquals("11.50", text(home.window.decorView, R.id.tv_subTotal))
        // Tax on 11.50 is 1.725, shown as 1.73; 11.50 + 1.73 = 13.23.
        assertEquals("1.73", text(home.window.decorView, R.id.tv_totalTex))
        assertEquals("13.23", text(home.window.decorView, R.id.tv_finalTotal))

        row(list(R.id.rv_orderData), "Soda").findViewById<View>(R.id.iv_less).performClick()
        settle()
        // Minus brings Soda back to one: 2.50 + 6.50 = 9.00.
        assertEquals("9.00", text(home.window.decorView, R.id.tv_subTotal))

        row(list(R.id.rv_orderData), "Chocolate Cake").findViewById<View>(R.id.iv_edit).performClick()
        // The note dialog must hold exactly one text field, or single throws.
        editTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).single().setText("No candles")
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("No candles", order.orderArray.single { it.iTem_Name == "Chocolate Cake" }.item_note)

        // Swiping a line to the left removes it from the cart and from the totals.
        swipeLeft(row(list(R.id.rv_orderData), "Soda"))
        assertEquals(listOf("Chocolate Cake" to "6.50"), bill())
        assertEquals("6.50", text(home.window.decorView, R.id.tv_subTotal))
    }

    /** A finger drags the bill row to the left, past half its width. */
    private fun swipeLeft(line: View) {
        // Events go to the list that holds the row, at the row's vertical middle.
        val rv = line.parent as RecyclerView
        val y = line.top + line.height / 2f
        val start = SystemClock.uptimeMillis()
        // The finger goes down at x 900, moves left through 850, 500 and 100, and lifts at 50, one
        // event every 20 ms, all sharing one down time.
        listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 850f, MotionEvent.ACTION_MOVE to 500f,
            MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 50f).forEachIndexed { i, (action, x) ->
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
        }
        // One second of looper time lets the swipe animation and the removal finish.
        settle(1000)
    }

    /** The cashier types a discount, and maybe a discount code, in the discount dialog. */
    private fun discount(amount: String, code: String) {
        home.findViewById<View>(R.id.discount_box).performClick()
        // Destructuring takes the first two fields in tree order, amount then code; fewer than two
        // throws.
        val (amountBox, codeBox) = editTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        amountBox.setText(amount)
        codeBox.setText(code)
        press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun customSaleAndDiscounts() {
        newOrder()
        home.findViewById<View>(R.id.b_customSale).performClick()
        val sale = ShadowDialog.getLatestDialog()
        sale.findViewById<EditText>(R.id.et_productTitle).setText("Gift wrap")
        sale.findViewById<EditText>(R.id.et_amount).setText("20")
        sale.findViewById<View>(R.id.b_add).performClick()
        settle()
        // A custom sale adds one line with its typed title and amount.
        assertEquals(listOf("Gift wrap" to "20.00"), bill())

        discount("10", "")
        // Typed without a code, 10 takes 2.00 off the 20.00 sale.
        assertEquals("-2.00", text(home.window.decorView, R.id.tv_discount))
        // 18.00 with GST and QST
        assertEquals("20.70", text(home.window.decorView, R.id.tv_finalTotal))

        discount("5", "NOPE")
        // An unknown code is refused with a toast, and the earlier discount stays as it was.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid discount code" }
        assertEquals("-2.00", text(home.window.decorView, R.id.tv_discount))

        discount("5", "WELCOME10")
        // The accepted code changes the discount shown; the wait covers any round trip to the
        // backend.
        TestSupport.waitUntil { text(home.window.decorView, R.id.tv_discount) == "-5.00" }
    }

    @Test
    fun dineInTakesATable() {
        newOrder()
        home.findViewById<View>(R.id.b_dineIn).performClick()
        // Walks the dialog's view tree one level at a time until a level has no views and returns
        // the first RecyclerView met, or null while no alert dialog is open.
        val list = { (ShadowAlertDialog.getLatestAlertDialog()?.window?.decorView as? ViewGroup)?.let { dialog ->
            generateSequence(listOf<View>(dialog)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }
                .flatten().filterIsInstance<RecyclerView>().firstOrNull()
        } }
        // The tables come from a KoiskTableList request, so the wait needs both that request and
        // at least one row.
        TestSupport.waitUntil { PosBackend.got("KoiskTableList").isNotEmpty() && (list()?.adapter?.itemCount ?: 0) > 0 }
        val tables = rows(list()!!)
        // The table is picked by the number it shows.
        tables.first { text(it, R.id.table_no) == "2" }.findViewById<View>(R.id.container).performClick()
        settle()
        // The chosen table number is stored as a preference and shown in the cart header.
        assertEquals("2", HomeActivity.appPreferences.getString("SELECTEDTABLE", "0"))
        assertEquals("#2", text(home.window.decorView, R.id.tv_tableId))
    }

    @Test
    fun cartLinesGoToThePairedClientScreen() {
        // Port 0 lets the system pick a free loopback port, and a backlog of 1 suits the one
        // expected connection; use closes the socket when the test ends.
        ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { client ->
            IpPortStorage.saveClients(home, mutableSetOf("127.0.0.1:${client.localPort}"))
            newOrder()
            tap("Drinks", "Soda")
            // accept waits at most 5000 ms for the app to connect.
            client.soTimeout = 5000
            // readBytes reads until the app closes the connection, and the whole message is parsed
            // as one JSON object.
            val line = JSONObject(client.accept().use { it.getInputStream().readBytes().toString(Charsets.UTF_8) })
            // Item 202 with quantity 1 and remove false describes the Soda line just added.
            assertEquals(202, line.getJSONArray("itemIdList").getJSONObject(0).getInt("id"))
            assertEquals(1, line.getInt("qty"))
            assertEquals(false, line.getBoolean("remove"))
        }
    }
}
