/*
 * Drives two background paths of the POS under Robolectric against PosBackend. The first hands a
 * Firebase message straight to CombinedFirebaseMessagingService. The second has CrashHandler write
 * a crash that the next POS login uploads. Each test starts the backend, logs the POS in through
 * TestSupport and then polls with TestSupport.waitUntil, because the app finishes its network work
 * off the test thread. Both tests change or read PosBackend.state and its recorded requests, so
 * the state is set up before the app acts on it.
 */
package com.torvolio.restopos.push

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PosBackend
import com.google.firebase.messaging.RemoteMessage
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.comman.CombinedFirebaseMessagingService
import com.torvolio.restopos.crashReport.crash.CrashHandler
import com.torvolio.restopos.ui.activity.home.fragment.orders.OrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class PushTest {
    /** A push about a new order, delivered to the service as Firebase does: it is notified, alerted in the app and tops the Orders list. */
    @Test
    fun newOrderPushTopsTheOrdersList() {
        TestSupport.startBackend()
        val home = TestSupport.loginAsPos()
        // Selects navigation entry 2, which the lines below expect to show the Orders list.
        home.setupNavigation(2)
        // A lambda, not a value: the Orders fragment is looked up again on each call, because it
        // may not be attached yet when the lambda is built.
        val orders = { home.supportFragmentManager.fragments.firstOrNull { it is OrdersFragment } }
        // Waits for the first load, so the order added next arrives as a change to a list already
        // shown.
        TestSupport.waitUntil { (orders()?.view?.findViewById<RecyclerView>(R.id.rv_orderList)?.adapter?.itemCount ?: 0) > 0 }
        val list = PosBackend.state.getAsJsonArray("orders")
        // A deep copy of the first seeded order, renumbered 99001 to match the OrderID the push
        // carries, so the list the push refreshes can hold it.
        val order = list[0].deepCopy().asJsonObject.apply { addProperty("order_ID", 99001); addProperty("kitchenOrder_OrderNumber", "99001") }
        list.add(order)

        // The plain keys are the app's data, and the gcm.n.* entries give the message a
        // notification part with the same title and body.
        val message = RemoteMessage.Builder("pos@fcm").addData("New_order", "True").addData("OrderID", "99001")
            .addData("title", "New order").addData("body", "Order 99001")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "New order").addData("gcm.n.body", "Order 99001").build()
        // The service is created by Robolectric and called through onMessageReceived, the entry
        // point Firebase uses, so no messaging connection is needed.
        Robolectric.buildService(CombinedFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        // The new order must be first in the fragment's list, not merely present.
        TestSupport.waitUntil { (orders() as OrdersFragment).ordersList.firstOrNull()?.order_ID == 99001 }
        val nm = home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification is posted for the message.
        assertEquals(1, shadowOf(nm).size())
        // The in-app alert shows the push's title and message over the POS.
        val alert = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.mapNotNull { it.view }.single { it.findViewById<View>(R.id.notification_title) != null }
        assertEquals("New order", alert.findViewById<TextView>(R.id.notification_title).text.toString())
        assertEquals("Order 99001", alert.findViewById<TextView>(R.id.notification_message).text.toString())
    }

    /** A crash recorded by CrashHandler in the last run reaches SendanInvoice once the POS logs in, and its log is removed. */
    @Test
    fun recordedCrashIsUploadedAfterThePosLogIn() {
        TestSupport.startBackend()
        val app = RuntimeEnvironment.getApplication()
        // The process's only handler (other test classes leave theirs behind).
        Thread.setDefaultUncaughtExceptionHandler(null)
        // init installs the handler, and then uncaughtException is called directly with a made-up
        // exception, as the runtime would call it on a crash.
        CrashHandler.init(app)
        CrashHandler.uncaughtException(Thread.currentThread(), IllegalStateException("till jammed"))
        val log = File(app.filesDir, "crash_logs")
        // The log must hold this run's message before login, so the upload checked below can only
        // come from it.
        assertTrue(log.readText().contains("till jammed"))

        TestSupport.loginAsPos()
        // The log's removal is the sign that the upload finished.
        TestSupport.waitUntil { !log.exists() }
        // single: exactly one SendanInvoice request is expected, and it carries the log as an
        // attachment named after the file.
        val sent = PosBackend.got("SendanInvoice").single().json()
        assertEquals("CrashLog", sent.get("FName").asString)
        assertEquals("crash_logs", sent.getAsJsonArray("attachment")[0].asJsonObject.get("attachment_file_name").asString)
    }
}
