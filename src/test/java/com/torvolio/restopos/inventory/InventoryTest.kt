/*
 * Drives the inventory-label screen end to end under Robolectric against the test backend. Each
 * test logs in as POS, mounts a new InventoryFragment in HomeActivity's container, and then works
 * through view clicks and the sheets and dialogs it finds by tag in the fragment's child manager.
 * Helpers read texts, visibility and RecyclerView rows. `until` moves the fake clock in 100 ms
 * steps wherever the print loop must advance. Labels drawn in the preview are decoded with ZXing.
 * Printing is checked with no printer, where copies go to the offline store, and with a
 * ServerSocket that acts as a network printer.
 */
package com.torvolio.restopos.inventory

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.inventory.InventoryFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The inventory-labels screen on the seed menu. Nothing in the app's navigation opens it, so it is
 * hosted in HomeActivity's container the way the other screens are shown. No printer is connected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InventoryTest {
    /**
     * Hosts every fragment transaction and serves as the context for reading the offline print
     * store.
     */
    private lateinit var home: HomeActivity
    /**
     * Reassigned whenever the screen is reopened or restored, and every helper reads views through
     * it, so it must always point at the fragment now shown.
     */
    private lateinit var screen: InventoryFragment

    /**
     * Runs before each test; the backend must be up before logging in, and the screen can open
     * only once HomeActivity exists.
     */
    @Before
    fun login() {
        TestSupport.startBackend()
        home = TestSupport.loginAsPos()
        screen = open()
    }

    /** Runs the main looper with the clock moving on (the print loop spaces its labels) until [done]. */
    private fun until(done: () -> Boolean) =
        TestSupport.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /**
     * commitNow runs the replace at once, so the fragment's view exists when this returns. Each
     * call builds a new instance, which the reopen checks rely on.
     */
    private fun open(): InventoryFragment = InventoryFragment().also {
        home.supportFragmentManager.beginTransaction().replace(R.id.container, it).commitNow()
    }

    /**
     * The condition holds at once, so waitUntil acts only as a settle step that lets the click
     * take effect before the next read.
     */
    private fun click(id: Int) = screen.requireView().findViewById<View>(id).performClick().also { TestSupport.waitUntil { true } }

    private fun text(id: Int) = screen.requireView().findViewById<TextView>(id).text.toString()

    private fun visible(id: Int) = screen.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Returns only laid-out children, not every adapter item, so an item scrolled out of view is
     * missing from the list.
     */
    private fun rows(id: Int): List<View> = screen.requireView().findViewById<RecyclerView>(id).let { rv ->
        TestSupport.waitUntil { true }
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun names() = rows(R.id.rvInventoryItems).map { it.findViewById<TextView>(R.id.tvInventoryItemName).text.toString() }

    /** The view of the sheet or dialog the screen shows under [tag]. */
    private fun shown(tag: String): View {
        // Waits for the fragment under the tag to be a DialogFragment whose dialog is showing; the
        // cast and the two !! below depend on that.
        TestSupport.waitUntil { (screen.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        // Returns the decor view so callers can find the sheet's or dialog's views by id, whatever
        // its layout.
        return (screen.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    }

    /** Taps [name] in the grid and applies its options sheet after [edit]. */
    private fun pick(name: String, edit: View.() -> Unit = {}) {
        // Throws NoSuchElementException if no bound row carries exactly that name.
        rows(R.id.rvInventoryItems).first { it.findViewById<TextView>(R.id.tvInventoryItemName).text == name }.performClick()
        val sheet = shown("InventoryPrintOptionsBottomSheet")
        // The edit runs on the sheet's view, so tap and type look up ids inside the sheet, not in
        // the screen.
        sheet.edit()
        sheet.findViewById<View>(R.id.btnApply).performClick()
        TestSupport.waitUntil { true }
    }

    /**
     * Gives one info string per cart row, in display order; the tests compare whole lists, so both
     * order and count matter.
     */
    private fun cartInfo() = rows(R.id.rvInventoryCart).map { it.findViewById<TextView>(R.id.tvCartItemInfo).text.toString() }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens the preview and returns the label it draws. */
    private fun preview(): Bitmap {
        click(R.id.btnInventoryPreview)
        val dialog = shown("InventoryLabelPreviewDialog")
        // The preview must hold a BitmapDrawable; any other drawable makes this cast throw.
        return (dialog.findViewById<ImageView>(R.id.ivLabelPreview).drawable as BitmapDrawable).bitmap
    }

    /** Two copies of one label, confirmed in the preview: the print queue starts. */
    private fun printTwoLabels() {
        click(R.id.btnStartSessionOverlay)
        // A pick starts at one copy (two plus taps give 3 labels in the grid test), so one tap
        // here makes two.
        pick("Classic Burger") { tap(R.id.btnPlusCopies) }
        preview()
        shown("InventoryLabelPreviewDialog").tap(R.id.btnPreviewPrintNow)
    }

    private fun decode(label: Bitmap): String {
        // getPixels fills the array row by row with a stride equal to the width, so a 100x50 label
        // gives 5000 ARGB ints, the layout RGBLuminanceSource expects.
        val pixels = IntArray(label.width * label.height).also { label.getPixels(it, 0, label.width, 0, 0, label.width, label.height) }
        // MultiFormatReader tries every format it knows, so this one call reads both the barcode
        // and the QR form of a label; decode throws NotFoundException when it finds no code.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(label.width, label.height, pixels)))).text
    }

    /**
     * A started session and the picked item both survive a new fragment instance, so they are kept
     * outside it. Reset clears both and brings back the start overlay.
     */
    @Test
    fun sessionStartsResetsAndIsRestoredAfterRestart() {
        assertTrue(visible(R.id.inventoryStartOverlay))
        click(R.id.btnStartSessionOverlay)
        assertTrue(!visible(R.id.inventoryStartOverlay))
        pick("Classic Burger")
        screen = open()
        assertEquals("1 selected", text(R.id.tvInventorySelectedCount))
        assertTrue(!visible(R.id.inventoryStartOverlay))
        click(R.id.btnInventoryReset)
        assertTrue(visible(R.id.inventoryStartOverlay))
        screen = open()
        assertEquals("0 selected", text(R.id.tvInventorySelectedCount))
        assertTrue(visible(R.id.inventoryStartOverlay))
    }

    /**
     * Category tabs filter the grid and the search field narrows it further. Copies count toward
     * both the total and the item's badge.
     */
    @Test
    fun picksFromTheGridByCategoryAndSearchIntoACartWithCopies() {
        click(R.id.btnStartSessionOverlay)
        assertEquals(listOf("Classic Burger", "Veggie Burger", "Fries"), names())
        val tabs = screen.requireView().findViewById<RecyclerView>(R.id.rvInventoryCategories)
        tabs.scrollToPosition(1)
        // The tab's holder may not exist until the clock moves and layout runs, so the test waits
        // before clicking it.
        until { tabs.findViewHolderForAdapterPosition(1) != null }
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("Coffee", "Soda", "Orange Juice"), names())
        // The search text is all digits and matches none of the item names, so the filter must
        // also match on a code.
        screen.requireView().findViewById<EditText>(R.id.etInventorySearch).setText("0000000002023")
        assertEquals(listOf("Soda"), names())
        // One starting copy plus two taps gives 3 labels.
        pick("Soda") { tap(R.id.btnPlusCopies); tap(R.id.btnPlusCopies) }
        assertEquals("Total labels: 3", text(R.id.tvInventoryTotalLabels))
        // The minus on the cart row lowers the copies from 3 to 2, and the grid badge follows.
        rows(R.id.rvInventoryCart).single().tap(R.id.btnCartMinus)
        assertEquals("Total labels: 2", text(R.id.tvInventoryTotalLabels))
        assertEquals("x2", rows(R.id.rvInventoryItems).single().findViewById<TextView>(R.id.tvSelectedBadge).text)
    }

    /**
     * Choices applied in the style sheet become the defaults for items picked afterwards. The cart
     * info joins code type, code source and size with bullets.
     */
    @Test
    fun defaultLabelStyleAppliesToTheItemsPickedAfter() {
        click(R.id.btnStartSessionOverlay)
        click(R.id.btnInventorySettings)
        val style = shown("InventoryLabelStyleBottomSheet")
        style.tap(R.id.rbDefaultItemBarcode)
        style.tap(R.id.rbDefaultQr)
        style.tap(R.id.btnPresetLarge)
        style.tap(R.id.btnApplyStyle)
        pick("Classic Burger")
        assertEquals(listOf("QR \u2022 Item code \u2022 70x40mm"), cartInfo())
    }

    /**
     * Options set on one item leave the next item at the defaults, and reopening an item's sheet
     * shows the choices saved for it.
     */
    @Test
    fun printOptionsAreSetPerItem() {
        click(R.id.btnStartSessionOverlay)
        pick("Classic Burger") { tap(R.id.rbQrCode); tap(R.id.btnFitPaperWidth); type(R.id.etLabelHeight, "150") }
        pick("Fries")
        assertEquals(listOf("QR \u2022 Store code \u2022 80x80mm", "Barcode \u2022 Store code \u2022 50x30mm"), cartInfo())
        // The check runs inside the sheet before Apply, and applying with no edits leaves the item
        // as it was.
        pick("Classic Burger") { assertTrue(findViewById<RadioButton>(R.id.rbQrCode).isChecked) }
    }

    /**
     * The preview is refused with a list of items that lack a store barcode. Once only coded items
     * remain, the drawn label decodes to the same value in both barcode and QR form.
     */
    @Test
    fun missingBarcodeIsListedBeforePreviewAndThePreviewDrawsScannableCodes() {
        click(R.id.btnStartSessionOverlay)
        pick("Veggie Burger")
        click(R.id.btnInventoryPreview)
        // The issue list is a plain AlertDialog, not a tagged fragment, so it is taken from
        // Robolectric's latest dialog.
        val issues = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Veggie Burger is missing store barcode.", issues.findViewById<TextView>(android.R.id.message)!!.text)
        issues.dismiss()
        // Veggie Burger is removed so that the next preview is not refused.
        rows(R.id.rvInventoryCart).single().tap(R.id.btnCartRemove)
        pick("Classic Burger")
        val label = preview()
        // FileOutputStream throws FileNotFoundException if target/ does not exist in the working
        // directory.
        File("target/inventory-label-preview.png").outputStream().use { label.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals("0000000001019", decode(label))
        // Cancel closes the preview without printing, so the item can be changed and previewed
        // again.
        shown("InventoryLabelPreviewDialog").tap(R.id.btnPreviewCancel)
        pick("Classic Burger") { tap(R.id.rbQrCode) }
        assertEquals("0000000001019", decode(preview()))
    }

    /**
     * With no printer, the labels go to the offline store and stay in the cart. Printing again
     * queues the same copies, and Retry Issues reopens the preview.
     */
    @Test
    fun withoutAPrinterTheLabelsAreKeptForLaterAndOfferedForRetry() {
        printTwoLabels()
        until { text(R.id.tvInventoryProcessingTitle) == "Completed with Issues" }
        assertEquals("Processed 2 of 2 labels.\nOffline queued: 2 \u2022 Failed: 0", text(R.id.tvInventoryProcessingMessage))
        // The store holds one entry per copy.
        assertEquals(2, Utils.getUnPrintedDataFromLocalStorage(home).size)
        click(R.id.btnInventoryCancel)
        // Printed again from the cart, still without a printer: the two requeued copies, not 2 + 2.
        click(R.id.btnInventoryPrintSelected)
        shown("InventoryLabelPreviewDialog").tap(R.id.btnPreviewPrintNow)
        until { text(R.id.tvInventoryProcessingTitle) == "Completed with Issues" }
        assertEquals("Processed 2 of 2 labels.\nOffline queued: 2 \u2022 Failed: 0", text(R.id.tvInventoryProcessingMessage))
        assertEquals("Total labels: 2", text(R.id.tvInventoryTotalLabels))
        click(R.id.btnInventoryCancel)
        // Selecting all issues and retrying opens the preview, and the cart stays as it was.
        click(R.id.btnInventoryRetryIssues)
        val retry = shown("InventoryRetryIssuesDialog")
        retry.tap(R.id.btnSelectAllIssues)
        retry.tap(R.id.btnRetrySelectedIssues)
        // This only waits for the preview to appear; the total below is read while the preview is
        // still open.
        shown("InventoryLabelPreviewDialog")
        assertEquals("Total labels: 2", text(R.id.tvInventoryTotalLabels))
    }

    /**
     * With a listener on the printing port, both labels print, nothing is queued offline and the
     * cart empties.
     */
    @Test
    fun labelsPrintOnTheNetworkPrinter() {
        // A printer on its own loopback address at the raw printing port, which keeps the ESC/POS bytes.
        val printer = ServerSocket(9100, 1, InetAddress.getByName("127.91.${(1..250).random()}.${(1..250).random()}"))
        // The accept thread writes to this buffer and the test thread reads it, so both sides lock
        // on it for each byte.
        val got = ByteArrayOutputStream()
        // Accepts a single connection and copies its bytes into got until that stream ends.
        thread { printer.accept().getInputStream().copyTo(object : OutputStream() {
            override fun write(b: Int) = synchronized(got) { got.write(b) }
        }) }
        // Passing the listener's own address makes the printer connect to this socket; the ready
        // flag is polled while the clock moves.
        HomeActivity.printerManager.connectNetworkPrinter(printer.inetAddress.hostAddress!!)
        until { PrinterServiceHolder.isPrinterReady }
        printTwoLabels()
        until { text(R.id.tvInventoryProcessingTitle) == "Printing Completed" }
        // PrinterServiceHolder is reached statically, so its state outlives this test; it is
        // marked lost here after the listener closes.
        printer.close()
        PrinterServiceHolder.markNetworkLost("test printer closed")
        assertEquals("Processed 2 of 2 labels.", text(R.id.tvInventoryProcessingMessage))
        // ISO-8859-1 maps each byte to one char, so the expected byte prefix can be compared as a
        // string.
        assertTrue(synchronized(got) { got.toString(Charsets.ISO_8859_1.name()) }.startsWith("\u001B@\u001Ba\u0001\u001Dv0"))
        assertEquals(0, Utils.getUnPrintedDataFromLocalStorage(home).size)
        assertEquals("Total labels: 0", text(R.id.tvInventoryTotalLabels))
    }

    /**
     * Pause changes its button to Resume at once, but the title reads Paused only after the clock
     * moves. Stop ends the run without queuing anything offline and keeps both copies in the cart.
     */
    @Test
    fun printingPausesStopsAndCancels() {
        printTwoLabels()
        click(R.id.btnInventoryPause)
        assertEquals("Resume", text(R.id.btnInventoryPause))
        until { text(R.id.tvInventoryProcessingTitle) == "Paused" }
        click(R.id.btnInventoryStop)
        until { text(R.id.tvInventoryProcessingTitle) == "Stopped" }
        assertEquals(0, Utils.getUnPrintedDataFromLocalStorage(home).size)
        click(R.id.btnInventoryCancel)
        assertTrue(!visible(R.id.inventoryProcessingOverlay))
        assertEquals("Selection mode is active. Tap items to add/remove labels.", text(R.id.tvInventoryStatusMessage))
        assertEquals("Total labels: 2", text(R.id.tvInventoryTotalLabels))
    }

    /**
     * A copy handled while offline stays queued and in the cart even though the next copy prints,
     * so the run ends with issues and Retry is offered.
     */
    @Test
    fun aCopyKeptOfflineIsStillOfferedForRetryWhenALaterCopyPrinted() {
        // This uses a different second octet from the other printer test (92 against 91), so the
        // two never bind the same address at port 9100.
        val printer = ServerSocket(9100, 1, InetAddress.getByName("127.92.${(1..250).random()}.${(1..250).random()}"))
        // runCatching swallows the exception raised when close() ends a pending accept or read.
        // The bytes are discarded because only the on-screen outcome is checked.
        thread { runCatching { printer.accept().getInputStream().copyTo(OutputStream.nullOutputStream()) } }
        printTwoLabels()
        // Label 1 goes out while no printer is connected; the clock stops before label 2 is due.
        TestSupport.waitUntil {
            // Steps of 10 ms, finer than until's 100 ms, so the loop can be caught just after
            // label 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Either message means label 1 has been handled.
            text(R.id.tvInventoryProcessingMessage).let { it.startsWith("Queued label 1") || it.startsWith("Processed 1") }
        }
        // One entry in the offline store confirms that label 1 was queued rather than printed.
        TestSupport.waitUntil { Utils.getUnPrintedDataFromLocalStorage(home).size == 1 }
        // Pausing holds label 2 while the printer connects; the second click on the same button
        // resumes.
        click(R.id.btnInventoryPause)
        HomeActivity.printerManager.connectNetworkPrinter(printer.inetAddress.hostAddress!!)
        until { PrinterServiceHolder.isPrinterReady }
        click(R.id.btnInventoryPause)
        until { text(R.id.tvInventoryProcessingTitle).let { it == "Printing Completed" || it == "Completed with Issues" } }
        printer.close()
        PrinterServiceHolder.markNetworkLost("test printer closed")
        // Of 2 processed labels, one was queued offline, so the run completes with issues.
        assertEquals("Processed 2 of 2 labels.\nOffline queued: 1 \u2022 Failed: 0", text(R.id.tvInventoryProcessingMessage))
        assertEquals("Completed with Issues", text(R.id.tvInventoryProcessingTitle))
        assertTrue(visible(R.id.btnInventoryRetryIssues))
        // Only the offline copy is left in the cart.
        assertEquals("Total labels: 1", text(R.id.tvInventoryTotalLabels))
    }

    /** The screen saved and restored, as after a process restore, with [tag] open: it closes, no crash. */
    private fun restoreWith(tag: String) {
        // The saved state includes the child fragments, so the sheet or dialog under the tag comes
        // back with the new instance. The wait then checks that it removes itself.
        val state = home.supportFragmentManager.saveFragmentInstanceState(screen)
        // setInitialSavedState must be called before the fragment is added, which is why it comes
        // before the transaction below.
        screen = InventoryFragment().also { it.setInitialSavedState(state) }
        home.supportFragmentManager.beginTransaction().replace(R.id.container, screen).commitNow()
        TestSupport.waitUntil { screen.childFragmentManager.findFragmentByTag(tag) == null }
    }

    /**
     * Each of the four tagged sheets and dialogs is open at a restore, and each must be gone after
     * it.
     */
    @Test
    fun sheetsAndDialogsOpenWhenTheScreenIsRestoredCloseThemselves() {
        click(R.id.btnStartSessionOverlay)
        click(R.id.btnInventorySettings)
        shown("InventoryLabelStyleBottomSheet")
        restoreWith("InventoryLabelStyleBottomSheet")
        click(R.id.btnStartSessionOverlay)
        // A plain row click rather than pick, so the options sheet is still open when the screen
        // is restored.
        rows(R.id.rvInventoryItems).first { it.findViewById<TextView>(R.id.tvInventoryItemName).text == "Classic Burger" }.performClick()
        shown("InventoryPrintOptionsBottomSheet")
        restoreWith("InventoryPrintOptionsBottomSheet")
        preview()
        restoreWith("InventoryLabelPreviewDialog")
        click(R.id.btnInventoryPrintSelected)
        shown("InventoryLabelPreviewDialog").tap(R.id.btnPreviewPrintNow)
        // No printer is connected, so the run ends with issues and Retry Issues has entries to
        // offer.
        until { text(R.id.tvInventoryProcessingTitle) == "Completed with Issues" }
        click(R.id.btnInventoryCancel)
        click(R.id.btnInventoryRetryIssues)
        shown("InventoryRetryIssuesDialog")
        restoreWith("InventoryRetryIssuesDialog")
    }
}
