package com.torvolio.restopos

import android.os.Looper
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import backend.PosBackend
import org.robolectric.Shadows.shadowOf

/** What the tests share: the backend stand-in on 127.0.0.1 and waiting for the app's asynchronous work. */
object TestSupport {
    /** Starts a fresh backend from the seed data and points the app's BASE_URL setting (APIclient.getBaseUrl) at it. */
    fun startBackend(): String {
        val url = PosBackend.start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putString("BASE_URL", url).commit()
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
