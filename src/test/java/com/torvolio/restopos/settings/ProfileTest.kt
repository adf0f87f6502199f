/*
 * Drives the profile area of HomeActivity: personal information, password, passcode and email
 * changes, the privacy and terms pages, POS settings, log out and exit. openProfile and
 * ProfileFragment.open are internal so that PrinterSetupTest can reach its printer page the same
 * way. Every test starts from openProfile, so the POS and the first seeded employee are logged in.
 * Changes are then checked both in the app and in PosBackend.state or in the requests PosBackend
 * recorded.
 */
package com.torvolio.restopos.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.chaos.view.PinView
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.GiftCardSettingsLocal
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.profile.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Logs the POS in and the seed's first employee (passcode 123456), then opens the profile from the employee header.
 */
internal fun openProfile(): Pair<HomeActivity, ProfileFragment> {
    TestSupport.startBackend()
    val home = TestSupport.loginAsPos()
    // Typing six digits into the PinView of the face-lock dialog logs in the employee whose
    // passcode matches.
    home.alertFaceDialog.findViewById<PinView>(R.id.pinview).setText("123456")
    // Waits until the login answer lands in HomeActivity.emp_LoginData with employee id 1.
    TestSupport.waitUntil { HomeActivity.emp_LoginData?.data?.id == 1 }
    home.findViewById<View>(R.id.ll_profileLayout).performClick()
    // Runs the fragment transaction posted by the header click, so findFragmentById can find the
    // profile.
    shadowOf(Looper.getMainLooper()).idle()
    // The cast fails the test if the container holds any other page.
    return home to home.supportFragmentManager.findFragmentById(R.id.container) as ProfileFragment
}

/** Taps the profile menu entry with this title; returns the page it shows. */
internal fun ProfileFragment.open(title: String): Fragment? {
    // Only the entries currently laid out as children are searched, and first throws when no child
    // has this title.
    val menu = requireView().findViewById<RecyclerView>(R.id.rv_navigationBtn)
    (0 until menu.childCount).map { menu.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvButtonName).text == title }.performClick()
    // Runs the child fragment transaction so that container2 holds the new page.
    shadowOf(Looper.getMainLooper()).idle()
    // May be null. Log out and Exit are tapped through this function and their result is not used.
    return childFragmentManager.findFragmentById(R.id.container2)
}

/** The profile area as the employee header of HomeActivity opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class ProfileTest {
    private lateinit var home: HomeActivity
    private lateinit var profile: ProfileFragment

    @Before
    fun logIn() {
        // Each test gets its own HomeActivity and ProfileFragment from a fresh login.
        openProfile().let { home = it.first; profile = it.second }
    }

    @After
    fun stop() = PosBackend.stop()

    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * Opens Login & Password, opens the password editor, types both values and submits. It returns
     * the page so the caller can go on to its passcode fields.
     */
    private fun changePassword(current: String, new: String) = profile.open("Login & Password")!!.apply {
        click(R.id.edit_password_btn)
        type(R.id.current_password_state, current)
        type(R.id.new_password_state, new)
        click(R.id.set_password_btn)
    }
    /**
     * The first employee in the backend's state, the one openProfile logs in. Its stored password
     * and passcode are what the tests check.
     */
    private fun employee() = PosBackend.state.getAsJsonArray("employees")[0].asJsonObject

    @Test
    fun personalInfoShowsTheEmployeeAndTheTaskScore() {
        // Personal Information is the page shown when the profile opens. The score is 42 / 45 =
        // 0.93333, shown with two decimals as 93.33%.
        val page = profile.requireView()
        assertEquals("Marie", page.findViewById<EditText>(R.id.et_fName).text.toString())
        assertEquals("marie@bistro.example", page.findViewById<EditText>(R.id.email_field).text.toString())
        // 42 tasks done of 45.
        assertEquals("93.33%", page.findViewById<TextView>(R.id.score_indicator).text.toString())
    }

    @Test
    fun passwordAndPasscodeChangeWithSixCharacters() {
        // The form takes codes of six characters exactly, as the seed's are.
        val page = changePassword("Mgr#01", "xyz789")
        // The backend stores the new password once the request completes, so its state is polled.
        TestSupport.waitUntil { employee().get("password").asString == "xyz789" }
        // The passcode fields are labelled as passcodes, not as the password's fields.
        assertEquals(listOf("Current Passcode :", "New Passcode :"), listOf(R.id.tv_currentPasscode, R.id.newPasscode).map { page.requireView().findViewById<TextView>(it).text.toString() })

        page.click(R.id.edit_passcode_btn)
        page.type(R.id.current_passcode_state, "123456")
        // Five digits: the form refuses the code with a toast. The single() below shows that only
        // the six-digit code is sent.
        page.type(R.id.new_passcode_state, "65432")
        page.click(R.id.set_passcode_btn)
        assertEquals("Password Must be of 6 digits", ShadowToast.getTextOfLatestToast())
        // Only the new code is retyped; the current passcode field still holds 123456.
        page.type(R.id.new_passcode_state, "654321")
        page.click(R.id.set_passcode_btn)
        // The stored passcode is polled for the same reason as the password above.
        TestSupport.waitUntil { employee().get("passcode").asString == "654321" }
        // The passwords and passcodes go in the request's body, out of its URL.
        assertEquals(listOf(setOf("EmployeeaccountId"), setOf("id", "businessId")),
            listOf("UpdateEmployeeInfoPassword", "UpdateEmployeeInfoByPasscode").map { PosBackend.got(it).single().query.keys })
        // The new passcode logs the employee in at the face-lock dialog.
        HomeActivity.emp_LoginData = null
        // Because emp_LoginData was cleared on the line above, the wait can pass only through a
        // login with the new passcode.
        home.alertFaceDialog.findViewById<PinView>(R.id.pinview).setText("654321")
        TestSupport.waitUntil { HomeActivity.emp_LoginData?.data?.id == 1 }
    }

    @Test
    fun aWrongCurrentPasswordShowsTheServersMessage() {
        // The stored password is changed so that neither the typed current password nor the new
        // one matches it.
        employee().addProperty("password", "abc123")
        changePassword("zzz999", "xyz789")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "The current password is wrong" }
        // The refused change leaves the stored password as it was.
        assertEquals("abc123", employee().get("password").asString)
    }

    @Test
    fun theEmailChangesWithTheCurrentPasswordAndShowsOnPersonalInformation() {
        val page = profile.open("Login & Password")!!
        page.click(R.id.email_edit_btn)
        page.type(R.id.email_text_field, "marie@resto.example")
        page.type(R.id.email_password_field, "zzz999")
        // The first attempt uses a wrong password, and the server's message comes back as a toast.
        page.click(R.id.set_email_password_btn)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "The current password is wrong" }
        // The second attempt uses the seed's password, the same one changePassword uses.
        page.type(R.id.email_password_field, "Mgr#01")
        page.click(R.id.set_email_password_btn)
        // The new email must reach the employee data the app keeps through
        // Utils.getEmployeeLoginData, which Personal Information then shows.
        TestSupport.waitUntil { Utils.getEmployeeLoginData(home)?.data?.account_Email == "marie@resto.example" }
        assertEquals("marie@resto.example", employee().get("account_Email").asString)
        val info = profile.open("Personal Information")!!.requireView()
        assertEquals("marie@resto.example", info.findViewById<EditText>(R.id.email_field).text.toString())
    }

    @Test
    fun privacyAndTermsPagesLoadInTheLanguageAndCountry() {
        val privacy = profile.open("Privacy Policy")!!.requireView().findViewById<WebView>(R.id.webView)
        // The first argument is the failure message, so a mismatch prints the URL that was loaded.
        assertTrue(shadowOf(privacy).lastLoadedUrl, shadowOf(privacy).lastLoadedUrl.contains("/Privacy?lang=en-CA&SoftID=5"))
        val terms = profile.open("Terms and Condition")!!.requireView().findViewById<WebView>(R.id.webView)
        assertTrue(shadowOf(terms).lastLoadedUrl.contains("/Terms?lang=en-CA"))
    }

    @Test
    fun posSettingsAreKeptWhereTheAppReadsThem() {
        val page = profile.open("POS Settings")!!.requireView()
        // Finds the spinner tagged with the preference key and selects the entry whose text is
        // value. idle then runs the selection listener.
        fun choose(key: String, value: String) = page.findViewWithTag<Spinner>(key).run {
            setSelection((0 until adapter.count).first { adapter.getItem(it) == value })
            shadowOf(Looper.getMainLooper()).idle()
        }
        choose(Constant.OnOffIndicatorsForCalories, "ON")
        choose("GiftCardAllowCardNumberMode", "ON")
        choose(Constant.RoundingDirectionForDecimal, "UP")
        choose(Constant.PrecisionForDecimal, "0.05")
        assertEquals("ON", HomeActivity.appPreferences.getString(Constant.OnOffIndicatorsForCalories))
        assertTrue(GiftCardSettingsLocal.isCardNumberModeAllowed(HomeActivity.appPreferences))
        // With UP and 0.05, 12.31 moves to the next multiple of 0.05, which is 12.35.
        assertEquals("12.35", Utils.customRound(home, 12.31))

        page.findViewById<EditText>(R.id.etSuggestionCash).setText("20")
        page.findViewById<Button>(R.id.btnAddSuggestionCash).performClick()
        // The suggestion is stored as a JSON array of amounts with two decimals, so 20 becomes
        // 20.00.
        assertEquals("[\"20.00\"]", HomeActivity.appPreferences.getString(Constant.CASHSUGGETION))

        // One connected client screen is seeded so the removal has something to clear.
        HomeActivity.networkConnectedDevices.value = mutableListOf("192.168.1.20")
        page.findViewById<Button>(R.id.btnRemoveClientScreens).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the dialog's positive button before the list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, HomeActivity.networkConnectedDevices.value!!.size)
    }

    @Test
    fun logOutCountsTheCashThenAsksForTheNextEmployee() {
        profile.open("Log out")
        val dialog = ShadowDialog.getLatestDialog()
        // The counted cash is entered in the log-out dialog.
        dialog.findViewById<EditText>(R.id.et_cash).setText("150")
        dialog.findViewById<View>(R.id.mb_doneBtn).performClick()
        // Log out stores an empty string as the employee login.
        TestSupport.waitUntil { HomeActivity.appPreferences.getString("Emp_LoginData") == "" }
        // The amount is sent as the text of a double, so 150 arrives as 150.0.
        assertEquals("150.0", PosBackend.got("CashRegister").single().param("newEmployeeCashAmount"))
        // The face-lock dialog shows again, waiting for the next employee.
        assertTrue(home.alertFaceDialog.isShowing)
    }

    @Test
    fun exitGoesBackToTheLoginScreen() {
        profile.open("Exit")
        // Exit starts LoginActivity, finishes HomeActivity and stores an empty string as the
        // bearer tokens.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
        assertEquals("", HomeActivity.appPreferences.getString("bearerTokens"))
    }
}
