package com.torvolio.restopos.ui.activity.home.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.checkerframework.framework.qual.JavaExpression;
import org.json.JSONArray;

/**
 * Holds the MEV session as static fields shared by every caller; SendAllOfflineTransactions
 * refills most of them from the per-business "MevData" preferences on each run.
 */
public class CertificationActivity extends AppCompatActivity {

    private AppPreferences appPreferences;
    public static String token;

    public static String MevWeb_ID = "0";
    public static boolean Test = true;
    public static String _CASESSAI = "000.000";
    public static Boolean _CASESSAIStart;

    public static String WEBMEV_CASESSAI;
    public static String _baseurl = "https://api.vendor-demo.example/";

    public static String _UserName = "Michel Untel";
    public static String addedBy_BusinessID;
    public static String base64PrivateKey;
    public static String certPEM;
    public static String base64PublicKey;
    public static String _noGSTUser = "567891234RT0001";
    public static String _noQSTUser = "5678912340TQ0001";
    public static String _NoDossFO;

    public static String WEBMEV_Software_CertificateVersion_VERSIPARN;
    public static String webmeV_Software_CertificateVersion_VERSIPARN;
    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
    public static String WEBMEV_UseriDentificationNumber_CN;
    public static String WEBMEV_Machine_CertificateName_SN;
    public static String WEBMEV_ActivitySubsector_O;
    public static String WEBMEV_UserDossierNumber_GN;
    public static String WEBMEV_UserQSTNumber_OU;
    public static String WEBMEV_Machine_TimeZone_L;
    public static String WEBMEV_UserProvanceISO_ST;
    public static String WEBMEV_UserCountryISO_C;
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL;
    public static String WEBMEV_Machine_Certificate_MEVWEB;
    public static String WEBMEV_EnvirementMode_ENVIRN;
    public static String WEBMEV_SystemMode_APPRLINIT;
    public static String WEBMEV_IDSEV;
    public static String WEBMEV_IDVERSI;
    public static String WEBMEV_CODCERTIF;
    public static String WEBMEV_IDPARTN;
    public static String WEBMEV_Software_Version_VERSI;
    public static String poS_ID;
    public static String WEBMEV_SerialSRS_SNumber;
    public static String WEBMEV_SerialMEVWEB_SNumber;


    public static String webmeV_Software_Version_VERSI;
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV;

    public static String webmeV_Machine_DeviceCertificate_SEV;
    public static String webmeV_Machine_Old_Certificate_Response;
    public static String _IDAPPRL;

    public static String WEBMEV_UserGSTNumber;
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O;


    //SEND ALL OFFLINE TRANSACTIONS
    @JavaExpression
    public boolean SendAllOfflineTransactions(Context context,String OrderRefrenceID, String Userid,String LanguageID, int businessID, String businessName, int otherTransLotNo, String token) {
        Log.d("LogRespo", "doInBackground()");

        try {
            // Set before any early return, so the static token is already updated when the MEV
            // data fetch below runs.
            CertificationActivity.token = token;
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

            if (_UserName == null || _UserName.isEmpty()) {
                if (OrderRefrenceID == null || OrderRefrenceID.isEmpty()) {
                    _UserName = OrderRefrenceID;
                } else {
                    _UserName = "DemoVendor";
                }
            }

            SharedPreferences informationpref1 = context.getSharedPreferences("Transaction" + addedBy_BusinessID, Context.MODE_PRIVATE);
            String certSignaPreced = informationpref1.getString("signa_Preced", "");

            ReciptUpdateClass.ReceiptUpdateModel receiptprobj = new ReciptUpdateClass.ReceiptUpdateModel();
            LatestMevDataUpdateClass.LatestMEVData Data1 = new LatestMevDataUpdateClass.LatestMEVData();
            ObjectMapper objectMapper = new ObjectMapper();
            appPreferences = new AppPreferences(context);

            String order1 = appPreferences.getString("NEW_ORDER_PAYLOAD", "");

            // The pending resend always runs first; a positive lot number stops here and returns
            // true without sending the current order.
            LatestMEVUpdate.resendPending(context, _baseurl, token);
            if (otherTransLotNo > 0) {
                return true;
            }

            String IsTrainingModeActive1 = appPreferences.getString("TrainingMode","false");
            String Environment = appPreferences.getString("EnvironmentMode","Dev");
            // Debugging: Log the payload
            if (order1 == null || order1.isEmpty()) {
                Log.e("PayloadDebug", "New Order Payload is empty or null!");
            }
            // addedBy_BusinessID must be non-null here, or isEmpty throws and the call ends in the
            // catch block. An empty value falls back to businessID, and this has to happen before
            // the preference file names below are built from it.
            if(addedBy_BusinessID.isEmpty() || addedBy_BusinessID.isBlank() || "".equals(addedBy_BusinessID)){
                addedBy_BusinessID = String.valueOf(businessID);
            }
            // The file name is keyed by business ID, so each business has its own certificate and
            // MEV fields; for example, business 12 reads "MevData12".
            SharedPreferences informationpref = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            base64PrivateKey = informationpref.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = informationpref.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = informationpref.getString("webmeV_Machine_Old_PublicKey", "");
            MevWeb_ID = informationpref.getString("id", "");

            WEBMEV_Machine_Certificate_MEVWEB = informationpref.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = informationpref.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = informationpref.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = informationpref.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = informationpref.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = informationpref.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = informationpref.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = informationpref.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = informationpref.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = informationpref.getString("webmeV_EnvirementMode_ENVIRN", "");

            // Trimmed, unlike the other fields, so stray whitespace does not carry into the serial
            // numbers.
            WEBMEV_SerialSRS_SNumber = informationpref.getString("WEBMEV_SerialSRS_SNumber","").trim();
            WEBMEV_SerialMEVWEB_SNumber = informationpref.getString("WEBMEV_SerialMEVWEB_SNumber","").trim();

            // The app-level EnvironmentMode overrides the stored ENVIRN only for "ESSAI"; any
            // other value keeps the stored one.
            if("ESSAI".equals(Environment)){
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }

            // _CASESSAIStart is a Boolean that gets unboxed here, so it must be set before the
            // call or this throws. When it is true, the fixed _CASESSAI replaces the stored test
            // case.
            if (!_CASESSAIStart) {
                WEBMEV_CASESSAI = informationpref.getString("webmeV_CASESSAI", "");
            } else {
                WEBMEV_CASESSAI = _CASESSAI;
            }

            WEBMEV_SystemMode_APPRLINIT = informationpref.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = informationpref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            _IDAPPRL = informationpref.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");


            WEBMEV_IDSEV = informationpref.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = informationpref.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = informationpref.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = informationpref.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = informationpref.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = informationpref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = informationpref.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = informationpref.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");


            webmeV_Software_Version_VERSI = informationpref.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = informationpref.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = informationpref.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");

            webmeV_Machine_DeviceCertificate_SEV = informationpref.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = informationpref.getString("webmeV_Machine_Old_Certificate_Response", "");

            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = informationpref.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = informationpref.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = informationpref.getString("webmeV_UserDossierNumber_GN","");
            // Test is only ever set to true on this path, never reset to false.
            if("ESSAI".equals(Environment)){
                Test = true;
                if (_CASESSAIStart) {
                    WEBMEV_CASESSAI = _CASESSAI;
                }
            }
            // This evaluates to true exactly when poS_ID is null or empty, so a poS_ID already set
            // by a caller is kept.
            if (( poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID) ) && ( !"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null )  ) {
                poS_ID = informationpref.getString("poS_ID", "");
            }

            SharedPreferences sharedpref = context.getSharedPreferences("Transaction" + addedBy_BusinessID, Context.MODE_PRIVATE);

            SharedPreferences.Editor sessioneditor = sharedpref.edit();

            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);

            Log.d("DEBUG", "Calling Certificate");
            // Without a device identifier the MEV certificate data has to be fetched first
            if (_IDAPPRL == null || "null".equals(_IDAPPRL) || _IDAPPRL.isEmpty()) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(() -> {
                        GetMevDataFromAPI(String.valueOf(addedBy_BusinessID),String.valueOf(poS_ID), activity, token);
                    });
                } else {
                    // Only an Activity can host the fetch; with any other Context the flow only
                    // logs and still returns false.
                    Log.e("SendDocumentRUTRequest", "Context is not an Activity \u2013 cannot start MEV certificate flow");
                }
                return false;
            }

            // HTTP/TLS init
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore must be loaded, with null parameters, before any alias can be
            // read.
            keyStore.load(null);
            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            String RSAalias = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Retrieving certificate from KeyStore: " + alias
            );
            X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(alias);
            X509Certificate clientRSACertificate = (X509Certificate) keyStore.getCertificate(RSAalias);
            // AndroidKeyStore entries take no password, hence null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            // Only the SEV alias is checked here; the PSI alias certificate is read further down.
            if (clientCertificate == null || privateKey == null) {
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(
                        context,
                        "Client certificate or private key not found: " + alias
                );
                return false;
            }
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate and private key retrieved successfully."
            );

            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");
            // This signs a fixed text and logs a thumbprint as a diagnostic; neither result goes
            // into the request.
            String textToVerify = "This is a test message.";
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving textToVerify: " + textToVerify);
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving signedData: " + UtilesECDSA.getSignatureBytes(textToVerify, alias));
            String expectedThumbprint = Utiles.getCertificateThumbprint(alias);
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving expectedThumbprint: " + expectedThumbprint);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Retrieving certificate from KeyStore: " + alias
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate and private key retrieved successfully."
            );

            // Client public keys in Base64
            String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
            String base64RSAPublicKey = Base64.encodeToString(clientRSACertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Public key converted to Base64: base64PublicKey = " + base64PublicKey
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey
            );
            // Client certificate in PEM format
            String distributionpembase64 = Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP);
            String distributionpem = "-----BEGIN CERTIFICATE-----\n" + distributionpembase64 + "\n-----END CERTIFICATE-----";
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Client certificate converted to PEM format." + distributionpem
            );

            // Create transaction object
            TrasnsactionRequest transactionobject = new TrasnsactionRequest();
            Transaction transaction = transactionobject.getTransaction1(context, alias, order1);

            // Load the old batch and build the payload with it
            JSONArray oldTransactions = loadOldBatchList(context);
            // The payload carries the current transaction plus every entry in the stored old
            // batch, so earlier rejected transactions go out again here.
            String transactionJson = buildFinalTransactionJson(transaction, oldTransactions); // returns full payload

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "JSON built with old batch.\n" + oldTransactions
            );
            // HTTP headers
            String thumbprint = Utiles.getCertificateThumbprint(alias);
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(clientCertificate.getEncoded());

            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b));
            }

            String correctThumbprint = thumbprint;
            Log.d("DEBUG", "Computed Thumbprint: " + correctThumbprint);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Preparing HTTP headers..."
            );
            Map<String, String> httpHeaders = UtilesJSON.getTransactionHTTPHeaders(
                    WEBMEV_EnvirementMode_ENVIRN,
                    _CASESSAI,
                    WEBMEV_SystemMode_APPRLINIT,
                    _IDAPPRL,
                    WEBMEV_IDSEV,
                    WEBMEV_IDVERSI,
                    WEBMEV_CODCERTIF,
                    WEBMEV_IDPARTN,
                    WEBMEV_Software_Version_VERSI,
                    WEBMEV_Software_CertificateVersion_VERSIPARN,
                    Userid,
                    LanguageID,
                    "signatransm",
                    transaction.EmprCertifSEV
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP headers prepared successfully." + httpHeaders
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing KeyManagerFactory..."
            );
            // KeyManagerFactory
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // With a null password, the key manager offers the AndroidKeyStore certificate and key
            // as the client identity for mutual TLS.
            kmf.init(keyStore, null);
            KeyManager[] keyManagers = kmf.getKeyManagers();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "KeyManagerFactory initialized successfully." + keyManagers.toString()
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing TrustManagerFactory..."
            );

            // TrustManagerFactory (use system trust store)
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default CA trust store.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // This takes the first manager as the X509 one; the default factory supplies one
            // X509TrustManager.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "TrustManagerFactory initialized successfully." + x509TrustManager.toString()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Initializing SSLContext..."
            );

            // SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "SSLContext initialized successfully."
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Building OkHttpClient..."
            );

            // OkHttpClient
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .build();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "OkHttpClient built successfully."
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Creating request body..."
            );

            // Request body
            RequestBody body = RequestBody.create(
                    transactionJson,
                    MediaType.parse("application/json; charset=utf-8")
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Request body created successfully." + body
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Building HTTP request..."
            );

            // Request builder
            Request.Builder requestBuilder = new Request.Builder()
                    .url(ValeursPossibles.UrlMEVWEB.Transactions)
                    .post(body);


            // These puts go into the map returned by getTransactionHTTPHeaders, which therefore
            // has to be mutable, and they replace any entries with the same key.
            httpHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
            httpHeaders.put("Accept", "application/json");
            httpHeaders.put("Content-Type", "application/json");
            httpHeaders.put("Connection", "keep-alive");
            httpHeaders.put("Referer", ValeursPossibles.UrlMEVWEB.Transactions);

            // Add all headers
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                // addHeader appends rather than replaces; the builder holds no headers before this
                // loop, so each key is sent once.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Headers attached to request."
            );

            Request request = requestBuilder.build();
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP request built successfully."
            );

            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Sending HTTP request..."
            );

            // Execute request and get the response body
            String responseBodyString = runSyncCall(client, request);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "HTTP request sent successfully. Processing response..." + responseBodyString
            );

            // Log final response
            Log.d("fgdortghmtt", "Response Body: " + responseBodyString);
            updatePrinterQueuePrefWithTimestamp(context, "Received API response: Code = " + responseBodyString);

            // Parse response
            updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
            ResponseTransaction response = UtilesJSON.parseResponseTransaction(responseBodyString);
            Log.d("DEBUG_TRANS", "psiNoTrans = " + response.getPsiNoTrans());

            System.out.println("NO TRANS: " + response.getNoTrans());
            System.out.println("PSI NO TRANS: " + response.getPsiNoTrans());
            System.out.println("PSI DAT TRANS: " + response.getPsiDatTrans());
            updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");


            SharedPreferences errorPrefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor errorEditor = errorPrefs.edit();

            // Keys of the errors returned in this response
            Set<String> newErrorSet = new HashSet<>();

            if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : response.getLstErreurs()) {
                    if (error != null) {
                        // The key combines transaction number and error id. For example, noTrans
                        // "12" and id "E1" give "ERR_12_E1", so the same error in a later response
                        // overwrites its message.
                        String errorKey = "ERR_" + error.getNoTrans() + "_" + error.getId();
                        String errorMessage = "Erreur ID: " + error.getId() + "\nMessage: " + error.getMess() + "\nNoTrans: " + error.getNoTrans();

                        // Return codes ending in 0, 1 or 5 mark a transaction that has to be
                        // resent in a batch, and the stored message says so.
                        if (error.getCodRetour() != null && (error.getCodRetour().endsWith("0") || error.getCodRetour().endsWith("1") || error.getCodRetour().endsWith("5"))) {
                            errorMessage += "\nCette transaction doit \u00eatre retransmise dans un lot.";
                        }

                        errorEditor.putString(errorKey, errorMessage); // Store the actual message separately
                        newErrorSet.add(errorKey);

                    }

                }

                // Save the current error set into "ErrorKeys"
                errorEditor.putStringSet("ErrorKeys", newErrorSet);

                // Append into the old logs
                Set<String> oldLogsSet = errorPrefs.getStringSet("ErrorKeysLogs", Collections.emptySet());
                // The copy is required because a set returned by getStringSet must not be modified
                // in place.
                Set<String> combinedSet = new HashSet<>(oldLogsSet);
                combinedSet.addAll(newErrorSet);
                errorEditor.putStringSet("ErrorKeysLogs", combinedSet);

                // apply writes asynchronously; the values are visible to readers of this
                // preferences object right away.
                errorEditor.apply();

                ErrorPayloadStore.appendResponse(context, newErrorSet, responseBodyString);

            } else {
                // No errors
                clearAllTransactionCache(context);
            }

            // Logs
            if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : response.getLstErreurs()) {
                    Log.e("ERROR", "ERREUR! Id : " + error.getId());
                    Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                    Log.e("ERROR", "Num\u00e9ro de transaction : " + error.getNoTrans());

                    if (error.getCodRetour() != null) {
                        Log.e(error.getId(), "ERREUR! Code de retour : " + error.getCodRetour());
                        // This runs once for each error that has a return code, not once per
                        // response, so a response with three such errors calls it three times.
                        appendSessionToOldBatch(context);
                        if (error.getCodRetour().endsWith("0") || error.getCodRetour().endsWith("1") || error.getCodRetour().endsWith("5")) {
                            Log.e("ERROR", "La transaction num\u00e9ro " + error.getNoTrans() + " n'a pas \u00e9t\u00e9 transmise. Par cons\u00e9quent, votre SEV devra la retransmettre dans un lot lors de la prochaine requ\u00eate de type Transaction.");
                        }
                    }
                }
            }


            Log.d("WEB_SRM", "ProchainCasEssai : " + response.getCasEssai());
            Log.d("WEB_SRM", "NoTrans : " + response.getNoTrans());
            Log.d("WEB_SRM", "PsiNoTrans : " + response.getPsiNoTrans());
            Log.d("WEB_SRM", "PsiDatTrans : " + response.getPsiDatTrans());
            Log.d("WEB_SRM", "noLot : " + response.getNoLot());
            Log.d("WEB_SRM", "datLot : " + response.getDatLot());


            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getCasEssai()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getNoTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getPsiNoTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getPsiDatTrans()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getNoLot()
            );
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    response.getDatLot()
            );
            SharedPreferences mrepref = context.getSharedPreferences("MEVQRcode_PaymentText", Context.MODE_PRIVATE);
            SharedPreferences notepref = context.getSharedPreferences("NoteText", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPreferencesNote = notepref.edit();
            SharedPreferences.Editor editPreferencesMEV = mrepref.edit();
            // The response values are saved under keys ending in "2", and the QR payment text and
            // the note are reset to empty strings.
            sessioneditor.putString("PsiNoTrans2", response.getPsiNoTrans());
            sessioneditor.putString("PsiDatTrans2", response.getPsiDatTrans());
                sessioneditor.putString("ProchainCasEssai2", response.getCasEssai());
                sessioneditor.putString("NoTrans2", response.getNoTrans());
                sessioneditor.putString("noLot2", response.getNoLot());
                sessioneditor.putString("datLot2", response.getDatLot());
                sessioneditor.putString("PsiDatTra","");
                editPreferencesMEV.putString("MEVQRcode_PaymentText", "");
                editPreferencesNote.putString("NoteText", "");

             updatePrinterQueuePrefWithTimestamp(
                     context,
                     "The QR Code Image is Created Successfully ! "
             );
             updatePrinterQueuePrefWithTimestamp(
                     context,
                     "The QR Code Image is Saved Successfully ! "
             );

                // Clear persisted payloads after success
                appPreferences.saveString("NEW_ORDER_PAYLOAD", "[]");
                Log.d("Cerification ", "Cerfication End ");
                return true;



        } catch (Exception e) {
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Error in Transaction API call: " + e.getMessage()
            );
            SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // On any exception ErrorKeys is replaced by this single message, while ErrorKeysLogs
            // is left unchanged.
            editor.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            editor.apply();
        }
        return false;
    }
}
