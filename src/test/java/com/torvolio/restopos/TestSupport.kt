package com.torvolio.restopos

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import backend.PosBackend
import net.posprinter.service.PosprinterService
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import org.robolectric.Shadows.shadowOf
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.torvolio.restopos.databinding.ReceiptLayoutBinding
import java.io.File
import kotlin.math.abs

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

    /**
     * Turns the MEV on for the backend started: the business records its sales with the WEB-SRM stand-in, in Quebec's
     * time zone, the device keys in the stand-in Android key store.
     */
    fun turnOnMev() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Toronto"))
        PosBackend.state.getAsJsonObject("business").addProperty("quebec_Mev_IsOn", true)
        websrm.AndroidKeyStore.install()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("WEBSRM_URL", websrm.WebSrm.start()).commit()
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

    /**
     * Starts the launcher (the login screen) and logs in with the seed's POS code, as a cashier does; the POS opens.
     */
    fun loginAsPos(): HomeActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { PosBackend.got("GetAuth").isNotEmpty() }
        login.findViewById<EditText>(R.id.et_posCode).setText("246810")
        login.findViewById<View>(R.id.mb_loginBtn).performClick()
        return Robolectric.buildActivity(HomeActivity::class.java, started(login, HomeActivity::class.java)).setup().get()
    }

    /** Lets the app's time run on (the POS login waits 5 s) until [from] starts a [screen]; its intent. */
    fun started(from: Activity, screen: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            intent != null
        }
        return intent!!
    }

    /**
     * The tablet's network changes while the backend at [url] can or cannot be reached: the system calls the app's
     * network callbacks, and the app probes the backend.
     */
    fun networkChanges(activity: Activity, url: String) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("BASE_URL", url).commit()
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    /** Swipes row [index] of [list] to the left, as the cashier does. */
    fun swipe(list: RecyclerView, index: Int) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        list.scrollToPosition(index)
        waitUntil { list.findViewHolderForAdapterPosition(index) != null }
        ReflectionHelpers.getField<ItemTouchHelper.Callback>(helper, "mCallback").onSwiped(list.findViewHolderForAdapterPosition(index)!!, ItemTouchHelper.LEFT)
    }

    /** Whether the credit note drawn last gives as its date of remittance (in its larger note) the minute of [at], when the refund began, or the next one. */
    fun remittanceDateShows(at: LocalDateTime) = listOf(at, LocalDateTime.now()).any {
        receiptShows("Date of remittance :  ${it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))}", 20f)
    }

    /** Reads the QR code that [image] shows, as a phone's or the POS's camera would. */
    fun readQr(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /**
     * Whether the receipt last drawn (Utils.generateReceipt keeps it in the cache as receipt_bitmap.png) shows [line]:
     * the line is drawn as the receipt draws a row of its own (its layout's paidText, in black, unpadded) and looked for among
     * the receipt's pixels, both on white paper; [size] is the text size of a row drawn larger, a null [color] keeps the
     * layout's own (the user report's rows). Needs native graphics.
     */
    fun receiptShows(line: String, size: Float? = null, color: Int? = Color.BLACK): Boolean {
        val drawn = File(HomeActivity.finalContext.cacheDir, "receipt_bitmap.png")
        waitUntil { drawn.exists() }
        val row = ReceiptLayoutBinding.inflate(LayoutInflater.from(HomeActivity.finalContext)).paidText.apply {
            text = line; color?.let(::setTextColor); size?.let { textSize = it }; setPadding(0, 0, 0, 0); measure(0, 0); layout(0, 0, measuredWidth, measuredHeight)
        }
        val (t, r) = listOf(Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888).also { row.draw(Canvas(it)) }, BitmapFactory.decodeFile(drawn.path)).map { b ->
            val paper = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888).also { Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(b, 0f, 0f, null) } }
            Triple(paper.width, paper.height, IntArray(b.width * b.height).also { paper.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.map(Color::red))
        }
        // The line's inked pixels are compared first, so most places fail at once.
        val order = t.third.indices.sortedBy { t.third[it] }
        return (0..r.second - t.second).any { y -> (0..r.first - t.first).any { x ->
            order.all { k -> abs(t.third[k] - r.third[(y + k / t.first) * r.first + x + k % t.first]) < 40 }
        } }
    }
}
