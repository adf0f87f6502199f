/*
 * Robolectric tests of HomeActivity after a POS login, covering the face-lock passcode dialog, the
 * closing-time cover, the cash register dialog, switching business and the navigation list. start
 * restarts PosBackend, lets a test edit its state before login and makes the lock screen the first
 * screen. passcode then submits a code and waits for the backend reply to be handled. Several
 * checks read HomeActivity's static businessB1 and appPreferences directly, and every test ends by
 * idling the main looper for a second.
 */
package com.torvolio.restopos.home

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.AppRemovedLogoutService
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.GiftCards.GiftCardFragment
import com.torvolio.restopos.ui.activity.home.fragment.NewOrderFragment
import com.torvolio.restopos.ui.activity.home.fragment.delivery.DeliveryFragment
import com.torvolio.restopos.ui.activity.home.fragment.home.HomeFragment
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.ProfileFragment
import com.torvolio.restopos.ui.activity.home.fragment.tables.TablesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The POS main screen after a POS login: employee log-in, cash register, switch business, navigation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class HomeActivityTest {
    /** Logs in at the launcher once [seed] has changed the backend's state. */
    private fun start(seed: (JsonObject) -> Unit = {}): HomeActivity {
        TestSupport.startBackend()
        // seed gets the live state object, so its edits are what the app reads during login.
        seed(PosBackend.state)
        // A fresh start: the lock screen comes first.
        HomeActivity.newOrderScreenOn = true
        // Returns the activity that the login opens.
        return TestSupport.loginAsPos()
    }

    /** The pending frames are drawn, so that the next login can close this POS. */
    @After
    fun drawPendingFrames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** An employee types a passcode in the face-lock dialog that covers the POS. */
    private fun passcode(home: HomeActivity, code: String) {
        // The count taken before typing lets the wait tell this code's request apart from earlier
        // ones.
        val asked = PosBackend.got("GetEmployeeInfoByPasscode").size
        // Only the text is set; the dialog submits the passcode by itself, with no button press.
        home.alertFaceDialog.findViewById<EditText>(R.id.pinview).setText(code)
        // Waits both for the new request and for the progress bar to hide, so the reply has been
        // handled when this returns.
        TestSupport.waitUntil { PosBackend.got("GetEmployeeInfoByPasscode").size > asked && home.findViewById<View>(R.id.progressBar).visibility == View.GONE }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Rows exist only after a measure and layout at exact bounds; getChildAt counts laid-out
        // children, which matches adapter positions only while every row up to that one fits in
        // the 2000 px height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list.getChildAt(position)
    }

    private fun screen(home: HomeActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.container)

    private fun titles(home: HomeActivity): List<String> {
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // Reads every navigation row's label, so the titles follow the logged-in employee's
        // language.
        return (0 until nav.adapter!!.itemCount).map { row(nav, it).findViewById<TextView>(R.id.tvButtonName).text.toString() }
    }

    /**
     * A wrong passcode keeps the dialog open and clears the field; a known one closes it, shows
     * that employee's name and labels the navigation in French, and the lookup sends POS_ID 1.
     */
    @Test
    fun employeeLogsInByPasscodeInTheirLanguage() {
        val home = start()
        assertTrue(home.alertFaceDialog.isShowing)
        passcode(home, "999999")
        assertTrue(home.alertFaceDialog.isShowing)
        assertEquals("", home.alertFaceDialog.findViewById<EditText>(R.id.pinview).text.toString())

        passcode(home, "567890")
        assertEquals(false, home.alertFaceDialog.isShowing)
        assertEquals("Luc", home.findViewById<TextView>(R.id.tv_userName).text.toString())
        TestSupport.waitUntil { titles(home).first() == "Accueil" }
        assertEquals("1", PosBackend.got("GetEmployeeInfoByPasscode").last().param("POS_ID"))
    }

    /** HomeActivity starts AppRemovedLogoutService, which logs the employee out when the app is removed from Recents. */
    @Test
    fun removingTheAppFromRecentsLogsTheEmployeeOut() {
        val home = start()
        passcode(home, "123456")
        // Pulls started-service intents one by one until the logout service's intent appears; the
        // sequence ends at the first null, and first then throws.
        val started = generateSequence { shadowOf(home).nextStartedService }.first { it.component?.className == AppRemovedLogoutService::class.java.name }
        // The service is built from the intent HomeActivity really started, then created, started
        // and told its task was removed.
        Robolectric.buildService(AppRemovedLogoutService::class.java, started).create().startCommand(0, 1).get().onTaskRemoved(null)
        // The stored employee login data is left empty.
        assertEquals("", HomeActivity.appPreferences.getString("Emp_LoginData"))
    }

    /** With the closing-time lock on, a closed business's POS is covered and takes no touches, the passcode dialog included. */
    @Test
    fun aClosedBusinessTakesNoTouches() {
        // Open from 08:00 until midnight closes it at once.
        val home = start { it.getAsJsonObject("business").apply { addProperty("business_LockPOSOnCloseTime", true); addProperty("business_Close_Time", "00:00:00") } }
        // The cover announces the closed state, and the passcode dialog is not shown over it.
        val cover = home.findViewById<TextView>(R.id.viewNoClick2)
        assertEquals("Business Closed", cover.text.toString())
        assertEquals(false, home.alertFaceDialog.isShowing)
        val orders = home.findViewById<RecyclerView>(R.id.rv_navigationBtn).getChildAt(1)
        // Window coordinates of the Orders navigation row (child 1); the touch lands 20 px inside
        // its corner.
        val at = IntArray(2).also { orders.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down and an up sent through the window's decor view, as a finger tap would arrive,
            // so the cover has the chance to take them.
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + 20f, at[1] + 20f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The tap leaves the screen unchanged.
        assertTrue(screen(home) is NewOrderFragment)
    }

    /** A POS left open is covered at the closing time and asks for a passcode again at the opening time. */
    @Test
    fun theLockFollowsTheHoursWhileThePosStaysOpen() {
        // Open from 00:00:00 to 23:59:59 counts as open at any time of day, so the passcode dialog
        // shows at first.
        val home = start { it.getAsJsonObject("business").apply { addProperty("business_LockPOSOnCloseTime", true); addProperty("business_Open_Time", "00:00:00"); addProperty("business_Close_Time", "23:59:59") } }
        val cover = home.findViewById<TextView>(R.id.viewNoClick2)
        assertTrue(home.alertFaceDialog.isShowing)
        // The app reads the device's clock, which the looper's clock does not move: the hours are set past it instead.
        HomeActivity.businessB1 = HomeActivity.businessB1.copy(business_Close_Time = "00:00:00")
        // Advancing the looper by a full day runs any timed check the activity has posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
        assertEquals(View.VISIBLE, cover.visibility)
        assertEquals(false, home.alertFaceDialog.isShowing)
        // Restoring the hours reopens the business: the cover hides and the passcode is asked for
        // again.
        HomeActivity.businessB1 = HomeActivity.businessB1.copy(business_Close_Time = "23:59:59")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
        assertEquals(View.GONE, cover.visibility)
        assertTrue(home.alertFaceDialog.isShowing)
    }

    /**
     * With automatic opening on, a register dialog follows the passcode; the keypad presses 5, 0,
     * dot, 2, 5 to enter 50.25, and the backend must then hold one register for employee 1 with
     * that amount.
     */
    @Test
    fun cashRegisterOpensWithTheCountedCash() {
        val home = start { it.getAsJsonObject("business").addProperty("business_AutoOpenCashRegister", true) }
        passcode(home, "123456")
        val register = ShadowDialog.getLatestDialog()
        listOf(R.id.btn_5, R.id.btn_0, R.id.btn_dot, R.id.btn_2, R.id.btn_5).forEach { register.findViewById<View>(it).performClick() }
        register.findViewById<View>(R.id.mb_doneBtn).performClick()
        // Waits for the register request to finish and the dialog to close.
        TestSupport.waitUntil { !register.isShowing }
        // single fails unless exactly one register was opened.
        val opened = PosBackend.state.getAsJsonArray("cashRegisters").single().asJsonObject
        assertEquals(1, opened.get("employeeId").asInt)
        assertEquals(50.25, opened.get("cashAmount").asDouble, 0.001)
    }

    @Test
    fun switchBusinessShowsTheOtherRestaurant() {
        // The other business is a copy of the current one with a different id and name, offered
        // through otherBusinesses.
        val home = start { state ->
            val other = state.getAsJsonObject("business").deepCopy()
            other.addProperty("id", 12)
            other.addProperty("business_BrandName", "Café Torvolio")
            state.add("otherBusinesses", JsonArray().apply { add(other) })
        }
        passcode(home, "123456")
        assertEquals("Bistro Torvolio", home.findViewById<TextView>(R.id.tv_businessName).text.toString())
        home.findViewById<View>(R.id.ll_businessLayout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val businesses = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 of the business list holds the added business.
        assertEquals("Café Torvolio", row(businesses, 1).findViewById<TextView>(R.id.businessName).text.toString())
        // Tapping only selects the row; the switch button then applies it.
        row(businesses, 1).performClick()
        dialog.findViewById<View>(R.id.ll_switchButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Café Torvolio", home.findViewById<TextView>(R.id.tv_businessName).text.toString())
        assertEquals(12, HomeActivity.businessB1.id)
        // The stored selection is "1", which matches the tapped row's position, not the id 12.
        assertEquals("1", HomeActivity.appPreferences.getString("SELECTEDBUSINESS", "0"))
    }

    @Test
    fun navigationOpensEachScreen() {
        val home = start()
        passcode(home, "123456")
        // Six navigation entries; positions 1 to 5 are then checked against the fragment each
        // opens.
        assertEquals(listOf("Home", "Orders", "Table", "Discount", "Delivery", "Phone Order"), titles(home))
        assertTrue(screen(home) is NewOrderFragment)
        val nav = home.findViewById<RecyclerView>(R.id.rv_navigationBtn)
        // Position 3, labelled Discount, opens GiftCardFragment, and position 5, labelled Phone
        // Order, opens HomeFragment.
        listOf(
            1 to OrdersFragment::class.java, 2 to TablesFragment::class.java, 3 to GiftCardFragment::class.java,
            4 to DeliveryFragment::class.java, 5 to HomeFragment::class.java
        ).forEach { (position, type) ->
            row(nav, position).findViewById<View>(R.id.cl_contener).performClick()
            // Fragment swaps are posted, so the main looper runs before the container is checked.
            shadowOf(Looper.getMainLooper()).idle()
            // The expected class name is the assertion message, naming the entry that failed.
            assertTrue(type.simpleName, type.isInstance(screen(home)))
        }
        home.findViewById<View>(R.id.ll_profileLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen(home) is ProfileFragment)
    }
}
