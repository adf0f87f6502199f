/*
 * Runs a POS HomeActivity and a ClientActivity in one Robolectric process against the in-process
 * PosBackend. It pairs the two by reading the client's QR code, then checks that cart changes,
 * tips, card types, QR payments and receipt choices cross between them. Each test must call
 * start() first: it gives each side its own free port, logs both in and fills the lateinit fields
 * that every helper reads. pair() builds on that, and the payBySoda helpers build on pair(). Work
 * crosses threads, so checks poll with TestSupport.waitUntil, and stop() clears the port property,
 * static flags, client activity and backend for the next test.
 */
package com.torvolio.restopos.client

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.firebase.messaging.RemoteMessage
import com.torvolio.restopos.comman.CombinedFirebaseMessagingService
import com.bralalia.connectdevicesbyipaddress.utils.IPUtil
import com.torvolio.restopos.R
import com.torvolio.restopos.checkout.PaidCart
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.socketConnect.IpPortStorage
import com.torvolio.restopos.socketConnect.QRScannerActivity
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import websrm.WebSrm
import java.net.ServerSocket
import java.time.Duration

/** A POS and a client screen on one machine, each on its own port, paired by the client's QR code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class ClientTest {
    /**
     * These four fields are set only by start(), so any helper called before start() throws on an
     * uninitialized lateinit property.
     */
    private lateinit var home: HomeActivity
    private lateinit var clientScreen: ActivityController<ClientActivity>
    private lateinit var client: ClientActivity
    /**
     * The client's dialog holding the pairing QR code. Tests compare it by identity to tell a
     * fresh QR dialog from this one.
     */
    private lateinit var qrDialog: Dialog

    /** The POS logs in, then the client screen, each on its own port; [seed] changes the backend's state first. */
    private fun start(seed: (JsonObject) -> Unit = {}) {
        // Starts the backend first, so that seed receives its fresh state and both logins talk to
        // it.
        TestSupport.startBackend()
        seed(PosBackend.state)
        // ServerSocket(0) asks the OS for a free port, which is closed at once; its number reaches
        // the POS's login through IPUtil.PORT_PROPERTY.
        System.setProperty(IPUtil.PORT_PROPERTY, ServerSocket(0).use { it.localPort }.toString())
        home = TestSupport.loginAsPos()
        // The property is set again before the client logs in, so the client listens on a
        // different port from the POS.
        System.setProperty(IPUtil.PORT_PROPERTY, ServerSocket(0).use { it.localPort }.toString())
        // socketConnected is static and outlives activities, so it is reset before a new client
        // screen starts.
        ClientActivity.socketConnected = false
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Logs in through LoginActivity with the client role and a POS code, then builds
        // ClientActivity from the intent that the login started.
        login.findViewById<View>(R.id.rb_client).performClick()
        login.findViewById<EditText>(R.id.et_posCode2).setText("135790")
        login.findViewById<View>(R.id.mb_loginBtn2).performClick()
        clientScreen = Robolectric.buildActivity(ClientActivity::class.java, TestSupport.started(login, ClientActivity::class.java)).setup()
        client = clientScreen.get()
        // The client shows its QR dialog at startup; the last dialog holding qrCodeImage is that
        // one.
        qrDialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.qrCodeImage) != null }
    }

    @After
    fun stop() {
        // Clears the port property and the static notification flag so the next test starts from
        // defaults, then destroys the client screen and stops the backend.
        System.clearProperty(IPUtil.PORT_PROPERTY)
        HomeActivity.isNotificationInteraction = false
        clientScreen.destroy()
        PosBackend.stop()
    }

    /**
     * Advances the main looper by 300 ms of fake time, running the tasks posted in that window,
     * such as fragment transactions after a click.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Taps [title] in the POS's profile menu; the page it opens. */
    private fun profileMenu(title: String): View? {
        home.findViewById<View>(R.id.ll_profileLayout).performClick()
        settle()
        val profile = home.supportFragmentManager.findFragmentById(R.id.container) as ProfileFragment
        val menu = profile.requireView().findViewById<RecyclerView>(R.id.rv_navigationBtn)
        (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvButtonName).text == title }.performClick()
        settle()
        return profile.childFragmentManager.findFragmentById(R.id.container2)?.view
    }

    /** The POS scans the client's QR code from its settings; the client answers and shows it is connected. */
    private fun pair(): View {
        val settings = profileMenu("POS Settings")!!
        settings.findViewById<View>(R.id.tvClientScreens).performClick()
        // Takes the scanner intent the POS started, adds the text decoded from the client's QR
        // image as the scan result, and builds QRScannerActivity with it, as if a camera had read
        // the code.
        val scan = shadowOf(home).nextStartedActivity
            .putExtra(QRScannerActivity.EXTRA_SCAN_RESULT, TestSupport.readQr(qrDialog.findViewById<ImageView>(R.id.qrCodeImage)))
        Robolectric.buildActivity(QRScannerActivity::class.java, scan).setup()
        // The client confirms pairing with a dialog reading "Connected!"; the test polls for it
        // because the answer arrives over the socket.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageText)?.text == "Connected!" }
        settle()
        return settings
    }

    /**
     * Counts the lines of the client's order list through its adapter, so the count does not
     * depend on layout.
     */
    private fun clientLines() = client.findViewById<RecyclerView>(R.id.rv_orderData).adapter!!.itemCount

    @Test
    fun pairsByTheQrCodeKeepsThePairingOverARestartAndIsRemovedInSettings() {
        start()
        val settings = pair()
        assertEquals(false, qrDialog.isShowing)
        // The client stores the POS's socket address, as ip:port, as its connected POS.
        assertEquals("${HomeActivity.socketConnect.localIp}:${HomeActivity.socketConnect.localPort}", IpPortStorage.getConnectedPos(client))
        assertEquals("Connect client screen: 1", settings.findViewById<TextView>(R.id.tvClientScreens).text.toString())

        clientScreen.destroy()
        ClientActivity.socketConnected = false
        // Counts the dialogs shown so far, to prove the restarted client reconnects from its
        // stored pairing without opening a new QR dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        // The new client screen is built without the login intent; socketConnected being true
        // afterwards shows it reconnected by itself.
        clientScreen = Robolectric.buildActivity(ClientActivity::class.java).setup()
        client = clientScreen.get()
        assertEquals(true, ClientActivity.socketConnected)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        // Removing client screens in settings, once confirmed, sends the client back to
        // LoginActivity. It also resets the POS's count to 0 and stores "false" under
        // KEY_ISLOGINClient.
        settings.findViewById<View>(R.id.btnRemoveClientScreens).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.started(client, LoginActivity::class.java)
        assertEquals("Connect client screen: 0", settings.findViewById<TextView>(R.id.tvClientScreens).text.toString())
        assertEquals("false", HomeActivity.appPreferences.getString("KEY_ISLOGINClient", ""))
    }

    private fun text(id: Int) = client.findViewById<TextView>(id).text.toString()

    private fun tap(list: Int, name: String) = PaidCart.tap(home, list, name)

    /** The totals of the client screen, or of the POS's cart. */
    private fun totals(screen: Activity = client) =
        listOf(R.id.tv_subTotal, R.id.tv_discount, R.id.tv_totalTex, R.id.tv_finalTotal).joinToString(" ") { screen.findViewById<TextView>(it).text.toString() }

    /** Whether the client shows the cart panel rather than its idle screen. */
    private fun cartShown() = listOf(R.id.cl_screenOne, R.id.cl_screenSecond).map { client.findViewById<View>(it).visibility } == listOf(View.GONE, View.VISIBLE)

    /** The POS's Home screen, then a new order there (the new-order screen shows until an order was started). */
    private fun newOrder(): HomeFragment {
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // Measures and lays out the navigation list; without layout the RecyclerView has no
        // children and getChildAt(0) returns null.
        nav.measure(0, 0); nav.layout(0, 0, 1000, 2000)
        nav.getChildAt(0).findViewById<View>(R.id.cl_contener).performClick()
        settle()
        // The new-order button exists only while no order has been started, hence the safe call.
        home.findViewById<View>(R.id.new_order_btn)?.performClick()
        settle()
        return home.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
    }

    @Test
    fun clientShowsThePosCartLive() {
        start()
        pair()
        val pos = newOrder()
        assertEquals(false, cartShown())
        tap(R.id.rv_menu, "Drinks")
        tap(R.id.rv_chooseItem, "Soda")
        TestSupport.waitUntil { clientLines() == 1 }
        assertEquals(true, cartShown())
        // One soda: 2.50 + 0.38 tax = 2.88, with no discount.
        assertEquals("2.50 -0.00 0.38 2.88", totals())
        tap(R.id.rv_menu, "Desserts")
        tap(R.id.rv_chooseItem, "Chocolate Cake")
        tap(R.id.rv_chooseItem, "Chocolate Cake")
        // A second Chocolate Cake raises a quantity rather than adding a line, so the line count
        // alone would already be 2 after the first cake; the subtotal tells when both have
        // arrived.
        TestSupport.waitUntil { clientLines() == 2 && text(R.id.tv_subTotal) == "15.50" }
        // 2.50 + 2 × 6.50 = 15.50, plus 2.33 tax = 17.83; the POS's cart must show the same four
        // values.
        assertEquals("15.50 -0.00 2.33 17.83", totals())
        assertEquals(totals(home), totals())
        // Removing the cake line leaves the soda alone, so the totals return to the single-soda
        // values.
        pos.removeItemUpdateClientScreen(2)
        TestSupport.waitUntil { clientLines() == 1 }
        assertEquals("2.50 -0.00 0.38 2.88", totals())
        home.findViewById<View>(R.id.tv_discountLable).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val form = dialog.findViewById<View>(R.id.spinner).parent as ViewGroup
        (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<EditText>().first().setText("10")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { client.findViewById<View>(R.id.discountLayout).visibility == View.VISIBLE }
        // A discount of 10 takes 0.25 off 2.50; with 0.33 tax the total is 2.50 − 0.25 + 0.33 =
        // 2.58.
        assertEquals("2.50 -0.25 0.33 2.58", totals())
        home.findViewById<View>(R.id.b_taxExemption).performClick()
        // Tax exemption empties the client's tax rows, so the total becomes 2.50 − 0.25 = 2.25.
        TestSupport.waitUntil { client.findViewById<ViewGroup>(R.id.taxContainer).childCount == 0 }
        assertEquals("2.50 -0.25 0.00 2.25", totals())
        home.findViewById<View>(R.id.ll_cancelLayout).performClick()
        // Cancelling the order and exiting clears the client: no lines, zero totals and the idle
        // panel back.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_exit).performClick()
        TestSupport.waitUntil { clientLines() == 0 }
        assertEquals("0.00 -0.00 0.00 0.00", totals())
        assertEquals(false, cartShown())
    }

    @Test
    fun withNotificationInteractionTheCartReachesTheClientThroughTheBackendAndAPush() {
        start()
        HomeActivity.isNotificationInteraction = true
        newOrder()
        tap(R.id.rv_menu, "Drinks")
        tap(R.id.rv_chooseItem, "Soda")
        TestSupport.waitUntil { PosBackend.state.getAsJsonArray("pushes")?.size() == 1 }
        // Firebase delivers the backend's push message to the client screen.
        val push = RemoteMessage.Builder("client@fcm")
        // Copies every data entry of the recorded push into the RemoteMessage and hands it to the
        // messaging service, as delivery would.
        PosBackend.state.getAsJsonArray("pushes")[0].asJsonObject.getAsJsonObject("data").entrySet().forEach { (key, value) -> push.addData(key, value.asString) }
        Robolectric.buildService(CombinedFirebaseMessagingService::class.java).create().get().onMessageReceived(push.build())
        TestSupport.waitUntil { clientLines() == 1 }
        assertEquals("2.50 -0.00 0.38 2.88", totals())
    }

    @Test
    fun posExitDisconnectsTheClientWhichShowsItsQrCodeAgain() {
        start()
        pair()
        newOrder()
        tap(R.id.rv_menu, "Drinks")
        tap(R.id.rv_chooseItem, "Soda")
        TestSupport.waitUntil { cartShown() }
        profileMenu("Exit")
        // Exiting the POS makes the client open a new QR dialog, distinct from qrDialog, and
        // forget the stored POS.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog().let { it != qrDialog && it.isShowing && it.findViewById<View>(R.id.qrCodeImage) != null } }
        assertEquals(false, ClientActivity.socketConnected)
        assertEquals(null, IpPortStorage.getConnectedPos(client))
        assertEquals(listOf(false, 0), listOf(cartShown(), clientLines()))
    }

    /** A soda paid by card (the POS asks the client screen for a tip) or in cash: [payment] is b_card or b_cash. */
    private fun payBySoda(payment: Int = R.id.b_card): HomeFragment {
        pair()
        val pos = newOrder()
        tap(R.id.rv_menu, "Drinks")
        tap(R.id.rv_chooseItem, "Soda")
        home.findViewById<View>(R.id.ll_checkOutBtn).performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_payNow).performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(payment).performClick()
        settle()
        return pos
    }

    /** The showing dialogs that hold [id], in the order they opened (the client's answer to the POS comes last). */
    private fun shown(id: Int) = ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(id) != null }

    /** The customer picks the client screen's second tip. */
    private fun pickTip() {
        // Two b_skip dialogs mean the client's tip choice has opened; the last one is the
        // client's.
        TestSupport.waitUntil { shown(R.id.b_skip).size == 2 }
        val tips = shown(R.id.b_skip).last().findViewById<RecyclerView>(R.id.recyclerView)
        // Lays out the tip list so that child 1, the second tip, exists to be clicked.
        tips.measure(0, 0); tips.layout(0, 0, 1000, 1000)
        tips.getChildAt(1).performClick()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun customerPicksATipOnTheClientAndThePosTakesItIntoThePayment() {
        start()
        payBySoda()
        pickTip()
        TestSupport.waitUntil { shown(R.id.mb_processPayBtn).isNotEmpty() && client.findViewById<View>(R.id.amountDueLayout).visibility == View.VISIBLE }
        // The picked tip is 0.43, and 2.88 + 0.43 = 3.31 is shown on both the POS's dialog and the
        // client.
        assertEquals(0.43, HomeActivity.tipFromClient, 0.001)
        // 2.88 and the tip, to the cent (as a Float the sum reads 3.3100002).
        assertEquals("3.31", shown(R.id.mb_processPayBtn).single().findViewById<TextView>(R.id.et_amount).text.toString())
        assertEquals("3.31", text(R.id.tv_amountDue))
        // Once the tip is chosen, no skip dialog remains on either side.
        assertEquals(0, shown(R.id.b_skip).size)
        // The tip is stored with the order's receipt, and the sale's payload (that its receipt and MEV read) carries it.
        HomeActivity.appPreferences.saveString("RECEIPT_OPTION", "Paper")
        shown(R.id.mb_processPayBtn).single().findViewById<View>(R.id.mb_processPayBtn).performClick()
        TestSupport.waitUntil { HomeActivity.appPreferences.getString("NEW_ORDER_PAYLOAD", "").isNotEmpty() }
        assertEquals(0.43, JsonParser.parseString(HomeActivity.appPreferences.getString("NEW_ORDER_PAYLOAD", "")).asJsonObject.get("tips").asDouble, 0.001)
        // The order holds exactly one receipt entry, and its tips_Amount is the tip.
        val receipt = PosBackend.state.getAsJsonArray("orders").last().asJsonObject.getAsJsonArray("recipts").single().asJsonObject
        assertEquals(0.43, receipt.get("tips_Amount").asDouble, 0.001)
        // The printed receipt's paid line is the amount charged, tip included; its rounding line leaves the tip out.
        assertEquals(listOf(true, true), listOf("Paid : 3.31 $", "Rounding: -0.02 $").map(TestSupport::receiptShows))
    }

    @Test
    fun customerPicksTheCardTypeOnTheClient() {
        // Removes modPai from the second gateway before login; with no mode set, paying by card
        // makes the client ask for the card type.
        start { it.getAsJsonObject("business").getAsJsonArray("gateways")[1].asJsonObject.add("modPai", JsonNull.INSTANCE) }
        val pos = payBySoda()
        TestSupport.waitUntil { shown(R.id.b_skip).size == 2 }
        shown(R.id.b_skip).last().findViewById<View>(R.id.b_skip).performClick()
        TestSupport.waitUntil { shown(R.id.tv_cardName).size == 2 }
        (shown(R.id.tv_cardName).last().findViewById<View>(R.id.tv_cardName).parent.parent.parent as ViewGroup).getChildAt(1).performClick()
        TestSupport.waitUntil { shown(R.id.mb_processPayBtn).isNotEmpty() }
        assertEquals("DEB", pos.cardTypeModPai)
        // Both card-type dialogs close after the choice.
        TestSupport.waitUntil { shown(R.id.tv_cardName).isEmpty() }
    }

    /**
     * A soda paid by card on a gateway that takes QR payments, the customer picking a tip or not ([tip]); [seed] changes
     * the backend's state first. The POS's and then the client's WeChat dialog.
     */
    private fun payBySodaWithQr(tip: Boolean = false, seed: (JsonObject) -> Unit = {}): List<Dialog> {
        // Turns qrPay on for the second gateway, then applies the caller's seed to the same state.
        start { it.getAsJsonObject("business").getAsJsonArray("gateways")[1].asJsonObject.addProperty("qrPay", true); seed(it) }
        HomeActivity.appPreferences.saveString("RECEIPT_OPTION", "Paper")
        payBySoda()
        if (tip) pickTip() else {
            TestSupport.waitUntil { shown(R.id.b_skip).size == 2 }
            shown(R.id.b_skip).last().findViewById<View>(R.id.b_skip).performClick()
        }
        TestSupport.waitUntil { shown(R.id.mb_processPayBtn).isNotEmpty() }
        shown(R.id.mb_processPayBtn).single().findViewById<View>(R.id.mb_processPayBtn).performClick()
        // Waits for two QR dialogs and for the POS's weChatealertDialog to exist but not show; a
        // null dialog makes the comparison false, so waiting continues.
        TestSupport.waitUntil { shown(R.id.iv_qrImg).size == 2 && home.weChatealertDialog?.isShowing == false }
        return shown(R.id.iv_qrImg)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun qrPaymentShowsOnTheClientAndStaysPendingUntilTheCustomerHasPaid() {
        val (pos, qr) = payBySodaWithQr()
        val payment = PosBackend.state.getAsJsonArray("qrPayments").single().asJsonObject
        // The client's QR image holds the url of the single QR payment the backend created.
        assertEquals(payment.get("url").asString, TestSupport.readQr(qr.findViewById(R.id.iv_qrImg)))
        val order = PosBackend.state.getAsJsonArray("orders").last().asJsonObject
        // Until the payment is marked paid, the order has no receipt.
        assertEquals(0, order.getAsJsonArray("recipts").size())
        // Clears WebSrm.requests so the final check sees only what the completed payment sends.
        WebSrm.requests.clear()
        payment.addProperty("paid", true)
        // The backend now reports the payment as paid; Retry on the POS's dialog makes it check
        // again and complete the order.
        pos.findViewById<View>(R.id.b_retry).performClick()
        TestSupport.waitUntil { shown(R.id.iv_qrImg).isEmpty() }
        // Without a tip, the receipt total is the soda's 2.88.
        assertEquals(2.88, order.getAsJsonArray("recipts").single().asJsonObject.get("receipt_TotalAmount").asDouble, 0.001)
        // With the MEV off, as with it on: its receipt prints and the order's status shows; WEB-SRM gets nothing.
        TestSupport.waitUntil { shown(R.id.messageText).any { it.findViewById<TextView>(R.id.messageText).text == "Order Completed!" } }
        val transaction = order.get("transaction_number").asString
        assertEquals(listOf(true, true, true, true), listOf("SUBTOTAL: 2.50 $", "TOTAL: 2.90 $", "Paid : 2.88 $", "TRANSACTION #$transaction").map(TestSupport::receiptShows))
        assertEquals(listOf<WebSrm.Got>(), WebSrm.requests)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun qrPaymentWithATipAndTheMevOnGoesToWebSrmAndPrintsItsReceipt() {
        // The MEV on, the device enrolled at the POS's login (as in MevTest).
        val (pos, _) = payBySodaWithQr(tip = true) { TestSupport.turnOnMev() }
        PosBackend.state.getAsJsonArray("qrPayments").single().asJsonObject.addProperty("paid", true)
        pos.findViewById<View>(R.id.b_retry).performClick()
        // A 30-second limit, longer than the other waits.
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
        val sent = WebSrm.got("transaction").single()
        // The verification errors are the failure message, so a failed check shows why.
        assertTrue(sent.errors.toString(), sent.verified)
        // The gateway's payment mode, the tip as a tip, and only the rounding as an adjustment.
        val tx = sent.body.getAsJsonObject("reqTrans").getAsJsonObject("transActu")
        // Checks the payment mode, the 0.43 tip under pourb and only the rounding under ajus, in
        // their zero-padded form.
        assertEquals(listOf("CRE", "+000000000.43", "-000000000.02"), listOf(tx.get("modPai").asString, tx.getAsJsonObject("mont").get("pourb")?.asString, tx.getAsJsonObject("mont").get("ajus")?.asString))
        // Its receipt: the amounts, the tip and the paid line, and the transaction the order got.
        val transaction = PosBackend.state.getAsJsonArray("orders").last().asJsonObject.get("transaction_number").asString
        assertEquals(listOf(true, true, true, true, true), listOf("SUBTOTAL: 2.50 $", "TOTAL: 2.90 $", "Tip: 0.43 $", "Paid : 3.31 $", "TRANSACTION #$transaction")
            .map(TestSupport::receiptShows))
    }

    @Test
    fun customerClosesTheQrPaymentOnTheClientAndThePosDialogCloses() {
        val (pos, qr) = payBySodaWithQr()
        // Cancelling on the client's QR dialog closes the POS's dialog too, which the test awaits.
        qr.findViewById<View>(R.id.b_cancel).performClick()
        TestSupport.waitUntil { !pos.isShowing }
        assertEquals(false, qr.isShowing)
    }

    /** A soda paid in cash with the receipt mode [mode]: the POS and the client screen both ask for the receipt. */
    private fun payBySodaCashForReceipt(mode: String): Dialog {
        HomeActivity.appPreferences.saveString("RECEIPT_OPTION", mode)
        payBySoda(R.id.b_cash)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mb_payNowBtn).performClick()
        TestSupport.waitUntil { shown(R.id.et_mail).size == 2 }
        return shown(R.id.et_mail).single { (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).visibility == View.GONE }
    }

    @Test
    fun customerChoosesAnEmailAndPaperReceiptOnTheClientAndThePosTakesIt() {
        start()
        val receipt = payBySodaCashForReceipt("Email and paper")
        receipt.findViewById<EditText>(R.id.et_mail).setText("guest@example.com")
        (receipt as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        TestSupport.waitUntil { shown(R.id.et_mail).isEmpty() }
        assertEquals(true, HomeActivity.isEmailSelected)
        assertEquals(true, HomeActivity.isPaperSelected)
        assertEquals("guest@example.com", HomeActivity.printReceiptDialog.email)
    }

    @Test
    fun posTurnsTheReceiptOffItselfAndClosesTheClientsChoice() {
        start()
        payBySodaCashForReceipt("Email")
        // The POS's own receipt dialog keeps its positive button visible; its negative button
        // turns receipts off and closes the client's choice too.
        val posReceipt = shown(R.id.et_mail).single { (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).visibility == View.VISIBLE }
        (posReceipt as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestSupport.waitUntil { shown(R.id.et_mail).isEmpty() }
        assertEquals(false, HomeActivity.isEmailSelected)
        assertEquals(false, HomeActivity.isPaperSelected)
    }
}
