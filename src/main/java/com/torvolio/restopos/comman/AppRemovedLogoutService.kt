package com.torvolio.restopos.comman

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences

/**
 * When the app is swipe-closed/removed from Recents, clears the logged-in session keys.
 */
class AppRemovedLogoutService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Empties the stored login data and resets the lock flags to their logged-out values.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Clear session keys.
        val appCtx = applicationContext
        AppPreferences(appCtx).apply {
            saveString("Emp_LoginData", "")
            saveString("SESSION_WAS_LOCKED", "false")
            saveString("SESSION_BACKGROUND_AT", "0")
        }
        // Stops the service once the keys are written, since it has no other work.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }
}
