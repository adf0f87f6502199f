package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.GetReceiptsCountRequest;
import java.util.Collections;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.checkerframework.framework.qual.JavaExpression;
import org.json.JSONObject;

/**
 * Fetches receipt totals and stores each raw response in a public static field. Every instance and
 * caller therefore sees the last value written by any instance.
 */
public class CertificationActivity extends AppCompatActivity {

    /**
     * Each field holds the raw response text from the last run of its Get method and stays null
     * until that method first runs.
     */
    public static String _ReceiptsCount;
    public static String _transactionpayments;
    public static String _SubtotalBeforeTax;
    public static String _TotalAfterTax;
    public static String _AjusTotalFromAPI;
    public static String _TotalGST;
    public static String _TotalQST;


    // Executes the call on a worker thread and blocks until it finishes; returns "" on failure.
    private String runSyncCall(OkHttpClient client, Request request) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The worker writes slot 0, and the caller reads it after join.
        final String[] responseBodyHolder = new String[1];

        Thread networkThread = new Thread(() -> {
            // try-with-resources closes the response, which releases the connection even if
            // reading the body throws.
            try (Response response = client.newCall(request).execute()) {
                // Only the status code is logged. A 4xx or 5xx body is returned the same way as a
                // 200 body.
                Log.d("runSyncCall", "Received response: code = " + response.code());

                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory, and the body can be consumed only
                    // once.
                    responseBodyHolder[0] = body.string();
                    Log.d("runSyncCall", "✅ Response body: " + responseBodyHolder[0]);
                } else {
                    Log.w("runSyncCall", "⚠️ Response body is empty.");
                    responseBodyHolder[0] = "";
                }
            } catch (Exception e) {
                Log.e("runSyncCall", "❌ Exception during HTTP call: " + e.getMessage(), e);
                responseBodyHolder[0] = "";
            }
        });

        networkThread.start();

        try {
            // join blocks the calling thread for the whole call, under OkHttp's default timeouts.
            // It also makes the worker's write to the holder visible here.
            networkThread.join();
        } catch (InterruptedException e) {
            Log.e("runSyncCall", "❌ Thread interrupted: " + e.getMessage(), e);
            // Catching InterruptedException cleared the interrupt flag, so it is set again here
            // for callers further up the stack.
            Thread.currentThread().interrupt();
        }

        // This is null if the join was interrupted before the worker stored a result, "" if the
        // call failed or had no body, and otherwise the body text whatever the status code was.
        return responseBodyHolder[0];
    }


    /**
     * Saves the response body, its headers and a time stamp as one JSON entry in
     * PendingTransactionQueue. Any failure is only logged.
     */
    private void handleOfflineFallback(String responseData, okhttp3.Headers headers, Context context) {
        try {
            JSONObject offlineData = new JSONObject();
            offlineData.put("timestamp", System.currentTimeMillis());
            offlineData.put("payload", responseData);

            // Store headers as a JSON object
            JSONObject headerJson = new JSONObject();
            // names() ignores case, and get() returns a single value for a repeated header, so
            // each header keeps only one value here.
            for (String name : headers.names()) {
                headerJson.put(name, headers.get(name));
            }
            offlineData.put("headers", headerJson);

            SharedPreferences prefs = context.getSharedPreferences("PendingTransactionQueue", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Create a unique key (using timestamp to prevent overwrite)
            String key = "pending_" + System.currentTimeMillis();
            editor.putString(key, offlineData.toString());

            // apply() writes to disk asynchronously, but the in-memory preferences show the entry
            // at once.
            editor.apply();
            Log.d("TransactionApi", "✅ Request saved for retry.");

        } catch (Exception e) {
            Log.e("TransactionApi", "❌ Failed to save request for retry: " + e.getMessage(), e);
        }
    }



    @JavaExpression
    public boolean TransactionNoMev(Context context, String MevUrlText, String NoMevUrlText, String BearerValue,TrasnsactionRequest trasnsactionRequest, String DzCurrencyName, int Isubmit, String ASUrlText, String NoAsUrlText) {
        // Only the log call sits in the try, so this returns true. On an exception it records the
        // message in the printer queue and in the ErrorMessage preferences, then returns false.
        try {
            Log.d("Cerification ", "Cerfication End ");
            return true;
        } catch (Exception e) {
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(context, "Error in Transaction API call: " + e.getMessage());

            SharedPreferences errorPrefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = errorPrefs.edit();
            // putStringSet replaces the whole set, so ErrorKeys holds only the most recent
            // message.
            editor.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            editor.apply();

            return false;  // Return false only if exception occurs
        }

    }

    @JavaExpression
    public boolean GetSubtotalBefreTax(GetReceiptsCountRequest request, String accessToken) {
        try {
            // Each call builds its own client, so no connection pool or cache is shared between
            // these requests.
            OkHttpClient client = new OkHttpClient.Builder().build();

            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetReceiptsSubtotal").newBuilder();
            // softwareId and businessId are always sent, and String.valueOf turns a null object
            // into the text "null". The optional fields below are left out when null rather than
            // sent empty. addQueryParameter percent-encodes the values.
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            // accessToken is sent as given, so a null token produces the header "Bearer null".
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();

            // A failed call yields "", which is stored, and the method still returns true. It
            // returns false only if building the URL or request throws, for example when
            // HttpUrl.parse returns null.
            String responseContent = runSyncCall(client, httpRequest);

            _SubtotalBeforeTax = String.valueOf(responseContent);

            return true; // ✅ Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // ❌ Failure
        }
    }


    @JavaExpression
    public boolean GetTotalAfterTax(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetReceiptsTotalAmount").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();

            String responseContent = runSyncCall(client, httpRequest);

            _TotalAfterTax = String.valueOf(responseContent);

            return true; // ✅ Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // ❌ Failure
        }
    }


    @JavaExpression
    public boolean GetAjusTotalFromAPI(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the URL with query params
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetReceiptsAjusTotalAsync").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            // runSyncCall reports every failure as "", so a failed or empty call stores "0" and
            // still returns true. If the wait was interrupted before the worker wrote a result,
            // runSyncCall returns null, and String.valueOf turns that into the text "null" rather
            // than "0".
            if ("".equals(String.valueOf(responseContent))) {
                _AjusTotalFromAPI = "0";

                return true;
            } else {
                _AjusTotalFromAPI = String.valueOf(responseContent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @JavaExpression
    public boolean GetTransactionpaymentsFromAPI(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the GET request with query parameters
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetReceiptsCountTotalPaid").newBuilder();

            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null)
                urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null)
                urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _transactionpayments = String.valueOf(responseContent);


            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // Failure
        }
    }

    @JavaExpression
    public boolean GetReceiptsCount(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Build the GET request with query parameters
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetReceiptsCountTotal").newBuilder();

            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null)
                urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null)
                urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null)
                urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null)
                urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null)
                urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _ReceiptsCount = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();
            return false; // Failure
        }
    }

    @JavaExpression
    public boolean GetTotalQST(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // This is the same endpoint as GetTotalGST, and only taxId tells the two totals apart.
            // The caller must set the matching taxId before each call. With a null taxId both
            // requests are identical.
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetTaxTotalByReceipt").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());
            if (request.getTaxId() != null) urlBuilder.addQueryParameter("taxId", request.getTaxId());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _TotalQST = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();

            return false; // Failure
        }
    }

    @JavaExpression
    public boolean GetTotalGST(GetReceiptsCountRequest request, String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Shares its endpoint with GetTotalQST; the result depends only on the taxId carried
            // in the request.
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.vendor.example/GetTaxTotalByReceipt").newBuilder();
            urlBuilder.addQueryParameter("softwareId", String.valueOf(request.getSoftwareId()));
            urlBuilder.addQueryParameter("businessId", String.valueOf(request.getBusinessId()));
            if (request.getPosId() != null) urlBuilder.addQueryParameter("posId", String.valueOf(request.getPosId()));
            if (request.getKioskId() != null) urlBuilder.addQueryParameter("kioskId", String.valueOf(request.getKioskId()));
            if (request.getAddedByPersonId() != null) urlBuilder.addQueryParameter("addedByPersonId", String.valueOf(request.getAddedByPersonId()));
            if (request.getMevUserName() != null) urlBuilder.addQueryParameter("mevUserName", request.getMevUserName());
            if (request.getMevEnvirn() != null) urlBuilder.addQueryParameter("mevEnvirn", request.getMevEnvirn());
            if (request.getTaxId() != null) urlBuilder.addQueryParameter("taxId", request.getTaxId());

            HttpUrl url = urlBuilder.build();

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Referer", "https://api.vendor.example/")
                    .build();


            String responseContent = runSyncCall(client, httpRequest);

            _TotalGST = String.valueOf(responseContent);

            return true; // Success

        } catch (Exception e) {
            e.printStackTrace();

            return false; // Failure
        }
    }
}
