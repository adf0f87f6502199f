/*
 * Adds to OrdersFragment a suspend step that posts an invoice body with the fragment's bearer
 * token and passes the reply to SendInvoiceCallback.
 */
package com.torvolio.restopos.ui.activity.home.fragment.orders

import com.torvolio.restopos.apiclient.APIclient
import com.torvolio.restopos.apiclient.ApiService
import com.torvolio.restopos.comman.DialogUtils
import com.torvolio.restopos.comman.Utils
import okhttp3.RequestBody

suspend fun OrdersFragment.sendInvoiceApi(requestBody: RequestBody) {
    try {
        try {
            val call = APIclient.client.create(ApiService::class.java).sendanInvoiceApi(requestBody, "Bearer $bearerTokens")
            // enqueue returns at once and the reply reaches SendInvoiceCallback later, so the
            // finally block runs before any response arrives.
            call.enqueue(SendInvoiceCallback(requireContext()))
        } catch (e: Exception) {
            Utils.showToast(requireContext(), e.message.toString())
        }
    } finally {
        // The progress dialog is closed whether or not the request could be queued
        DialogUtils.mDialog?.dismiss()
    }
}
