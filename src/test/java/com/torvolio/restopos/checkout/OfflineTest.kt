/*
 * Pays an order while the backend cannot be reached and checks that the order waits in the
 * OfflineOrders preference, carrying the MEV order number the login handed on. The test then
 * restores the backend URL and announces the network again. The queue empties, and the backend now
 * holds the two sodas and their receipt. The network changes go through
 * TestSupport.networkChanges, which rewrites BASE_URL and calls the app's network callbacks.
 */
package com.torvolio.restopos.checkout

import backend.PosBackend
import com.google.gson.JsonParser
import com.torvolio.restopos.R
import com.torvolio.restopos.TestSupport
import com.torvolio.restopos.base.BaseActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp-land")
class OfflineTest {
    private lateinit var home: HomeActivity

    private fun queued() = HomeActivity.appPreferences.getString("OfflineOrders", "[]")

    @Test
    fun orderPaidOfflineReachesTheBackendWhenTheNetworkReturns() {
        val url = TestSupport.startBackend()
        // The login hands on the business's latest MEV order number; the first offline order goes on from it.
        PosBackend.state.getAsJsonObject("pos").getAsJsonArray("mevLatestDatas").add(JsonParser.parseString(
            """{"id": 1, "business_ID": 11, "latest_Draft_TransactionNumber": "DT-4", "latest_MevOrderNumber_psiNoTrans": "00012"}"""))
        home = PaidCart.checkoutTwoSodas()
        // ServerSocket(0) takes a free port and closes at once, so the URL points at a port where
        // nothing listens and the app's probe fails.
        TestSupport.networkChanges(home, "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        // Paying only after the app has marked the internet as down sends the payment down the
        // offline path.
        TestSupport.waitUntil { BaseActivity.isInternetActive.value == false }
        PaidCart.press(R.id.b_cash)
        PaidCart.press(R.id.mb_payNowBtn)
        TestSupport.waitUntil { queued() != "[]" }
        // single() also checks that exactly one order was queued.
        assertEquals("00012", JsonParser.parseString(queued()).asJsonArray.single().asJsonObject.get("mevOrderNumber_psiNoTrans").asString)
        // Nothing reached the backend while it was unreachable.
        assertEquals(0, PosBackend.got("NewOrder").size)
        // The real URL is restored; the probe succeeds and the queued order is sent.
        TestSupport.networkChanges(home, url)
        TestSupport.waitUntil { queued() == "[]" }
        val order = PosBackend.state.getAsJsonArray("orders").last().asJsonObject
        assertEquals("Soda" to 2, order.getAsJsonArray("items").single().asJsonObject.let { it.get("iTem_Name").asString to it.get("quantity").asInt })
        val receipt = order.getAsJsonArray("recipts").single().asJsonObject
        assertEquals(5.75 to "AUC", receipt.get("receipt_TotalAmount").asDouble to receipt.get("mev_modPai").asString)
    }
}
