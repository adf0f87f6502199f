/*
 * Robolectric tests that drive a logged-in POS through its MEV flows and then check what reached
 * the WEB-SRM server and the POS backend. Each test first runs login, which starts the backend,
 * turns MEV on in its state and logs in, so the device has already enrolled when the test body
 * runs. The tests then work through helpers. mevPage opens Profile's MEV page, swipeOrder and
 * refund open Orders and swipe an order to get its refund dialog, and dialogClick presses a button
 * in the newest dialog. Requests are read back by kind through WebSrm.got, whose entries carry a
 * body, headers, errors and a verified flag. Work that finishes off the main looper is awaited
 * with TestSupport.waitUntil or drained with idle. leave waits for any Orders reload, returns to
 * the first tab and sets HomeActivity.newOrderScreenOn again.
 */
package com.torvolio.restopos.mev

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.PosBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.checkout.PaidCart
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowNetwork
import websrm.AndroidKeyStore
import websrm.WebSrm
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyStore
import java.time.Duration
import java.time.LocalDateTime
import java.util.Base64
import java.util.Locale

/** The MEV jobs of a POS whose business records its sales with WEB-SRM (the seed's MEV switch turned on). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class MevTest {
    /**
     * Set by login. Tests that pay a fresh cart replace it with the activity that PaidCart
     * returns, so later helper calls act on the screen now showing.
     */
    private lateinit var home: HomeActivity

    /**
     * The order matters: the backend must be running and MEV on in its state before loginAsPos,
     * because the enrolment that posLoginEnrolsTheDevice checks happens during login.
     */
    @Before
    fun login() {
        TestSupport.startBackend()
        TestSupport.turnOnMev()
        home = TestSupport.loginAsPos()
    }

    /** Back to the first tab: the Orders tab's receiver goes with this test's app (the next login closes this POS, which opens on a new order). */
    @After
    fun leave() {
        // An Orders reload still on its way (after a refund) answers into that tab's view: it ends first.
        (home.supportFragmentManager.findFragmentById(R.id.container) as? OrdersFragment)?.let { orders ->
            idle()
            // waitUntil keeps polling until the pull-to-refresh spinner stops, so no reload is
            // still in flight when the tab is left.
            TestSupport.waitUntil { !orders.requireView().findViewById<SwipeRefreshLayout>(R.id.sr_layout).isRefreshing }
        }
        // Adapter position 0 of the navigation bar is the first tab.
        // findViewHolderForAdapterPosition is null if that row is not laid out, and the !! then
        // fails the teardown.
        home.binding.rvNavigationBtn.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        idle()
        // The flag is read through the HomeActivity class rather than an instance, so it outlives
        // this activity and is set back here for the next login.
        HomeActivity.newOrderScreenOn = true
    }

    /**
     * Read afresh from the backend's live state on every call, so values written during the test
     * (a new alias or certificate) are seen.
     */
    private fun mevRow() = PosBackend.state.getAsJsonObject("business").getAsJsonArray("quebecMevSRM")[0].asJsonObject

    @Test
    fun posLoginEnrolsTheDevice() {
        // single() fails unless login sent exactly one enrolment request.
        val enrolment = WebSrm.got("enrolement").single()
        assertTrue(enrolment.errors.toString(), enrolment.verified)
        val alias = mevRow().get("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS").asString
        // An AndroidKeyStore must be loaded, here with no parameters, before its entries can be
        // queried.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        assertTrue(keyStore.isKeyEntry(alias))
        // Removing whitespace and the PEM armour leaves only the base64 body. For "-----BEGIN
        // CERTIFICATE-----\nAB\nCD\n-----END CERTIFICATE-----", the whitespace is removed first,
        // then substringAfter takes the text after the BEGIN marker, and substringBefore stops at
        // the END line's dashes, giving "ABCD". That is compared with the base64 of the stored
        // certificate's DER bytes.
        assertEquals(mevRow().get("webmeV_Machine_Old_SRSCertificate_certif").asString.filterNot { it.isWhitespace() }
            .substringAfter("CERTIFICATE-----").substringBefore("-----"),
            Base64.getEncoder().encodeToString(keyStore.getCertificate(alias).encoded))
    }

    @Test
    fun mevPageRenewsThenDeletesTheCertificate() {
        // mevPage returns the Profile fragment's root view, which also holds the MEV page's
        // controls.
        val page = mevPage()
        val alias = page.findViewById<TextView>(R.id.tv_certiSevIdentity).text.toString()
        page.findViewById<View>(R.id.b_regenerateBtn).performClick()
        dialogClick(R.id.yes_button)
        val renewal = WebSrm.got("certificats").single()
        assertTrue(renewal.errors.toString(), renewal.verified)
        // A successful renewal replaces the identity shown on the page, so it must differ from the
        // one read before.
        assertTrue(page.findViewById<TextView>(R.id.tv_certiSevIdentity).text.toString() != alias)

        page.findViewById<View>(R.id.b_deleteCertificationBtn).performClick()
        // exit_btn declines the confirmation. The count staying at 1 shows that declining sent no
        // deletion request.
        dialogClick(R.id.exit_btn)
        assertEquals(1, WebSrm.got("certificats").size)
        page.findViewById<View>(R.id.b_deleteCertificationBtn).performClick()
        dialogClick(R.id.yes_button)
        // Index 1 is the second certificats request, the deletion. Its modif is SUP, where the
        // renewal's differs.
        val deletion = WebSrm.got("certificats")[1]
        assertEquals("SUP", deletion.body.getAsJsonObject("reqCertif").get("modif").asString)
        assertTrue(deletion.errors.toString(), deletion.verified)
        // With the certificate deleted, the identity field falls back to N/A.
        assertEquals("N/A", page.findViewById<TextView>(R.id.tv_certiSevIdentity).text.toString())
    }

    @Test
    fun mevPageAddsAndDeletesTheUser() {
        val page = mevPage()
        // Each request goes on a thread of its own, off the screen's.
        page.findViewById<View>(R.id.b_addUserBtn).performClick()
        // Without this wait the second click could race the first request, and the order checked
        // below would not be fixed.
        TestSupport.waitUntil { WebSrm.got("utilisateur").size == 1 }
        page.findViewById<View>(R.id.b_deleteUserBtn).performClick()
        TestSupport.waitUntil { WebSrm.got("utilisateur").size == 2 }
        // The add is logged before the delete because each click waits for its own request to
        // arrive.
        assertEquals(listOf("AJO", "SUP"), WebSrm.got("utilisateur").map { it.body.getAsJsonObject("reqUtil").get("modif").asString })
        assertTrue(WebSrm.got("utilisateur").all { it.verified })
    }

    @Test
    fun progressPopupShowsItsTextAndClosesFromAWorkerThread() {
        // Called on the main thread with the activity as its context. The popup becomes the newest
        // dialog the shadow tracks.
        CertificationActivity.showProgressPopup(home, "Sending", "Please wait", false)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("Sending", popup.findViewById<TextView>(R.id.txtPopupTitle).text.toString())
        // join makes sure dismiss has returned on the worker before idle runs any main-looper work
        // still pending, and only then is isShowing checked.
        Thread { CertificationActivity.dismiss() }.apply { start(); join() }
        idle()
        assertFalse(popup.isShowing)
    }

    @Test
    fun fullRefundSendsASignedTransactionWithItsQrCode() {
        refund()
        val sent = WebSrm.got("transaction").single()
        assertTrue(sent.errors.toString(), sent.verified)
        assertEquals("OPE", sent.body.getAsJsonObject("reqTrans").getAsJsonObject("transActu").get("modTrans").asString)
        // The QR code is stored in the preferences after the transaction is sent, so the test
        // waits for it rather than reading it at once.
        TestSupport.waitUntil { HomeActivity.appPreferences.getString("MEV_QRCODE", "").isNotEmpty() }
        // A length above 100 only checks that a real payload was stored and not a short marker.
        assertTrue(HomeActivity.appPreferences.getString("MEV_QRCODE", "").length > 100)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fullRefundsCreditNoteHasTheSalesAmountsTaxesAndChoicesAndItsDate() {
        // Order 2002 (a combo paid by card, refunded in cash): its subtotal, 16.99, is 1698.99… cents as a Double, and
        // its GST and QST, 0.85 and 1.69, are 0.8499… and 1.6899… .
        val at = LocalDateTime.now()
        // swipeOrder, cash, then full refund: the card-paid combo is refunded in cash.
        swipeOrder("2002")
        dialogClick(R.id.b_cash)
        dialogClick(R.id.b_fullRefund)
        // The refund's transaction is built and sent in the background, which can take up to 30
        // seconds.
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
        val tx = WebSrm.got("transaction").single().body.getAsJsonObject("reqTrans").getAsJsonObject("transActu")
        val mont = tx.getAsJsonObject("mont")
        // The amounts travel as strings and are parsed back to doubles. A refund carries negative
        // amounts, and -16.99 - 0.85 - 1.69 = -19.53.
        assertEquals(listOf(-16.99, -0.85, -1.69, -19.53), listOf("avantTax", "TPS", "TVQ", "apresTax").map { mont.get(it).asString.toDouble() })
        assertEquals(listOf(true, true), listOf("SUBTOTAL: -16.99 $", "TOTAL: -19.53 $").map(TestSupport::receiptShows))
        // The taxes' rows and the combo's choices, as its sale listed them, are drawn larger.
        assertEquals(listOf(true, true, true, true, true), listOf("-0.85 $", "-1.69 $", "1 X Classic Burger", "1 X Fries", "1 X Soda").map { TestSupport.receiptShows(it, 20f) })
        // preci of the first item lists the combo's choices in the order the sale had them.
        assertEquals(listOf("Classic Burger", "Fries", "Soda"), tx.getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("preci").map { it.asJsonObject.get("descr").asString })
        // The note's date of remittance is the refund's day and time.
        assertTrue(TestSupport.remittanceDateShows(at))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun partialRefundReportsTheRefundedLinesOnly() {
        // With no argument this swipes order 2001, a burger and a soda paid in cash.
        swipeOrder()
        dialogClick(R.id.b_partialRefound)
        // The refund bill is ready once its list shows order 2001's two lines.
        TestSupport.waitUntil { home.findViewById<RecyclerView>(R.id.rv_orderDataRe)?.adapter?.itemCount == 2 }
        // The soda is swiped off the bill: 2.50, 2.87 with its taxes.
        TestSupport.swipe(home.findViewById(R.id.rv_orderDataRe), 1)
        idle()
        // Confirms the partial refund of what remains swiped off the bill.
        home.findViewById<View>(R.id.ll_reFundLayout2Re).performClick()
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
        val mont = WebSrm.got("transaction").single().body.getAsJsonObject("reqTrans").getAsJsonObject("transActu").getAsJsonObject("mont")
        // 2.50 × 1.14975 (GST 5 % plus QST 9.975 %) = 2.874, sent as -2.87.
        assertEquals(-2.50 to -2.87, mont.get("avantTax").asString.toDouble() to mont.get("apresTax").asString.toDouble())
        // The credit note, not the whole order's 13.50 and 15.53.
        assertEquals(listOf(true, true), listOf("SUBTOTAL: -2.50 $", "TOTAL: -2.87 $").map(TestSupport::receiptShows))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mevPageSendsTheUserDocument() {
        // A sale of 5.00 before taxes, then its full refund of 5.75: the document's subtotal and taxes are theirs, 0.00,
        // and its last amount is the refund's.
        home = PaidCart.payTwoSodasInCash()
        // The last order in the backend is the two-soda sale just paid, which is then refunded
        // through Orders.
        refund(PosBackend.state.getAsJsonArray("orders").last().asJsonObject.get("kitchenOrder_OrderNumber").asString)
        File(HomeActivity.finalContext.cacheDir, "receipt_bitmap.png").delete()
        mevPage().findViewById<View>(R.id.printDocBtn).performClick()
        val document = WebSrm.got("document").single()
        assertTrue(document.errors.toString(), document.verified)
        // The document is a semicolon-separated list of KEY=value fields. Amounts are signed,
        // zero-padded to nine digits and carry two decimals, so containsAll checks the fields
        // whatever their order.
        val doc = document.body.getAsJsonObject("reqDoc").get("doc").asString.split(';')
        assertTrue(doc.toString(), doc.containsAll(listOf("SS=+000000000.00", "SF=+000000000.00", "SP=+000000000.00", "MT=-000000005.75")))
        // Its printed copy shows its total, and none of the receipt layout's placeholder words.
        assertEquals(listOf(true, false, false), listOf("\$0.00", "Change Text", "Paid Text").map { TestSupport.receiptShows(it, color = null) })
    }

    @Test
    fun trainingModeAndEnvironmentGoWithTheNextTransaction() {
        val page = mevPage()
        // Training mode and the test environment are both set on the MEV page before the refund is
        // sent.
        page.findViewById<View>(R.id.b_trainingModeBtn).performClick()
        page.findViewById<View>(R.id.r_essaRadio).performClick()
        refund()
        val sent = WebSrm.got("transaction").single()
        assertEquals("FOR", sent.body.getAsJsonObject("reqTrans").getAsJsonObject("transActu").get("modTrans").asString)
        // The environment travels as the ENVIRN request header, not in the body.
        assertEquals("ESSAI", sent.headers["ENVIRN"])
        assertTrue(sent.errors.toString(), sent.verified)
    }

    /** The sale's tax amounts (GST and QST on two sodas, 5.00) and the employee who made it (the passcode's Marie Tremblay). */
    private fun assertSale(tx: JsonObject) {
        // 5.00 × 5 % = 0.25 GST, and 5.00 × 9.975 % = 0.49875, rounded to 0.50 QST. Both are sent
        // in the signed, zero-padded form.
        assertEquals(listOf("+000000000.25", "+000000000.50"), listOf("TPS", "TVQ").map { tx.getAsJsonObject("mont").get(it).asString })
        assertEquals("Marie Tremblay", tx.get("nomUtil").asString)
    }

    @Test
    fun cashSaleSendsASignedTransactionAndTheReceiptShowsItsQrCode() {
        // payTwoSodasInCash returns the activity left showing after payment, which replaces home.
        home = PaidCart.payTwoSodasInCash()
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
        val sent = WebSrm.got("transaction").single()
        assertTrue(sent.errors.toString(), sent.verified)
        assertSale(sent.body.getAsJsonObject("reqTrans").getAsJsonObject("transActu"))
        // The safe call covers the time before the backend's state has any mevReceipts array.
        TestSupport.waitUntil { PosBackend.state.getAsJsonArray("mevReceipts")?.size() == 1 }
        val receipt = PosBackend.state.getAsJsonArray("mevReceipts")[0].asJsonObject
        // The receipt recorded in the backend is tied to the transaction by its noTrans.
        assertEquals(sent.body.getAsJsonObject("reqTrans").getAsJsonObject("transActu").get("noTrans").asString, receipt.get("Mev_NoTrans").asString)
        // asString on the JSON boolean was_Offline gives "false": the sale went out while online.
        assertEquals(listOf("Marie Tremblay", "false"), listOf("Mev_UserName", "was_Offline").map { receipt.get(it).asString })
        assertTrue(HomeActivity.appPreferences.getString("MEV_QRCODE", "").length > 100)
    }

    @Test
    fun cashSaleOnADeviceWritingDecimalCommasSendsItsTaxes() {
        // French (Canada) number formatting writes 0,25 where the amounts sent need 0.25.
        val format = Locale.getDefault(Locale.Category.FORMAT)
        // Only the FORMAT category is switched, which is the one number formatting reads. finally
        // restores it so later tests run with the original locale.
        Locale.setDefault(Locale.Category.FORMAT, Locale.CANADA_FRENCH)
        try {
            home = PaidCart.payTwoSodasInCash()
            TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
            assertSale(WebSrm.got("transaction").single().body.getAsJsonObject("reqTrans").getAsJsonObject("transActu"))
        } finally {
            Locale.setDefault(Locale.Category.FORMAT, format)
        }
    }

    @Test
    fun saleOfABusinessWithMevOffMakesNoWebSrmCall() {
        // MEV is turned off in the backend's state after login, so only the sale that follows sees
        // it off.
        PosBackend.state.getAsJsonObject("business").addProperty("quebec_Mev_IsOn", false)
        // Clears the requests logged so far, including the login's enrolment, so any entry left
        // afterwards came from this sale.
        WebSrm.requests.clear()
        home = PaidCart.payTwoSodasInCash()
        TestSupport.waitUntil { PosBackend.state.getAsJsonArray("orders").last().asJsonObject.get("fully_Paid").asBoolean }
        assertEquals(listOf<WebSrm.Got>(), WebSrm.requests)
        // With MEV off, the backend is not asked to update its latest MEV record either.
        assertEquals(0, PosBackend.got("UpdateLatestMEV").size)
    }

    @Test
    fun saleWhileOfflineGoesToWebSrmWhenTheNetworkReturns() {
        val settings = PreferenceManager.getDefaultSharedPreferences(home)
        // Both server URLs are saved so they can be put back once the offline part is done.
        val servers = listOf("WEBSRM_URL", "BASE_URL").associateWith { settings.getString(it, "") }
        // Checkout happens while online. Only the payment itself is made offline.
        home = PaidCart.checkoutTwoSodas()
        // Points both servers at port 1 on the loopback address, which the app's calls cannot
        // reach. commit writes at once so the probe below sees it.
        servers.keys.forEach { settings.edit().putString(it, "https://127.0.0.1:1/").commit() }
        // Without this the app would not probe again and would still think it is online.
        networkChanges()
        TestSupport.waitUntil { BaseActivity.isInternetActive.value == false }
        PaidCart.press(R.id.b_cash)
        PaidCart.press(R.id.mb_payNowBtn)
        // The queued batch is a JSON array kept in the MEV_TX_CACHE preferences. null means
        // nothing is waiting.
        val queued = { home.getSharedPreferences("MEV_TX_CACHE", 0).getString("OldBatchtransLotList", null) }
        TestSupport.waitUntil { queued() != null }
        val lot = JsonParser.parseString(queued())
        // Exactly one transaction, this sale, waits in the batch.
        assertEquals(1, lot.asJsonArray.size())
        assertSale(lot.asJsonArray[0].asJsonObject)
        // While offline the backend gets no MEV receipt update.
        assertEquals(0, PosBackend.got("UpdateMevRecipt").size)
        servers.forEach { (key, url) -> settings.edit().putString(key, url).commit() }
        networkChanges()
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").isNotEmpty() }
        val sent = WebSrm.got("transaction").single()
        assertTrue(sent.errors.toString(), sent.verified)
        // Once back online the whole queued array goes out unchanged as the request's transLot.
        assertEquals(lot, sent.body.getAsJsonObject("reqTrans").getAsJsonArray("transLot"))
        // The queue is cleared only after the batch is sent, and then the backend records the one
        // receipt.
        TestSupport.waitUntil { queued() == null && PosBackend.state.getAsJsonArray("mevReceipts")?.size() == 1 }
    }

    @Test
    fun mevPageExportsThenClearsTheLogsOfARefusedTransaction() {
        // A WEB-SRM that holds no record of this device refuses its transactions.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("WEBSRM_URL", WebSrm.start()).commit()
        refund()
        assertTrue(WebSrm.got("transaction").single().errors.isNotEmpty())
        val page = mevPage()
        val downloads = shadowOf(home.contentResolver)
        // Each stream is registered under a Downloads URI ending in 1 or 2, so the bytes of the
        // two exports, inserted in that order, land in files[0] and files[1].
        val files = (1..2).map { n -> ByteArrayOutputStream().also { downloads.registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/$n"), it) } }
        page.findViewById<View>(R.id.btnExportErrors).performClick()
        page.findViewById<View>(R.id.btnExportAlltimeErrors).performClick()
        // The exports' display names, cut before the first underscore, name the error-key log
        // first and the payload log second.
        assertEquals(listOf("ErrorKeysLogs", "ErrorPayloads"), downloads.insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).substringBefore('_') })
        assertTrue(files[0].toString(), files[0].toString().contains("Appareil 5000-0000-0001 inconnu"))
        assertTrue(files[1].toString(), files[1].toString().contains("retourTrans"))
        page.findViewById<View>(R.id.btnClearAlltimeErrors).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(false, File(home.filesDir, "error_payloads.log").exists())
        // Clearing removes both the payload log file and the stored set of error keys.
        assertEquals(null, home.getSharedPreferences("ErrorMessage", 0).getStringSet("ErrorKeysLogs", null))
    }

    /** The tablet's network changes: the system calls the app's network callbacks, and the app probes the backend. */
    private fun networkChanges() =
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

    /** Opens Orders and refunds a paid order in full (a swipe, then Full refund), by default the seed's 2001; waits for its WEB-SRM transaction. */
    private fun refund(number: String = "2001") {
        // Counting first lets the wait finish on one more transaction even when earlier tests in
        // the same run already sent some.
        val sent = WebSrm.got("transaction").size
        swipeOrder(number)
        dialogClick(R.id.b_fullRefund)
        TestSupport.waitUntil(30_000) { WebSrm.got("transaction").size > sent }
    }

    /** Opens Orders and swipes the seed's paid order [number] (2001: a burger and a soda, paid in cash): its refund dialog shows. */
    private fun swipeOrder(number: String = "2001") {
        // Adapter position 1 of the navigation bar is the Orders tab.
        home.binding.rvNavigationBtn.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        TestSupport.waitUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? OrdersFragment)?.ordersList?.isNotEmpty() == true }
        val orders = home.supportFragmentManager.findFragmentById(R.id.container) as OrdersFragment
        val list = orders.requireView().findViewById<RecyclerView>(R.id.rv_orderList)
        // indexOfFirst gives -1 when no listed order has that number.
        TestSupport.swipe(list, orders.ordersList.indexOfFirst { it.kitchenOrder_OrderNumber == number })
    }

    /** Opens Profile, then its MEV page. */
    private fun mevPage(): View {
        home.findViewById<View>(R.id.ll_profileLayout).performClick()
        idle()
        val profile = home.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().requireView()
        // Adapter position 6 of Profile's navigation list opens the MEV page.
        profile.findViewById<RecyclerView>(R.id.rv_navigationBtn).findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        idle()
        return profile
    }

    private fun dialogClick(id: Int) {
        // Always the newest dialog: a helper that opens a second dialog must be followed by a
        // click on that one.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Advances the main looper's clock by two seconds and runs every task that falls due within
     * it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}
