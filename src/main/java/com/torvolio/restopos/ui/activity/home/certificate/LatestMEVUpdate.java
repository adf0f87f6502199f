/*
 * Sends a receipt's latest MEV data and the receipt itself to two POST endpoints under a base URL,
 * in that order and with a bearer token, and keeps failed pairs in MevOfflineQueue for later.
 * executeLatestMEVUpdate first replays the queue through resendPending. It then posts the new pair
 * on a worker thread and waits for it. It queues the pair when either call answers 400 or more or
 * throws, and removes the queued entry by draft order number when both succeed. resendPending
 * walks the queued entries in order with the same two calls, and both methods report their outcome
 * as a string.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LatestMEVUpdate {

    /**
     * Returns "OK" followed by both response bodies on success, a "Failed ... saved offline."
     * message when a call answers 400 or more, or "Exception: " plus the message when the worker
     * throws. Example: the first call returns 500, so the pair is queued, the result is "Failed
     * first call, saved offline." and UpdateMevRecipt is never called.
     */
    public static String executeLatestMEVUpdate(Context context, ReciptUpdateClass.ReceiptUpdateModel receiptModel, LatestMevDataUpdateClass.LatestMEVData latestModel, String BASE_URL, String token) {

        // 1) Resend any previously queued items first
        resendPending(context, BASE_URL, token);

        // Holders
        final String[] resultHolder = new String[1];
        // One-element arrays let the lambda, which can only capture effectively final locals, hand
        // values back; join makes the worker's writes visible to this thread once it returns.
        final Exception[] errorHolder = new Exception[1];

        // Network I/O runs off the calling thread, but the join below still blocks this method,
        // for up to 10 s per connect and per read on each call.
        Thread thread = new Thread(() -> {
            HttpURLConnection conn1 = null;
            HttpURLConnection conn2 = null;

            try {
                //First API call
                String apiUrl1 = BASE_URL+"UpdateLatestMEV";
                URL url1 = new URL(apiUrl1);
                conn1 = (HttpURLConnection) url1.openConnection();
                conn1.setRequestMethod("POST");
                conn1.setDoOutput(true);
                conn1.setRequestProperty("Authorization", "Bearer " + token);
                conn1.setRequestProperty("Content-Type", "application/json");
                conn1.setRequestProperty("Accept", "application/json");
                conn1.setConnectTimeout(10000);
                conn1.setReadTimeout(10000);


                // Send JSON
                ObjectMapper mapper1 = new ObjectMapper();
                // The JSON names come from the @JsonProperty annotations on LatestMEVData.
                String jsonInput1 = mapper1.writeValueAsString(latestModel);

                try (BufferedWriter writer1 = new BufferedWriter(
                        new OutputStreamWriter(conn1.getOutputStream(), "UTF-8"))) {
                    writer1.write(jsonInput1);
                    writer1.flush();
                }

                int response1Code = conn1.getResponseCode();
                // HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so the body
                // of a failed response is read from the error stream instead.
                InputStream is1 = (response1Code >= 400) ? conn1.getErrorStream() : conn1.getInputStream();

                StringBuilder respBuilder1 = new StringBuilder();
                try (BufferedReader br1 = new BufferedReader(new InputStreamReader(is1))) {
                    String line;
                    while ((line = br1.readLine()) != null) respBuilder1.append(line);
                }

                Log.d("MEVResponse1", "Code: " + response1Code + ", Body: " + respBuilder1);

                // --- Queue if failed ---
                if (response1Code >= 400) {
                    // The receipt and the MEV data are queued together so resendPending can replay
                    // both calls from one entry.
                    MevOfflineQueue.addIfNotExists(context, receiptModel, latestModel);
                    resultHolder[0] = "Failed first call, saved offline.";
                    return;
                }


                //Second API call
                String apiUrl2 = BASE_URL+"UpdateMevRecipt";
                URL url2 = new URL(apiUrl2);
                conn2 = (HttpURLConnection) url2.openConnection();
                conn2.setRequestMethod("POST");
                conn2.setDoOutput(true);
                conn2.setRequestProperty("Authorization", "Bearer " + token);
                conn2.setRequestProperty("Content-Type", "application/json");
                conn2.setRequestProperty("Accept", "application/json");
                conn2.setConnectTimeout(10000);
                conn2.setReadTimeout(10000);


                // Send JSON
                ObjectMapper mapper2 = new ObjectMapper();
                String jsonInput2 = mapper2.writeValueAsString(receiptModel);

                try (BufferedWriter writer2 = new BufferedWriter(
                        new OutputStreamWriter(conn2.getOutputStream(), "UTF-8"))) {
                    writer2.write(jsonInput2);
                    writer2.flush();
                }

                int response2Code = conn2.getResponseCode();
                InputStream is2 = (response2Code >= 400) ? conn2.getErrorStream() : conn2.getInputStream();

                StringBuilder respBuilder2 = new StringBuilder();
                try (BufferedReader br2 = new BufferedReader(new InputStreamReader(is2))) {
                    String line;
                    while ((line = br2.readLine()) != null) respBuilder2.append(line);
                }

                Log.d("MEVResponse2", "Code: " + response2Code + ", Body: " + respBuilder2);

                // --- Queue if failed ---
                if (response2Code >= 400) {
                    MevOfflineQueue.addIfNotExists(context, receiptModel, latestModel);
                    resultHolder[0] = "Failed second call, saved offline.";
                    return;
                }
                // remove the queued entry by its draft order number
                String draft = latestModel != null ? latestModel.latestDraftOrderNumber : null;
                if (draft != null) MevOfflineQueue.removeByDraft(context, draft);

                resultHolder[0] = "OK\nResp1: " + respBuilder1 + "\nResp2: " + respBuilder2;

            } catch (Exception e) {
                // Covers malformed URLs, serialization errors, timeouts and I/O failures; the pair
                // is queued and the exception is reported after the join.
                errorHolder[0] = e;
                // Queue on exception too
                MevOfflineQueue.addIfNotExists(context, receiptModel, latestModel);
            } finally {
                // Both connections are released whichever path left the try, including the early
                // returns after a queued failure.
                if (conn1 != null) conn1.disconnect();
                if (conn2 != null) conn2.disconnect();
            }
        });

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // On interruption the worker may still be running, and it can still queue or remove
            // entries after this message is returned.
            return "Thread interrupted: " + e.getMessage();
        }

        // Handle result
        if (errorHolder[0] != null) {
            // An exception is reported ahead of any result message.
            Log.e("UpdateLatestMEV", "❌ Error updating MEV Receipt", errorHolder[0]);
            return "Exception: " + errorHolder[0].getMessage();
        }

        return resultHolder[0];
    }


    /**
     * Retry all queued entries. Remove successes.
     */
    public static String resendPending(Context context, String BASE_URL, String token) {
        List<MevOfflineQueue.Entry> all = MevOfflineQueue.getAll(context);
        // Returns early with "No pending entries" when getAll yields null or an empty list.
        if (all == null || all.isEmpty()) return "No pending entries";

        // Entries are sent one after another, each on its own thread that is joined before the
        // next one starts.
        for (MevOfflineQueue.Entry e : all) {
            // Try to extract a key for removal (draftOrderNumber) for the second call
            String draft = (e.latestData != null) ? e.latestData.latestDraftOrderNumber : null;

            final Exception[] errorHolder = new Exception[1];
            final String[] resultHolder = new String[1];

            UtilesJSON.toIndentedJson(e.receiptModel);
            UtilesJSON.toIndentedJson(e.latestData);

            // Unlike executeLatestMEVUpdate, this makes the second call even when the first
            // returns 400 or more, and it never adds to the queue, so a failed entry simply
            // remains there.
            Thread mevThread = new Thread(() -> {
                HttpURLConnection conn1 = null;
                HttpURLConnection conn2 = null;

                try {
                    //First API call
                    String apiUrl1 = BASE_URL+"UpdateLatestMEV";
                    URL url1 = new URL(apiUrl1);
                    conn1 = (HttpURLConnection) url1.openConnection();
                    conn1.setRequestMethod("POST");
                    conn1.setDoOutput(true);
                    conn1.setRequestProperty("Authorization", "Bearer " + token);
                    conn1.setRequestProperty("Content-Type", "application/json");
                    conn1.setRequestProperty("Accept", "application/json");
                    conn1.setConnectTimeout(10000);
                    conn1.setReadTimeout(10000);


                    // Send JSON
                    ObjectMapper mapper1 = new ObjectMapper();
                    String jsonInput1 = mapper1.writeValueAsString(e.latestData);

                    try (BufferedWriter writer1 = new BufferedWriter(
                            new OutputStreamWriter(conn1.getOutputStream(), "UTF-8"))) {
                        writer1.write(jsonInput1);
                        writer1.flush();
                    }

                    int response1Code = conn1.getResponseCode();
                    // The response code is kept so that the removal check below can test both
                    // calls.
                    InputStream is1 = (response1Code >= 400) ? conn1.getErrorStream() : conn1.getInputStream();

                    StringBuilder respBuilder1 = new StringBuilder();
                    try (BufferedReader br1 = new BufferedReader(new InputStreamReader(is1))) {
                        String line;
                        while ((line = br1.readLine()) != null) respBuilder1.append(line);
                    }

                    Log.d("MEVResponse1", "Code: " + response1Code + ", Body: " + respBuilder1);


                    //Second API call
                    String apiUrl2 = BASE_URL+"UpdateMevRecipt";
                    URL url2 = new URL(apiUrl2);
                    conn2 = (HttpURLConnection) url2.openConnection();
                    conn2.setRequestMethod("POST");
                    conn2.setDoOutput(true);
                    conn2.setRequestProperty("Authorization", "Bearer " + token);
                    conn2.setRequestProperty("Content-Type", "application/json");
                    conn2.setRequestProperty("Accept", "application/json");
                    conn2.setConnectTimeout(10000);
                    conn2.setReadTimeout(10000);


                    // Send JSON
                    ObjectMapper mapper2 = new ObjectMapper();
                    String jsonInput2 = mapper2.writeValueAsString(e.receiptModel);

                    Log.d("Jsons", "json1: " + jsonInput1+", json2: " + jsonInput2);

                    try (BufferedWriter writer2 = new BufferedWriter(
                            new OutputStreamWriter(conn2.getOutputStream(), "UTF-8"))) {
                        writer2.write(jsonInput2);
                        writer2.flush();
                    }

                    int response2Code = conn2.getResponseCode();
                    InputStream is2 = (response2Code >= 400) ? conn2.getErrorStream() : conn2.getInputStream();

                    StringBuilder respBuilder2 = new StringBuilder();
                    try (BufferedReader br2 = new BufferedReader(new InputStreamReader(is2))) {
                        String line;
                        while ((line = br2.readLine()) != null) respBuilder2.append(line);
                    }

                    // An entry leaves the queue only when both calls are below 400 and the
                    // entry has a draft number. Entries without one are resent on every run.
                    if (response1Code < 400 && response2Code < 400 && draft != null) MevOfflineQueue.removeByDraft(context, draft);

                    resultHolder[0] = "OK\nResp1: " + respBuilder1 + "\nResp2: " + respBuilder2;

                } catch (Exception ef) {
                    errorHolder[0] = ef;

                } finally {
                    if (conn1 != null) conn1.disconnect();
                    if (conn2 != null) conn2.disconnect();
                }
            });

            // ---------- Start ----------
            mevThread.start();

            // ---------- Wait ----------
            try {
                mevThread.join();
            } catch (InterruptedException eT) {
                // Interruption ends the whole pass, and the entries not yet sent stay queued for
                // the next run.
                return "Thread interrupted: " + eT.getMessage();
            }

            // ---------- Handle results ----------
            if (errorHolder[0] != null) {
                Log.e("UpdateLatestMEV", "❌ Error updating MEV Receipt", errorHolder[0]);
                // An exception on one entry stops the loop here, so the entries after it are not
                // tried until the next run.
                return "Exception: " + errorHolder[0].getMessage();
            }
        }


        // After a pass with no exceptions the method returns the base URL it was given;
        // executeLatestMEVUpdate ignores this return value.
        return BASE_URL;
    }

}
