package com.torvolio.restopos

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import backend.PosBackend
import org.robolectric.Shadows.shadowOf

/** What the tests share: the backend stand-in on 127.0.0.1 and waiting for the app's asynchronous work. */
object TestSupport {
    /**
     * Starts a fresh backend from the seed data and points the app's BASE_URL setting (APIclient.getBaseUrl) at it.
     * It also creates the manifest's content providers (FirebaseInitProvider), as Android does when the process
     * starts and Robolectric does not.
     */
    fun startBackend(): String {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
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
}
