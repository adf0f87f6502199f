/*
 * Starts the local backend and launches LoginActivity in a landscape tablet configuration. It then
 * waits until the backend has received a translations request, draws the window's decor view into
 * a bitmap and writes it as a PNG.
 */
package com.torvolio.restopos

import android.graphics.Bitmap
import android.graphics.Canvas
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): the launcher on a landscape tablet with the backend stand-in, saved as a picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land")
class StartApp {
    @Test
    fun start() {
        TestSupport.startBackend()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        // Polls until the backend has logged at least one GetAllTranslations call, so the screen
        // is drawn only after that request has gone out.
        TestSupport.waitUntil { backend.PosBackend.got("GetAllTranslations").isNotEmpty() }
        TestSupport.waitUntil { true }
        val root = login.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the test run's working directory; mkdirs creates target/start
        // when it is missing.
        val out = File("target/start/screen.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(out.length() > 0)
    }
}
