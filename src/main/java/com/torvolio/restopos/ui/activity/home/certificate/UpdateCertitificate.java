/*
 * Sends a JSON payload by HTTP POST to the "UpdateBusinessWebMevQuebec" endpoint under a given
 * base URL, authenticated with a bearer key, and reports success as a boolean. The request runs on
 * a new thread, but the caller waits on join, so the call is synchronous from the caller's side.
 * Results pass from the worker back to the caller through one-element arrays. The lambda can write
 * into these because the array references themselves stay final.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateCertitificate {


    /**
     * apiURL is joined directly to the endpoint name, so it must end with a separator such as "/".
     * The method returns false for a null payload, an interrupted wait, any exception in the
     * request, or a status of 400 or above.
     */
    public static boolean PushUpdateCertitificate(Context context, JSONObject jsonPushOrder, String apiURL, String apiKeyTab) {
        Log.d("pushOrdersForPrint == ", "fun called");

        // A null payload fails at once, without any network call.
        if (jsonPushOrder == null) return false;

        Log.d("OfflineResend", "payload= " + UtilesJSON.toIndentedJson(new Gson().toJson(jsonPushOrder)));

        final String[] resp = new String[1];
        final Exception[] error = new Exception[1];

        Thread thread = new Thread(() -> {
            HttpURLConnection connection = null;

            try {
                URL url = new URL( apiURL + "UpdateBusinessWebMevQuebec");

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", "Bearer " + apiKeyTab);
                connection.setRequestProperty("Content-Type", "application/json");

                connection.setRequestProperty("Accept", "application/json");
                // Each timeout is 10 seconds, so a stalled server can block the caller for about
                // that long in each phase before an exception sets the error.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                // The body is the JSONObject's compact text, written as UTF-8. The writer is
                // closed by try-with-resources before getResponseCode, so the full body is sent
                // first.
                String jsonBody = jsonPushOrder.toString();

                try (OutputStream os = connection.getOutputStream();
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                    writer.write(jsonBody);
                    writer.flush();
                }

                // A status of 400 or above is recorded as an error, so the method returns false.
                // The code and body are logged.
                int responseCode = connection.getResponseCode();

                // Read response body or error message
                InputStream is = responseCode < 400
                        ? connection.getInputStream()
                        : connection.getErrorStream();

                StringBuilder result = new StringBuilder();
                // The reply is read line by line and joined without line breaks, and is used only
                // for logging and the error message.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                }

                Log.d("MEVResponse1", "Code: " + responseCode + ", Body: " + result);
                resp[0] = "OK\nResp1: " + result;
                if (responseCode >= 400) {
                    error[0] = new Exception("HTTP " + responseCode + ": " + result);
                }

            } catch (Exception e) {
                // Any exception, from opening the connection to reading the reply, is kept for the
                // calling thread to log.
                error[0] = e;
            } finally {
                // The connection is released whether the request succeeded or failed.
                if (connection != null) connection.disconnect();
            }
        });

        thread.start();
        try {
            thread.join(); // Wait for background thread to complete
        } catch (InterruptedException ie) {
            // If the waiting thread is interrupted the method returns false at once, while the
            // worker may still finish its request.
            return false;
        }

        if (error[0] != null) {
            Log.e("UpdateLatestMEV", "❌ Error updating MEV Receipt", error[0]);
            return false;
        }

        // True means that no exception occurred and the status was below 400.
        return true;
    }


}
