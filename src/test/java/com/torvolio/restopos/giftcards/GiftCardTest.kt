/*
 * Robolectric tests of the gift-card screen, where each job (check balance, activate, recharge,
 * redeem, move, destroy) starts from a button and may ask for a confirm or an amount first. Every
 * job ends in a scan popup where a card string is typed. The tests then wait for the status text
 * and read balances and flags from PosBackend's giftCards state, looked up by the digit-only card
 * number, and count GiftCard requests through got(). login runs before every test on a fresh
 * backend, so balances start as the field comments give them. A test calls openGiftCards again
 * whenever it needs a newly created fragment.
 */
package com.torvolio.restopos.giftcards

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.GiftCardSettingsLocal
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.model.NewOrderResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The gift-card screen (navigation item 4) against the backend stand-in, which keeps each card's balance. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class GiftCardTest {
    private val live = "RHGIFT|6001000000000011|K7QX2P"      // active, 50.00
    private val empty = "RHGIFT|6001000000000029|M3TZ8A"     // new card, not active
    private val spare = "RHGIFT|6001000000000037|P9WD4C"     // active, 0.00
    /**
     * Set in login before each test; the navigation list, the fragment manager and the dialogs are
     * all reached through it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun login() {
        TestSupport.startBackend()
        home = TestSupport.loginAsPos()
    }

    private fun openGiftCards(): GiftCardFragment {
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // The activity lays the navigation rows out itself here, so the test only waits for the
        // holder at zero-based position 3, the gift-card row.
        TestSupport.waitUntil { nav.findViewHolderForAdapterPosition(3) != null }
        nav.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.cl_contener).performClick()
        // Returns the fragment the click placed in the container, so a second call yields a newly
        // created screen.
        return shown()
    }

    private inline fun <reified T : Fragment> shown(): T {
        // Commits pending fragment transactions at once, then polls in case the swap is posted
        // later; the reified T lets the is-check test the real type.
        home.supportFragmentManager.executePendingTransactions()
        TestSupport.waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is T }
        return home.supportFragmentManager.findFragmentById(R.id.container) as T
    }

    /**
     * first throws if no card has that number, so lookups use the plain digits the backend stores.
     */
    private fun card(number: String): JsonObject =
        PosBackend.state.getAsJsonArray("giftCards").map { it.asJsonObject }.first { it["cardNumber"].asString == number }

    private fun balance(number: String) = card(number)["balance"].asDouble

    private fun GiftCardFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun GiftCardFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** Types into the open scan popup and presses its button; returns the popup. */
    private fun scan(text: String): Dialog {
        // The popup opens only after the job's button or confirm step, so this waits until the
        // latest dialog contains the scan field.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etGiftCardScan) != null }
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<EditText>(R.id.etGiftCardScan).setText(text)
        popup.findViewById<View>(R.id.btnGiftScanContinue).performClick()
        // Returned so that errorAfter can wait for the dialog that follows it.
        return popup
    }

    /** Presses the positive button of the open confirm or amount dialog, after typing into its field if given. */
    private fun confirm(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The field is found by searching the dialog's view tree, since the test has no ID for it;
        // with a null text the field is left as it is.
        if (text != null) editText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Depth-first: returns the view itself if it is an EditText, otherwise the first EditText
     * found among its children in order, or null.
     */
    private fun editText(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    /** The message of the error dialog the screen shows after [popup]. */
    private fun errorAfter(popup: Dialog): String {
        // An identity comparison: waits until a newer dialog has replaced the popup as the latest
        // one.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog() !== popup }
        // The error text is read from the platform's standard message view of the alert dialog.
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun checkBalanceByScanPopup() {
        val screen = openGiftCards()
        screen.click(R.id.btnCheckBalance)
        scan(live)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Balance checked" }
        assertTrue(screen.text(R.id.tvGiftCardBalance).endsWith("50.00"))
        // One balance check must cost exactly one GiftCard request.
        assertEquals(1, PosBackend.got("GiftCard").size)
    }

    @Test
    fun activateEmptyCard() {
        val screen = openGiftCards()
        screen.click(R.id.btnActivateNewCard)
        scan(empty)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus).startsWith("Card activated") }
        assertTrue(card("6001000000000029")["isActive"].asBoolean)
        // Activation leaves the new card at a balance of 0.00.
        assertEquals(0.0, balance("6001000000000029"), 0.001)
    }

    /**
     * The recharge is first sold as a cart line; only once the order is recorded as paid can it be
     * loaded onto a card, and loading it clears the pending recharge.
     */
    @Test
    fun rechargeBoughtInTheCartOntoCard() {
        var screen = openGiftCards()
        screen.requireView().findViewById<EditText>(R.id.etGiftCardRechargeAmount).setText("25")
        // This click also switches to the cart, so shown fetches the HomeFragment now in the
        // container.
        screen.click(R.id.btnAddGiftCardRechargeToCart)
        val cart = shown<HomeFragment>()
        // single fails unless the cart holds exactly one recharge line.
        assertEquals(25.0, cart.orderArray.single { it.iTem_Name == "Gift card recharge" }.iTem_Price, 0.001)
        // The recharge is not taxed: the customer pays what the card gets.
        assertEquals("25.00", cart.finalTotal)
        // Every payment callback hands the paid order's reply to this.
        cart.saveNewOrderApiResponse(NewOrderResponse(true, "Order placed", payment_Status = "Paid", order_ID = 7, reciptID = 9))
        // Reopening creates a new fragment, which shows the paid recharge in its info text.
        screen = openGiftCards()
        assertTrue(screen.text(R.id.tvRechargeInfo).endsWith("25.00"))
        screen.click(R.id.btnRechargeCard)
        scan(live)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Card recharged successfully" }
        // The 50.00 already on the card plus the 25.00 recharge gives 75.00.
        assertEquals(75.0, balance("6001000000000011"), 0.001)
        assertEquals("Recharge not active", screen.text(R.id.tvRechargeInfo))
    }

    /**
     * The amount is entered before the scan; 50.00 minus 12.50 leaves 37.50, both on screen and in
     * the backend.
     */
    @Test
    fun redeemAmountFromCard() {
        val screen = openGiftCards()
        screen.click(R.id.btnRedeemCard)
        confirm("12.50")
        scan(live)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Card redeemed" }
        assertTrue(screen.text(R.id.tvGiftCardBalance).endsWith("37.50"))
        assertEquals(37.5, balance("6001000000000011"), 0.001)
    }

    @Test
    fun moveBalanceToNewCard() {
        val screen = openGiftCards()
        screen.click(R.id.btnMoveBalance)
        // The first scan names the card the balance leaves, the second the card that receives it;
        // the receiving card, inactive before, is activated by the move.
        scan(live)
        scan(empty)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Balance moved successfully" }
        assertEquals(0.0, balance("6001000000000011"), 0.001)
        assertEquals(50.0, balance("6001000000000029"), 0.001)
        assertTrue(card("6001000000000029")["isActive"].asBoolean)
    }

    /**
     * Destroying asks for a confirm before the scan; the card used here holds 0.00.
     */
    @Test
    fun destroyCardAfterConfirm() {
        val screen = openGiftCards()
        screen.click(R.id.btnDestroyCard)
        confirm()
        scan(spare)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Card destroyed" }
        assertTrue(card("6001000000000037")["isDestroyed"].asBoolean)
    }

    // Rules the jobs rest on: the scanner box, the card-number setting, refusals that leave balances as they were.

    @Test
    fun scannerBoxChecksBalanceAndClearsForTheNextScan() {
        val screen = openGiftCards()
        val box = screen.requireView().findViewById<EditText>(R.id.etGiftCardAutoScan)
        // The trailing carriage return and line feed are kept in the text, as a scanner may append
        // them, and the balance check must still succeed with them.
        box.setText("$live\r\n")
        // The keyboard's done action starts the balance check with no popup.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE)
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Balance checked" }
        assertTrue(screen.text(R.id.tvGiftCardBalance).endsWith("50.00"))
        // The box is emptied, ready for the next scan.
        assertEquals("", box.text.toString())
    }

    @Test
    fun cardNumberModeOnlyWhereTheSettingAllowsIt() {
        var screen = openGiftCards()
        // The card-number radio button stays disabled until the setting allows that mode.
        assertFalse(screen.requireView().findViewById<View>(R.id.rbCardNumber).isEnabled)
        // The POS settings page keeps the switch under this key.
        GiftCardSettingsLocal.setCardNumberModeAllowed(HomeActivity.appPreferences, true)
        // A fresh fragment reads the setting when it is created, so the screen is opened again
        // after the change.
        screen = openGiftCards()
        screen.click(R.id.btnCheckBalance)
        // Dashes and spaces in the typed number are dropped: the request carries the 16 plain
        // digits.
        scan("6001-0000 0000-0011")
        TestSupport.waitUntil { screen.text(R.id.tvGiftCardStatus) == "Balance checked" }
        assertTrue(screen.text(R.id.tvGiftCardBalance).endsWith("50.00"))
        assertEquals("6001000000000011", PosBackend.got("GiftCard").last().json()["cardNumber"].asString)
    }

    /**
     * Three refused jobs in a row: redeeming 60 from a 50.00 card, destroying a card that still
     * has a balance, and checking an inactive card; afterwards the active card still holds 50.00
     * and is not destroyed.
     */
    @Test
    fun refusalsLeaveBalances() {
        val screen = openGiftCards()
        screen.click(R.id.btnRedeemCard)
        confirm("60")
        // 60 is more than the 50.00 balance, so the redeem is refused.
        assertEquals("Insufficient balance", errorAfter(scan(live)))
        screen.click(R.id.btnDestroyCard)
        confirm()
        assertEquals("Card has balance; move it first", errorAfter(scan(live)))
        screen.click(R.id.btnCheckBalance)
        assertEquals("Gift card is not active", errorAfter(scan(empty)))
        assertEquals(50.0, balance("6001000000000011"), 0.001)
        assertFalse(card("6001000000000011")["isDestroyed"].asBoolean)
    }
}
