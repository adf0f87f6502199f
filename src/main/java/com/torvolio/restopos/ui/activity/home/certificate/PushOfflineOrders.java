/*
 * Resends queued offline orders one by one by POSTing each order's OrderData as JSON to
 * bbaap_url_code plus NewOrder with a bearer token. Each request runs on its own thread that the
 * calling thread joins at once, so the call blocks until every request ends, each bounded by a 10
 * second connect and a 10 second read timeout. The dialog shows how many orders were sent and is
 * dismissed only after the whole loop finishes. Orders are read from OfflineOrdersQueue here, not
 * removed from it.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.torvolio.restopos.dialogs.OfflineQueueDialog;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OfflineOrderDataClass;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PushOfflineOrders {

    public static boolean PushOfflineOrdersPending(
            Context context,
            String bbaap_url_code,
            String token,
            OfflineQueueDialog dialog
    ) {
        Log.d("pushOrdersForPrint == " , "fun called");
        List<OfflineOrderDataClass> list = OfflineOrdersQueue.getAllOfflineOrders(context);
        // An empty queue returns false without touching the dialog.
        if (list == null || list.isEmpty()) return false;
        int count = 0;
        for (OfflineOrderDataClass e : list) {
            // Shows the number already sent before this order's request, so the first order shows
            // 0.
            dialog.updateQueueCount(count);

            String draftId = (e.getOrderNumber() != null) ? e.getOrderNumber() : "";
            Gson gson = new Gson();


            Log.d("OfflineResend",
                    "draftId=" + draftId + ", payload=\n" +
                            UtilesJSON.toIndentedJson(gson.toJson(e))
            );
            OrderData orderData = e.getOrderData();
            if (orderData == null) {
                Log.e("OfflineResend", "OrderData is null for draftId=" + draftId);
                // Orders without OrderData are skipped and not counted, yet the loop can still end
                // in true.
                continue;
            }


            // One-element arrays let the lambda hand back its outcome, since captured locals must
            // be effectively final.
            final String[] result = new String[1];
            final Exception[] error = new Exception[1];

            Thread th = new Thread(() -> {
                HttpURLConnection connection = null;

                try {
                    String baseUrl = bbaap_url_code +"NewOrder";

                    URL url = new URL(baseUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    // Convert OrderData object to JSON, named as the app's other NewOrder calls send it (Gson)
                    String jsonInputString = gson.toJson(orderData);

                    // Write JSON to request body
                    try (OutputStream os = connection.getOutputStream();
                         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                        writer.write(jsonInputString);
                        writer.flush();
                    }

                    // Read response
                    int responseCode = connection.getResponseCode();
                    // Codes below 400 are read from the normal stream and others from the error
                    // stream, which may be null; either way the status alone never makes the
                    // method fail.
                    InputStream inputStream = (responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
                            ? connection.getInputStream()
                            : connection.getErrorStream();

                    StringBuilder response = new StringBuilder();
                    if (inputStream != null)
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                    }

                    Log.d("MEVResponse1", "Code: " + responseCode + ", Body: " + response);
                    result[0] = "OK\nResp1: " + response;

                } catch (Exception ex) {
                    error[0] = ex;
                } finally {
                    if (connection != null) connection.disconnect();
                }
            });

            th.start();
            try {
                th.join();
            } catch (InterruptedException ignored) {
                // An interrupt during the wait stops the remaining orders and returns false,
                // leaving the dialog open.
                return false;
            }
            // Only a thrown exception fails the push; it stops the loop, and orders sent before it
            // stay sent.
            if (error[0] != null) {
                Log.e("UpdateLatestMEV", "❌ Error updating MEV Receipt", error[0]);
                return false;
            }
            count= count +1;
        }
        dialog.dismissProgress();
        return true;
    }
}
