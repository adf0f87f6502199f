package com.torvolio.restopos

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import backend.PosBackend
import net.posprinter.service.PosprinterService
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import org.robolectric.Shadows.shadowOf

/** What the tests share: the backend stand-in on 127.0.0.1 and waiting for the app's asynchronous work. */
object TestSupport {
    /**
     * Starts a fresh backend from the seed data and points the app's BASE_URL setting (APIclient.getBaseUrl) at it.
     * It also creates the manifest's content providers (FirebaseInitProvider), as Android does when the process
     * starts and Robolectric does not, and lets the printer service bind.
     */
    fun startBackend(): String {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // Binding the printer service hands its component and binder to the connection, as Android does.
        val printer = Intent(app, PosprinterService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(printer, printer.component,
            Robolectric.buildService(PosprinterService::class.java).create().get().onBind(printer))
        val url = PosBackend.start()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("BASE_URL", url).commit()
        return url
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Starts the launcher (the login screen) and logs in with the seed's POS code, as a cashier does; the POS opens. */
    fun loginAsPos(): HomeActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { PosBackend.got("GetAuth").isNotEmpty() }
        login.findViewById<EditText>(R.id.et_posCode).setText("246810")
        login.findViewById<View>(R.id.mb_loginBtn).performClick()
        waitUntil(15_000) { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }
}
