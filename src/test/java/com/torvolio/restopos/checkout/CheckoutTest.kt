package com.torvolio.restopos.checkout

import android.app.AlertDialog
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.printer.PrinterQueueRunner
import com.torvolio.restopos.printer.PrinterServiceHolder
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class CheckoutTest {
    private lateinit var home: HomeActivity

    @Before
    fun startBackend() {
        // Runs the teardown first, so leftovers from an earlier run are cleared before the new
        // backend starts.
        endProcess()
        TestSupport.startBackend()
        val app = RuntimeEnvironment.getApplication()
        // The fresh AppPreferences is placed in its private static field through the reflective
        // handle below, and only after BASE_URL has been committed by startBackend.
        instance.set(null, AppPreferences(app))
    }

    /** The app's process ends after each test: its preferences singleton and printer binding go with it. */
    @After
    fun endProcess() {
        instance.set(null, null)
        PrinterServiceHolder.unbind(RuntimeEnvironment.getApplication())
        // Observers on the shared static LiveData are removed only when a test got far enough to
        // set home; otherwise touching the lateinit would throw.
        if (::home.isInitialized) HomeActivity.calledByApiMethodName.removeObservers(home)
        HomeActivity.newOrderScreenOn = true
        MainActivity.isConnected = false
        // listener is null unless a test opened the printer socket; closing it frees port 9100 for
        // the next test.
        listener?.close()
    }

    /**
     * The field is static, so set is called with a null receiver.
     */
    private val instance = AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /**
     * idleFor moves the main looper's clock on by ms and runs every task due by then, including
     * delayed posts.
     */
    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The cast throws if the container holds any fragment other than HomeFragment.
     */
    private fun fragment() = home.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment

    /** The view [id] of the topmost dialog showing that holds it. */
    private fun <T : View> inDialog(id: Int): T = ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.firstNotNullOf { it.findViewById<T>(id) }

    /**
     * Delegating keeps PaidCart's 300 ms settle after every tap.
     */
    private fun press(id: Int) = PaidCart.press(id)

    /** Two sodas in the cart, checked out as take-out: the pay-now dialog shows. */
    private fun checkoutTwoSodas(withPrinter: Boolean = false) {
        // connectPrinter runs as beforeOrder: after the employee code is accepted, before the new
        // order is opened.
        PaidCart.checkoutTwoSodas { home = it; if (withPrinter) connectPrinter() }
    }

    /** Answers the receipt choice that follows a payment ([which]: a DialogInterface button). */
    private fun receipt(which: Int) {
        // Re-evaluated on each poll: takes the last showing AlertDialog whose button [which] is
        // visible, skipping dialogs that lack it.
        val shown = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.getButton(which)?.visibility == View.VISIBLE } }
        TestSupport.waitUntil { shown() != null }
        shown()!!.getButton(which).performClick()
        // 2.5 s of looper time lets the delayed steps that follow the receipt choice run.
        settle(2500)
    }

    /**
     * The last stored order is the one the test just placed.
     */
    private fun order(): JsonObject = PosBackend.state.getAsJsonArray("orders").last().asJsonObject

    @Test
    fun cashPaymentPlacesTheOrder() {
        checkoutTwoSodas()
        // Suggested cash amounts, as POS Settings keeps them: the cash dialog offers them after the exact total.
        HomeActivity.appPreferences.saveString(Constant.CASHSUGGETION, "[\"20.00\",\"50.00\"]")
        press(R.id.b_cash)
        val amounts = inDialog<RecyclerView>(R.id.rv_amounts).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        // The exact total comes first, then the saved suggestions in order.
        assertEquals(listOf("5.75", "20.00", "50.00"), (0 until amounts.childCount).map { (amounts.getChildAt(it) as Button).text.toString() })
        amounts.getChildAt(1).performClick()
        // Child 1 is 20.00, so the change is 20.00 − 5.75 = 14.25.
        assertEquals("14.25", inDialog<EditText>(R.id.et_change).text.toString())
        press(R.id.mb_payNowBtn)
        receipt(DialogInterface.BUTTON_POSITIVE)
        // single() fails if the order was sent twice or not at all.
        val sent = PosBackend.got("NewOrder").single().json()
        // The total goes out in cents: 5.75 is sent as 575.
        assertEquals(575, sent.get("order_TotalAmount").asInt)
        assertEquals("Cash", order().getAsJsonArray("recipts")[0].asJsonObject.get("receipt_PaymentMethod").asString)
        assertEquals(true, order().get("fully_Paid").asBoolean)
        // An empty cart shows the order was placed and the screen reset.
        assertEquals(0, fragment().orderArray.size)
    }

    @Test
    fun cardPaymentUsesTheGatewaysCardType() {
        checkoutTwoSodas()
        press(R.id.b_card)
        press(R.id.mb_processPayBtn)
        receipt(DialogInterface.BUTTON_NEGATIVE)
        val sent = PosBackend.got("NewOrder").single().json()
        assertEquals(2, sent.get("gateway_ID").asInt)
        assertEquals(1, sent.get("gatewayCardID").asInt)
        val receipt = order().getAsJsonArray("recipts")[0].asJsonObject
        assertEquals("Card" to "CRE", receipt.get("receipt_PaymentMethod").asString to receipt.get("mev_modPai").asString)
        assertEquals(5.75, receipt.get("receipt_TotalAmount").asDouble, 0.001)
    }

    @Test
    fun holdKeepsTheOrderUnpaid() {
        checkoutTwoSodas()
        press(R.id.b_hold)
        receipt(DialogInterface.BUTTON_NEGATIVE)
        // A hold is still sent as a NewOrder, with gateway 5.
        assertEquals(5, PosBackend.got("NewOrder").single().json().get("gateway_ID").asInt)
        assertEquals(true to false, order().get("kitchenOrder_OnHold").asBoolean to order().get("fully_Paid").asBoolean)
        // A hold stores exactly one receipt, of 0.0.
        assertEquals(listOf("Hold" to 0.0), order().getAsJsonArray("recipts").map { it.asJsonObject.run { get("receipt_PaymentMethod").asString to get("receipt_TotalAmount").asDouble } })
    }

    @Test
    fun splitPaymentPaysTheRestOnTheSameOrder() {
        checkoutTwoSodas()
        press(R.id.ll_splitCard)
        // 0.53 of the 5.75 is paid in cash first.
        inDialog<EditText>(R.id.et_payment).setText("0.53")
        press(R.id.b_cashSplit)
        press(R.id.mb_payNowBtn)
        receipt(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(false, order().get("fully_Paid").asBoolean)
        // The rest keeps two decimals (in Float it was 5.2200003).
        assertEquals("5.22" + HomeActivity.currency, inDialog<EditText>(R.id.et_payment).text.toString())
        press(R.id.b_cash)
        assertEquals(HomeActivity.currency + "5.22", inDialog<android.widget.TextView>(R.id.et_billTotal).text.toString())
        press(R.id.mb_payNowBtn)
        receipt(DialogInterface.BUTTON_NEGATIVE)
        // The second payment goes through AfterSplitter against the same order ID, not through a
        // new NewOrder.
        assertEquals(order().get("order_ID").asInt, PosBackend.got("AfterSplitter").single().json().get("orderID").asInt)
        // The two receipts add up to the 5.75 total.
        assertEquals(listOf(0.53, 5.22), order().getAsJsonArray("recipts").map { it.asJsonObject.get("receipt_TotalAmount").asDouble })
        assertEquals(true, order().get("fully_Paid").asBoolean)
    }

    @Test
    fun emailReceiptGoesToTheAddressGiven() {
        checkoutTwoSodas()
        press(R.id.b_cash)
        press(R.id.mb_payNowBtn)
        // The email dialog is told apart from the others by its et_mail field.
        TestSupport.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.et_mail) != null } }
        inDialog<EditText>(R.id.et_mail).setText("alice@mail.example")
        press(R.id.b_send)
        TestSupport.waitUntil { PosBackend.got("SendEmail").isNotEmpty() }
        val mail = PosBackend.got("SendEmail").single().json()
        assertEquals("alice@mail.example", mail.get("email").asString)
        // The attachment is named after the order's kitchen number.
        assertEquals("receipt_${order().get("kitchenOrder_OrderNumber").asString}.png", mail.getAsJsonArray("attachment")[0].asJsonObject.get("attachment_file_name").asString)
    }

    /** A printer on 127.0.0.1:9100 (the raw port the app dials) that keeps what it is sent. */
    private var listener: ServerSocket? = null

    /**
     * reuseAddress is set before bind, so a port left in TIME_WAIT by an earlier test can be bound
     * again.
     */
    private fun printer(): ByteArrayOutputStream {
        val got = ByteArrayOutputStream()
        val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.1", 9100)) }
        listener = server
        // Accepts one connection, then closes the server, and copies that connection's bytes until
        // it closes. Each byte is written under the same lock printed() reads with, because the
        // test thread reads while this daemon thread writes.
        thread(isDaemon = true) {
            server.use { it.accept() }.use { s -> s.getInputStream().copyTo(object : OutputStream() { override fun write(b: Int) = synchronized(got) { got.write(b) } }) }
        }
        return got
    }

    private fun printed(got: ByteArrayOutputStream) = synchronized(got) { got.toByteArray() }.let { bytes ->
        val text = String(bytes, Charsets.ISO_8859_1)
        // Looks for the ESC/POS raster image command (GS v 0) and the cut command (GS V B): an
        // image was printed and the paper was cut.
        text.contains("\u001dv0") && text.contains("\u001dVBf")
    }

    /** The printer settings connect to the printer's address; the lock screen comes back. */
    private fun connectPrinter() {
        home.openPrinterSettingsPage()
        settle()
        home.findViewById<EditText>(R.id.et_address).setText("127.0.0.1")
        home.findViewById<View>(R.id.connect).performClick()
        // Waits on the printer service until it reports ready.
        TestSupport.waitUntil { PrinterServiceHolder.isPrinterReady }
        home.reLoadScreen()
        settle()
    }

    @Test
    fun paidReceiptPrintsOnTheNetworkPrinter() {
        // The socket must be listening before checkout, because connectPrinter connects during
        // checkoutTwoSodas.
        val got = printer()
        checkoutTwoSodas(withPrinter = true)
        press(R.id.b_cash)
        press(R.id.mb_payNowBtn)
        receipt(DialogInterface.BUTTON_POSITIVE)
        TestSupport.waitUntil { printed(got) }
    }

    @Test
    fun unprintedReceiptPrintsFromTheQueueOnceAPrinterConnects() {
        checkoutTwoSodas()
        press(R.id.b_cash)
        press(R.id.mb_payNowBtn)
        receipt(DialogInterface.BUTTON_POSITIVE)
        val app = RuntimeEnvironment.getApplication()
        // With no printer connected, the receipt waits in the queue: exactly one entry.
        TestSupport.waitUntil { PrinterQueueRunner.getQueueCount(app) == 1 }
        // The listener is opened only now, so the queued receipt can only print after this point.
        val got = printer()
        connectPrinter()
        home.findViewById<View>(R.id.btn_print_queue).performClick()
        receipt(DialogInterface.BUTTON_POSITIVE)
        // The queue emptying, together with the printed bytes, shows that the queued job itself
        // was printed.
        TestSupport.waitUntil { printed(got) && PrinterQueueRunner.getQueueCount(app) == 0 }
    }
}
