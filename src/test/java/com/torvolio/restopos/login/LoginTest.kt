/*
 * Checks the login screen under Robolectric against the test backend. Each test starts the
 * backend, launches LoginActivity and waits for its GetAuth request. It then types codes and
 * clicks tabs and buttons. Finally it checks what PosBackend recorded, the values saved in
 * HomeActivity.appPreferences, toasts, started activities and permission requests. A code on the
 * POS tab leads to HomeActivity and a code on the client tab to ClientActivity, also when it comes
 * from a scanned QR code.
 */
package com.torvolio.restopos.login

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.PosBackend
import backend.markQrScanned
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.ClientActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class LoginTest {
    /**
     * Built new for each test; every view lookup goes through it.
     */
    private lateinit var login: LoginActivity

    @Before
    fun start() {
        TestSupport.startBackend()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The screen asks for a token on start, so later checks begin only after that request has
        // been recorded.
        TestSupport.waitUntil { PosBackend.got("GetAuth").isNotEmpty() }
    }

    /**
     * Stops the backend, then waits for the requests that the screen started to end here, the QR code's that the
     * backend holds among them (they fail at once), so that no answer reaches the next test.
     */
    @After
    fun stop() {
        PosBackend.stop()
        // The Retrofit call factory is cast to OkHttpClient to reach its dispatcher, whose
        // running-call count covers the asynchronous requests.
        val calls = (APIclient.client.callFactory() as OkHttpClient).dispatcher
        TestSupport.waitUntil { calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    /** Types [code] and taps the tab's login button; [screen] opens. */
    private fun logIn(field: Int, button: Int, code: String, screen: Class<out Activity>) {
        // The code is set before the click, so it is already in the field when the click handler
        // reads it.
        login.findViewById<EditText>(field).setText(code)
        login.findViewById<View>(button).performClick()
        TestSupport.started(login, screen)
    }

    /**
     * The fr qualifier sets the device language. The translated labels and the languageISO sent to
     * GetAllTranslations both follow it, and the stored bearer token must be one the backend
     * issued.
     */
    @Test
    @Config(qualifiers = "fr-w1024dp-h768dp-land")
    fun startGetsATokenAndShowsTheScreenInTheDevicesLanguage() {
        TestSupport.waitUntil { login.findViewById<TextView>(R.id.posLable).text == "Connexion PDV" }
        assertEquals("Code écran client", login.findViewById<TextView>(R.id.tv_posCode2).text.toString())
        assertEquals("fr", PosBackend.got("GetAllTranslations").last().param("languageISO"))
        assertTrue(HomeActivity.appPreferences.getString("bearerTokens", "") in PosBackend.tokens)
    }

    @Test
    fun posCodeOpensThePos() {
        logIn(R.id.et_posCode, R.id.mb_loginBtn, "246810", HomeActivity::class.java)
        // single() also checks that exactly one POSLogin request was made, with the code carried
        // in the path.
        assertEquals("POSLogin/246810", PosBackend.got("POSLogin").single().path)
        assertEquals("246810", HomeActivity.appPreferences.getString("LoginCode", ""))
    }

    @Test
    fun emptyCodeIsMarkedAndNothingIsSent() {
        // Clicked while the field is empty.
        login.findViewById<View>(R.id.mb_loginBtn).performClick()
        assertEquals("Please enter Code", login.findViewById<EditText>(R.id.et_posCode).error)
        login.findViewById<View>(R.id.rb_client).performClick()
        login.findViewById<View>(R.id.mb_loginBtn2).performClick()
        assertEquals("Please enter Code", login.findViewById<EditText>(R.id.et_posCode2).error)
        // A settle step, so any request the clicks started would be recorded before the count.
        TestSupport.waitUntil { true }
        // The sum is zero only if neither login endpoint was called.
        assertEquals(0, PosBackend.got("POSLogin").size + PosBackend.got("POSClientSideLogin").size)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        login.findViewById<EditText>(R.id.et_posCode).setText("111111")
        login.findViewById<View>(R.id.mb_loginBtn).performClick()
        TestSupport.waitUntil { ShadowToast.showedToast("Invalid login code") }
        // Six seconds of fake clock pass, so any delayed navigation would already have been
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The sequence drains nextStartedActivity until it returns null; only a start that names a
        // component fails the check.
        assertTrue(generateSequence { shadowOf(login).nextStartedActivity }.none { it.component != null })
    }

    @Test
    fun clientCodeOpensTheClientScreen() {
        login.findViewById<View>(R.id.rb_client).performClick()
        logIn(R.id.et_posCode2, R.id.mb_loginBtn2, "135790", ClientActivity::class.java)
        // Only paths starting with POS are kept, so the list also proves that POSLogin was not
        // called alongside.
        assertEquals(listOf("POSClientSideLogin/135790"), PosBackend.requests.map { it.path }.filter { it.startsWith("POS") })
        assertEquals("true", HomeActivity.appPreferences.getString("KEY_ISLOGINClient", ""))
    }

    @Test
    fun scannedQrCodeLogsInByTheVisibleTab() {
        login.findViewById<View>(R.id.rb_client).performClick()
        // Switching tabs leads to a second ScanQrCode request; the image is read only after that.
        TestSupport.waitUntil { PosBackend.got("ScanQrCode").size == 2 }
        // The value read from the client tab's QR image is marked scanned with the client code,
        // which logs the screen in as a client.
        markQrScanned(TestSupport.readQr(login.findViewById<ImageView>(R.id.qrcodeClient)), "135790")
        TestSupport.started(login, ClientActivity::class.java)
        assertEquals("POSClientSideLogin/135790", PosBackend.got("POSClientSideLogin").single().path)
    }

    @Test
    fun firebaseTokenFailureIsShown() {
        // Waits with a larger limit; after the failure no Firebase token is stored.
        TestSupport.waitUntil(30_000) { ShadowToast.showedToast("Failed to fetch token") }
        assertEquals("", HomeActivity.appPreferences.getString(Constant.tokenFireBase, ""))
    }

    @Test
    fun createAccountAsksForTheLocationFirst() {
        login.findViewById<View>(R.id.tv_createNewAccount).performClick()
        // Only fine location is requested, and the toast reports that location is off.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(login).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(ShadowToast.showedToast("Location is Off. Unable to get language code."))
    }

    @Test
    fun startAsksForTheNotificationAndMediaPermissions() {
        val asked = shadowOf(login).lastRequestedPermission
        // Start asks once, with request code 1, for all three permissions in this order.
        assertEquals(1, asked.requestCode)
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            asked.requestedPermissions.toList()
        )
    }
}
