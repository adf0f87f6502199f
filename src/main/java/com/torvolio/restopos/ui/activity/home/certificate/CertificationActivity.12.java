package com.torvolio.restopos.ui.activity.home.certificate;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import java.io.File;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class CertificationActivity extends AppCompatActivity {

// ===================== SESSION & LOT AGGREGATION =====================

    /**
     * Save all MEV log data into local SharedPreferences with a timestamp key.
     *
     * @param context Context for accessing preferences
     * @param newData JSON string containing MEV log information
     */
    public static void updatePrinterQueuePrefWithTimestamp(Context context, String newData) {
        SharedPreferences prefs = context.getSharedPreferences("TransactionMevLogs", MODE_PRIVATE);

        // 🔹 Get current timestamp as key
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Keys have one-second resolution, so two calls in the same second overwrite each other
        // and only the later entry is kept.
        String timestampKey = sdf.format(new Date());

        // 🔹 Save new entry with timestamp key
        prefs.edit()
                .putString(timestampKey, newData)
                .apply();
    }


        /**
         * Add one transaction to the "SessiontransLotList" preference.
         */
        public static void saveToSessionList(Context ctx, Transaction transaction) {
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            try {
                // This is a read-modify-write. An absent list starts empty. Unparsable stored JSON
                // or transaction JSON is swallowed and nothing is saved.
                String json = prefs.getString("SessiontransLotList", null);
                JSONArray arr = json != null ? new JSONArray(json) : new JSONArray();
                arr.put(new JSONObject(transaction.getJson()));
                prefs.edit().putString("SessiontransLotList", arr.toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static JSONArray loadOldBatchList(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            String json = prefs.getString("OldBatchtransLotList", null);
            try {
                // Never returns null. A corrupt stored value reads as an empty list.
                return json != null ? new JSONArray(json) : new JSONArray();
            } catch (Exception e) {
                return new JSONArray();
            }
        }

        public static void appendSessionToOldBatch(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE);
            try {
                // The "[]" default lets a missing key parse as an empty list. Once the session key
                // is removed, a second call adds nothing, so rows are not duplicated.
                JSONArray sessionArray = new JSONArray(prefs.getString("SessiontransLotList", "[]"));
                JSONArray oldBatchArray = new JSONArray(prefs.getString("OldBatchtransLotList", "[]"));

                for (int i = 0; i < sessionArray.length(); i++) {
                    oldBatchArray.put(sessionArray.getJSONObject(i));
                }

                // The append and the removal go in one editor, so they are applied together. If
                // either list fails to parse, nothing is moved and the session list stays as it
                // was.
                prefs.edit()
                        .putString("OldBatchtransLotList", oldBatchArray.toString())
                        .remove("SessiontransLotList")
                        .apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void clearAllTransactionCache(Context ctx) {
            ctx.getSharedPreferences("MEV_TX_CACHE", MODE_PRIVATE).edit()
                    .remove("SessiontransLotList")
                    .remove("OldBatchtransLotList")
                    .apply();

            // Clearing the cache also drops the stored error keys from a separate preference file.
            ctx.getSharedPreferences("ErrorMessage", MODE_PRIVATE).edit()
                    .remove("ErrorKeys")
                    .apply();
        }

        /**
         * Build final JSON with transLot + transActu.
         */
        public static String buildFinalTransactionJson(Transaction currentTx, JSONArray transLotArray) {
            try {
                JSONObject finalObj = new JSONObject();
                JSONObject reqTrans = new JSONObject();
                reqTrans.put("transActu", new JSONObject(currentTx.getJson()));

                // A null or empty lot is left out entirely rather than sent as an empty array.
                if (transLotArray != null && transLotArray.length() > 0) {
                    reqTrans.put("transLot", transLotArray);
                }

                finalObj.put("reqTrans", reqTrans);
                return finalObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Invalid transaction JSON yields "{}", so callers get an empty object rather than
                // an exception.
                return "{}";
            }
        }

        protected void onProgressUpdate(String... progress) {

        }
        protected void onPostExecute(Context context, Bitmap result, String TransactionId) {
            if (result != null) {
                runOnUiThread(context, () -> saveQRCodeToStorage(context, result, TransactionId));
            } else {
                Log.e("fgdortghmtt", "Failed to generate QR Code");
            }
        }

        private void saveQRCodeToStorage(Context context, Bitmap qrBitmap, String TransactionId) {
            if (context == null) {
                Log.e("fgdortghmtt", "Context is null, cannot save QR Code");
                return;
            }

             try {

                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QRCodeImages");
                if (!dir.exists()) dir.mkdirs();

                // Prepare filename
                File qrCodeFile = new File(dir, "QRCode_" + TransactionId + ".PNG");

                // 🔹 Store the Base64 form of the QR code
                if (qrBitmap != null) {
                    String base64 = QRCodeUtil.encodeBitmapToString(qrBitmap);
                    AppPreferences appPreferences = new AppPreferences(context);
                    // The value is Gson-encoded, so it is stored as a quoted JSON string. It sits
                    // under one fixed key and is overwritten by each transaction.
                    appPreferences.saveString("MEV_QRCODE", new Gson().toJson(base64));
                }


                SharedPreferences pre = context.getSharedPreferences("GetQrcode", MODE_PRIVATE);
                SharedPreferences.Editor edit = pre.edit();

                // Unlike the Base64 entry, the path is kept per transaction by suffixing the id to
                // the key.
                edit.putString("MEV_QRCODE" + TransactionId, qrCodeFile.getAbsolutePath());
                edit.apply();

                Log.d("fgdortghmtt", "QR Code saved: " + qrCodeFile.getAbsolutePath());

            } catch (Exception e) {
                Log.e("fgdortghmtt", "Error saving QR Code", e);
            }
        }
    }
