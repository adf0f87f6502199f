package com.torvolio.restopos.ui.activity.home.fragment.home

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.dialogs.OfflineQueueDialog
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity
import com.torvolio.restopos.ui.activity.home.certificate.OfflineTransactionSender
import com.torvolio.restopos.ui.activity.home.certificate.PushOfflineOrders
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// Processes offline orders for printing. If the offline orders list is empty, the function exits,
// as there is nothing to process. Otherwise, it initializes a dialog to show progress to the user
// while the orders are being pushed.
fun pushOrdersForPrint() {
    Log.d("pushOrdersForPrint == ", "fun called")

// Retrieve the serialized offline orders string from shared preferences
    val serializedData =
        HomeActivity.appPreferences.getString("OfflineOrders", "[]") ?: "[]"
    // TypeToken keeps the List element type through erasure, so Gson builds OfflineOrderDataClass
    // objects instead of maps.
    val gson = Gson()
    val type = object : TypeToken<List<OfflineOrderDataClass>>() {}.type
    // Malformed JSON falls back to an empty list, so no dialog or upload happens.
    val OfflineOrders: MutableList<OfflineOrderDataClass> = try {
        // Gson returns null for JSON "null", so an empty list is used instead.
        gson.fromJson<MutableList<OfflineOrderDataClass>>(serializedData, type) ?: mutableListOf()
    } catch (e: Exception) {
        // Handle deserialization error (e.g., crash prevention)
        Log.d("Problem", "3  "+e)
        Log.e("addOfflineOrder", "Deserialization failed: ${e.message}")
        mutableListOf()
    }
    Log.d("Offline orders ===== ", OfflineOrders.size.toString() + "")
    // An empty queue returns before SendAllOfflineTransactions runs.
    if (OfflineOrders.size == 0) {
        return
    }
    val offlineQueueDialog = OfflineQueueDialog(OfflineOrders.size)
    offlineQueueDialog.showProgress(HomeActivity.finalContext)
    val tokenValue =
        HomeActivity.appPreferences.getString("bearerTokens", "")
    // Start the queue count at the first order
    var queuecount = 1
    offlineQueueDialog.updateQueueCount(queuecount)

    // Orders whose apiStatus is already true are skipped.
    OfflineOrders.forEach({ it ->
        if (!it.apiStatus) {
            val currentDateTime = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val newDatetime = currentDateTime.format(formatter)
            // The offline order number becomes the draft number, and the order is flagged as paid
            // offline before it is pushed.
            it.orderData.draft_Order_number = it.orderNumber
            it.orderData.modPai = "AUC"
            it.orderData.offline_payment = true
            it.orderData.was_Offline = true
            Log.d("Orderdata === ", it.orderData.draft_Order_Transaction_datetime + " === " +  it.orderData.draft_Order_Transaction_datetime + " === " +  it.orderData.draft_Order_number)
        }

    })
    // PushOfflineOrdersPending sends the whole stored queue, so it is stored with the flags above and sent once.
    HomeActivity.appPreferences.saveString("OfflineOrders", gson.toJson(OfflineOrders))
    val eventStatus = PushOfflineOrders.PushOfflineOrdersPending(
        HomeActivity.finalContext,
        APIclient.getBaseUrl(),
        tokenValue,
        offlineQueueDialog
    )

    offlineQueueDialog.updateQueueCount(OfflineOrders.size)
    Log.d("eventStatus == ", eventStatus.toString())
    // Only a true result empties the queue, so failed orders stay for the next time the network
    // returns.
    if (eventStatus) {
        HomeActivity.appPreferences.saveString("OfflineOrders", "[]")
    }
    // This runs after the loop, whatever the individual push results were.
    val context = HomeActivity.finalContext
    Thread { OfflineTransactionSender().sendAllOfflineTransactions(
        context,
        CertificationActivity._UserName,
        CertificationActivity._noGSTUser,
        CertificationActivity._noQSTUser,
        HomeActivity.businessB1.id,
        Utils.baseurl,
        0,
        tokenValue
    ) }.start()
    // Dismiss the progress dialog
    offlineQueueDialog.dismissProgress()
    Log.d("Offline orders=== ",  OfflineOrders.toString())
}
