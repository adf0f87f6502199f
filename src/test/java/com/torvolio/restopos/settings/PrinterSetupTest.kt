/*
 * Exercises the printer screens of the POS: the Printer Settings page under the profile,
 * PrinterActivity, the 58 mm test screen, the USB popup opened by a device-attach broadcast, and
 * the USB scanner test reached from a notification. A local ServerSocket on port 9100 acts as the
 * network printer. connect starts a thread that accepts one connection and appends every byte it
 * reads to received, which the tests then search. PrinterServiceHolder and
 * MainActivity.isConnected hold process-wide state, so stop closes the socket and resets both
 * after each test.
 */
package com.torvolio.restopos.settings

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import backend.PosBackend
import com.google.firebase.messaging.RemoteMessage
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.CombinedFirebaseMessagingService
import com.torvolio.restopos.comman.SharedPrefrence.Constant
import com.torvolio.restopos.printer.PrinterServiceHolder
import com.torvolio.restopos.printer.ReceiptPrinter.R58Activity
import com.torvolio.restopos.ui.MainActivity
import com.torvolio.restopos.ui.PrinterActivity
import com.torvolio.restopos.ui.SettingActivity
import com.torvolio.restopos.ui.activity.PopupActivity1
import com.torvolio.restopos.ui.activity.PopupFragment
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PrinterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Printer setup and the USB screens, each from where the app opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class PrinterSetupTest {
    /**
     * The Robolectric application, used for shared preferences, the USB manager, broadcasts and
     * the unbind in stop.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A network printer on port 9100 of a loopback address (another one when 127.0.0.1 is taken). */
    private val printer: ServerSocket = runCatching { ServerSocket(9100, 5, InetAddress.getByName("127.0.0.1")) }
        .getOrElse { ServerSocket(9100, 5, InetAddress.getByName("127.0.0.${2 + (Math.random() * 250).toInt()}")) }
    /**
     * A StringBuffer, because the accept thread appends to it while the test thread reads it.
     */
    private val received = StringBuffer()

    @After
    fun stop() {
        // Closing the socket releases port 9100 for the socket of the next test.
        printer.close()
        PosBackend.stop()
        // The printer service and its connection are the process's: the next test starts with none.
        PrinterServiceHolder.unbind(app)
        MainActivity.isConnected = false
    }

    /**
     * Opens the profile the way openProfile in ProfileTest.kt does, then taps Printer Settings.
     * The !! fails the test if the entry shows no page.
     */
    private fun printerPage(): Fragment = openProfile().second.open("Printer Settings")!!

    private fun connect(page: Fragment) {
        // The accept runs on its own thread because it blocks until the app connects. It serves
        // one connection only.
        thread { printer.accept().getInputStream().use { input -> readAll(input) } }
        // The socket's own address is typed, so the fallback address works as well.
        page.requireView().findViewById<EditText>(R.id.et_address).setText(printer.inetAddress.hostAddress)
        page.requireView().findViewById<View>(R.id.connect).performClick()
        // Waits until the printer service reports ready before the caller asserts or prints.
        TestSupport.waitUntil { PrinterServiceHolder.isPrinterReady }
    }

    /**
     * Reads until the stream ends. ISO-8859-1 maps each byte to exactly one char, so command bytes
     * and text both reach received unchanged, one char per byte.
     */
    private fun readAll(input: InputStream) {
        val buffer = ByteArray(4096)
        while (true) {
            // Any read result not above 0, such as -1 at end of stream, ends the loop.
            val n = input.read(buffer).takeIf { it > 0 } ?: return
            received.append(String(buffer, 0, n, Charsets.ISO_8859_1))
        }
    }

    @Test
    fun printerSettingsConnectToTheNetworkPrinterAndKeepPaperQueueAndLogs() {
        // The queue and log entries are written with commit, so they are on disk before the page
        // opens and reads them. The page lists the queue as key : value lines.
        app.getSharedPreferences("PrinterQueue", Context.MODE_PRIVATE).edit().putString("Order 12", "not printed").commit()
        app.getSharedPreferences("PrinterLogs", Context.MODE_PRIVATE).edit().putString("BAD_QUEUE_1", "bad bitmap").commit()
        val page = printerPage()
        val view = page.requireView()
        assertEquals("Order 12 : not printed\n", view.findViewById<TextView>(R.id.tvPrinterQueue).text.toString())
        connect(page)
        assertTrue(MainActivity.isConnected)
        // The address typed in connect is stored in appPreferences under NETAddress.
        assertEquals(printer.inetAddress.hostAddress, HomeActivity.appPreferences.getString(Constant.NETAddress))

        view.findViewById<View>(R.id.MM58_ticket).performClick()
        // The paper size is kept under the key 80MM even when 58MM is chosen.
        assertEquals("58MM", HomeActivity.appPreferences.getString("80MM"))
        view.findViewById<View>(R.id.btnResetPrinterQueue).performClick()
        view.findViewById<View>(R.id.btnResetPrinterLogs).performClick()
        // After the reset, the queue shows N/A rather than an empty text.
        assertEquals("N/A", view.findViewById<TextView>(R.id.tvPrinterQueue).text.toString())
        assertTrue(app.getSharedPreferences("PrinterLogs", Context.MODE_PRIVATE).all.isEmpty())

        view.findViewById<View>(R.id.disconnect).performClick()
        // Disconnecting finishes asynchronously, so the flag is polled before the ready state is
        // checked.
        TestSupport.waitUntil { !MainActivity.isConnected }
        assertFalse(PrinterServiceHolder.isPrinterReady)
    }

    /** Nothing in the program opens PrinterActivity (see the README); it shows the printer page in its container. */
    @Test
    fun printerActivityShowsThePrinterPage() {
        // PrinterActivity is built only after the POS is logged in.
        TestSupport.startBackend()
        TestSupport.loginAsPos()
        val screen = Robolectric.buildActivity(PrinterActivity::class.java).setup().get()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.printer_container) is PrinterFragment)
    }

    @Test
    fun aPrinterThatDoesNotAnswerIsNotConnected() {
        val page = printerPage()
        val address = printer.inetAddress.hostAddress
        // Closing the socket first leaves nothing listening on the address, so the app's connect
        // attempt is refused.
        printer.close()
        page.requireView().findViewById<EditText>(R.id.et_address).setText(address)
        page.requireView().findViewById<View>(R.id.connect).performClick()
        // The failure is reported only by a toast, so the test polls for its text.
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "Connection failed" }
        assertFalse(PrinterServiceHolder.isPrinterReady)
    }

    @Test
    fun the58mmScreenPrintsOnTheConnectedPrinter() {
        val page = printerPage()
        connect(page)
        // bt_pos58 starts R58Activity. The activity is then built from the captured intent, so it
        // receives the same extras.
        page.requireView().findViewById<View>(R.id.bt_pos58).performClick()
        val opened = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(R58Activity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(R58Activity::class.java, opened).setup().get()
        screen.findViewById<View>(R.id.bt_58text).performClick()
        TestSupport.waitUntil { received.contains("58mm text test") }
        // The bytes must begin with these two, sent ahead of the test text.
        assertTrue(received.startsWith("\u001B@"))
    }

    @Test
    fun attachingAUsbDeviceOpensThePrinterPopup() {
        // A UsbDevice created by Robolectric with only its name set by reflection. That name
        // becomes the address the popup offers.
        val device = Shadow.newInstanceOf(UsbDevice::class.java)
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002")
        // Registering the device with the shadow UsbManager, with permission granted, lets the app
        // find it when it handles the broadcast.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        // Runs the broadcast receiver, which starts PopupActivity1.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PopupActivity1::class.java.name, opened.component!!.className)

        val popup = Robolectric.buildActivity(PopupActivity1::class.java, opened).setup().get()
        val fragment = popup.supportFragmentManager.findFragmentById(R.id.printer_container) as PopupFragment
        val address = fragment.requireView().findViewById<Spinner>(R.id.et_address)
        // The device name is the selected entry of the address spinner.
        assertEquals("/dev/bus/usb/001/002", address.selectedItem)
        fragment.requireView().findViewById<View>(R.id.connect).performClick()
        // Runs the main-thread work of the connect attempt so the toast is shown before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // No USB printer can be reached here.
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theNotificationOpensTheUsbScannerTestWhichFindsNoDevice() {
        TestSupport.startBackend()
        val service = Robolectric.buildService(CombinedFirebaseMessagingService::class.java).create().get()
        // This message has only the notification keys, with no data keys such as New_order.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "New order"); putString("gcm.n.body", "Order 12")
        }))
        // single: the message posts one notification. Its content intent is then used to build
        // MainActivity.
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        val opened = shadowOf(notification.contentIntent).savedIntent
        val screen = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        // open_close runs the USB scanner test. With no device it shows a toast and then starts
        // SettingActivity.
        screen.findViewById<View>(R.id.open_close).performClick()
        assertEquals("No USB device detected", ShadowToast.getTextOfLatestToast())
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settings.component!!.className)
        val settingScreen = Robolectric.buildActivity(SettingActivity::class.java, settings).setup().get()
        val prefs = settingScreen.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        // The Pid list has no entries because no USB device is attached.
        assertEquals(0, prefs.findPreference<ListPreference>("Pid")!!.entries.size)
    }
}
