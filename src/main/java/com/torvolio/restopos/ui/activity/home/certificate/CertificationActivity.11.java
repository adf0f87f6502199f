package com.torvolio.restopos.ui.activity.home.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;
import com.torvolio.restopos.ui.activity.home.HomeActivity;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData;
import java.io.ByteArrayOutputStream;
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
 * Shared transaction state lives in static fields, visible to every caller in the process.
 * TransactionRequestApi reloads most of them from per-business preferences on each call.
 */
public class CertificationActivity extends AppCompatActivity {
    /**
     * Because this starts non-empty, the login-data lookup in TransactionRequestApi runs only
     * after it has been set to null or empty.
     */
    public static String _UserName = "Michel Untel";
    public static String token;
    public static String WEBMEV_CASESSAI ;
    public static String _CASESSAI = "000.000";
    public static String _DF ;
    /**
     * Both tax numbers are overwritten from the MEV preferences on every TransactionRequestApi
     * call that gets past payload parsing.
     */
    public static String _noGSTUser = "567891234RT0001";
    public static String _noQSTUser = "5678912340TQ0001";
    public static String _NoDossFO ;
    public static String _AjusTotal;
    public static int _OrderID ;
    public static int _ReciptID;
    /**
     * Read but not set here. It decides whether the transaction number comes from the response or
     * from _OrderNumber; its default of false selects _OrderNumber.
     */
    public static boolean Online;
    public static String _OrderNumber;
    public static String MevWeb_ID = "0";

    public static String _NO ;
    public static String addedBy_BusinessID;
    private AppPreferences appPreferences;
    public static String WEBMEV_Machine_CertificateName_SN;
    public static String WEBMEV_ActivitySubsector_O;
    public static String WEBMEV_Machine_Certificate_MEVWEB;
    public static String WEBMEV_UseriDentificationNumber_CN;
    public static String WEBMEV_UserGSTNumber;
    public static String WEBMEV_UserDossierNumber_GN;
    public static String WEBMEV_UserQSTNumber_OU;
    public static String WEBMEV_Machine_TimeZone_L;
    public static Boolean _CASESSAIStart;
    public static String WEBMEV_UserCountryISO_C ;
    public static String WEBMEV_UserProvanceISO_ST ;
    public static String WEBMEV_EnvirementMode_ENVIRN ;
    public static String WEBMEV_SystemMode_APPRLINIT ;
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL ;
    public static String _IDAPPRL;
    public static String WEBMEV_IDSEV ;
    public static String WEBMEV_IDVERSI ;
    public static String WEBMEV_CODCERTIF ;
    public static String WEBMEV_IDPARTN ;
    public static String WEBMEV_Software_Version_VERSI;
    public static String WEBMEV_Software_CertificateVersion_VERSIPARN;
    public static String webmeV_Software_Version_VERSI;
    public static String webmeV_Software_CertificateVersion_VERSIPARN;
    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
    public static String WEBMEV_SerialSRS_SNumber;
    public static String WEBMEV_SerialMEVWEB_SNumber;
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O;
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV;
    public static String webmeV_Machine_DeviceCertificate_SEV;
    public static String webmeV_Machine_Old_Certificate_Response;
    public static String kiosk_ID;
    public static String poS_ID;
    public static String certPEM;
    public static String base64PrivateKey;
    public static String base64PublicKey;

    /**
     * Builds, signs and posts one transaction, records the response and prepares the receipt
     * texts. The order is read from the NEW_ORDER_PAYLOAD preference. The method returns true only
     * when the whole flow completes. It returns false when no device id is stored, when the
     * keystore entry is missing, or on any exception.
     */
    @JavaExpression
    public boolean TransactionRequestApi(Context context, String newOrderPayload, String noTPS, String noTVQ, TrasnsactionRequest transactionRequest, String draftNoTrans, int reciptID, String token, String message) {

        try {

            Log.d("weChat -=-", "stetp10");
            Log.d("callWhere -=-", message);

            _OrderNumber = draftNoTrans;
            _ReciptID = reciptID;
            // The token parameter shadows the static field, so the class name is needed to assign
            // the field.
            CertificationActivity.token = token;

            Log.d("LogRespo", "doInBackground()");
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

            appPreferences = new AppPreferences(context);

            String empName = _UserName;
            // The login data is consulted only when _UserName is null or empty. With no stored
            // login data Gson returns null, and getIsLogin() then throws into the outer catch.
            if (empName == null || empName.isEmpty()) {
                String loginJson = appPreferences.getString("Emp_LoginData", "");
                EMPLoginResponse lognObj = new Gson().fromJson(loginJson, EMPLoginResponse.class);

                if (lognObj.getIsLogin()) {
                    String first = lognObj.getData().getAccount_FName();
                    String last = lognObj.getData().getAccount_LName();
                    String bussID = String.valueOf(HomeActivity.businessB1.getId());
                    String userID = String.valueOf(lognObj.getData().getId());
                    empName = first + " " + last;
                    _UserName = empName;
                } else {
                    _UserName = "TorvoLio";
                }
            }

            SharedPreferences preferencesSess = context.getSharedPreferences("Transaction" + addedBy_BusinessID, MODE_PRIVATE);
            String signa_previousValue = preferencesSess.getString("signa_Preced", "");

            ReciptUpdateClass.ReceiptUpdateModel receiptUpdate = new ReciptUpdateClass.ReceiptUpdateModel();
            LatestMevDataUpdateClass.LatestMEVData latestMEVData = new LatestMevDataUpdateClass.LatestMEVData();

            ObjectMapper mapper = new ObjectMapper();

            String OrderPayload = appPreferences.getString("NEW_ORDER_PAYLOAD", "");

            String isOfflineOrdrIds = appPreferences.getString("TrainingMode", "false");
            // Defaults to "Dev" when unset. Below, only the value "ESSAI" changes the environment
            // sent.
            String EnvironmentMod = appPreferences.getString("EnvironmentMode", "Dev");

            Boolean isLive = "Dev".equals(EnvironmentMod);

            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // An empty payload is only logged. Gson then returns null for it, the first getter
            // below throws, and the call ends in the outer catch with false.
            if (OrderPayload == null || OrderPayload.isEmpty()) {
                Log.e("PayloadDebug", "New Order Payload is empty or null!");
            }

            OrderData orderNookData = new Gson().fromJson(OrderPayload, OrderData.class);

            // Used from here on to name the MySession and Transaction preference files for this
            // business.
            addedBy_BusinessID = String.valueOf(orderNookData.getBusiness_Id());

            // Load preferences
            SharedPreferences preferencesAPI = context.getSharedPreferences("MevData" + orderNookData.getBusiness_Id(), MODE_PRIVATE);
            // Each business has its own MevData file. A missing key reads as an empty string here,
            // never null.
            base64PrivateKey = preferencesAPI.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = preferencesAPI.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = preferencesAPI.getString("webmeV_Machine_Old_PublicKey", "");

            MevWeb_ID = preferencesAPI.getString("id", "");

            WEBMEV_Machine_Certificate_MEVWEB = preferencesAPI.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = preferencesAPI.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = preferencesAPI.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = preferencesAPI.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = preferencesAPI.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = preferencesAPI.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = preferencesAPI.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = preferencesAPI.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = preferencesAPI.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = preferencesAPI.getString("webmeV_EnvirementMode_ENVIRN", "");

            // ESSAI in the app preference overrides whatever environment the MEV data stored.
            if ("ESSAI".equals(EnvironmentMod)) {
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }
            // _CASESSAIStart must be set before this call, because unboxing a null Boolean throws
            // and sends the call to the outer catch. When it is true, WEBMEV_CASESSAI keeps its
            // in-memory value instead of the stored one.
            if(!_CASESSAIStart) {
                WEBMEV_CASESSAI = preferencesAPI.getString("webmeV_CASESSAI", "");
            }
            WEBMEV_SystemMode_APPRLINIT = preferencesAPI.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = preferencesAPI.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            _IDAPPRL = preferencesAPI.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            WEBMEV_IDSEV = preferencesAPI.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = preferencesAPI.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = preferencesAPI.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = preferencesAPI.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = preferencesAPI.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = preferencesAPI.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_UserGSTNumber = preferencesAPI.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = preferencesAPI.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");

            webmeV_Software_Version_VERSI = preferencesAPI.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = preferencesAPI.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = preferencesAPI.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = preferencesAPI.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = preferencesAPI.getString("webmeV_Machine_Old_Certificate_Response", "");
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = preferencesAPI.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = preferencesAPI.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = preferencesAPI.getString("webmeV_UserDossierNumber_GN", "");

            // The stored serials are trimmed; a missing serial stays "".
            WEBMEV_SerialSRS_SNumber = (preferencesAPI.getString("WEBMEV_SerialSRS_SNumber", ""));
            WEBMEV_SerialSRS_SNumber = WEBMEV_SerialSRS_SNumber.trim();

            WEBMEV_SerialMEVWEB_SNumber = (preferencesAPI.getString("WEBMEV_SerialMEVWEB_SNumber", ""));
            WEBMEV_SerialMEVWEB_SNumber = WEBMEV_SerialMEVWEB_SNumber.trim();

            // Net effect: poS_ID is reloaded from preferences only when it is null or empty. A
            // non-empty value set earlier in the process is kept as is.
            if ((poS_ID == null || poS_ID.isEmpty() || "".equals(poS_ID)) &&
                    (!"".equals(poS_ID) || !poS_ID.isEmpty() || poS_ID != null)) {
                poS_ID = preferencesAPI.getString("poS_ID", "");
            }

            // Load shared preferences session
            SharedPreferences sharedPreferences1 = context.getSharedPreferences("MySession" + addedBy_BusinessID, MODE_PRIVATE);

            SharedPreferences isOfflineshared = context.getSharedPreferences("Transaction" + addedBy_BusinessID, MODE_PRIVATE);

            Log.d("DEBUG", "Retrieved IDAPPRL: " + _IDAPPRL);
            Log.d("DEBUG", "Calling Certificate");

            // A stored literal "null" counts as missing, alongside null and empty.
            if (_IDAPPRL == null || "null".equals(_IDAPPRL) || _IDAPPRL.isEmpty()) {
                // No device certificate yet: start the MEV certificate fetch on the UI thread and abandon this attempt.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(() -> GetMevDataFromAPI(
                            String.valueOf(addedBy_BusinessID),
                            String.valueOf(poS_ID), activity, token));
                } else {
                    // A non-Activity context cannot post to the UI thread, so the fetch is skipped
                    // and only logged.
                    Log.e("SendDocumentRUTRequest", "Context is not an Activity – cannot start MEV certificate flow");
                }
                // The attempt is dropped whether or not the fetch was started. This method does
                // not retry the transaction itself.
                return false;
            } else {

                // The Android KeyStore must be loaded with a null parameter before any entry can
                // be read.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);

                updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

                String QRcodeCerificatAlier = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
                String QRcodeCerificateAlier2 = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + QRcodeCerificatAlier);

                X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(QRcodeCerificatAlier);
                X509Certificate signatureCertificate2 = (X509Certificate) keyStore.getCertificate(QRcodeCerificateAlier2);
                // Android KeyStore entries take no password, hence the null.
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(QRcodeCerificatAlier, null);

                // Only the first alias is checked here. This path returns false without starting
                // the certificate fetch.
                if (clientCertificate == null || privateKey == null) {
                    Log.e("fgdortghmtt", "Client certificate or private key not found.");
                    updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + QRcodeCerificatAlier);
                    return false;
                }

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

                updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

                // Signs and verifies a fixed test message with the same alias. The result is only
                // printed; a failed check does not stop the transaction.
                boolean isValid = UtilesECDSA.verifySignature("This is a test message.", UtilesECDSA.getSignatureBytes("This is a test message.", QRcodeCerificatAlier), keyStore.getCertificate(QRcodeCerificatAlier).getPublicKey());
                System.out.println("Is signature and thumbprint valid? " + isValid);

                updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + QRcodeCerificatAlier);
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

                // This local shadows the static base64PublicKey, which keeps the value loaded from
                // preferences.
                String base64PublicKey = Base64.encodeToString(clientCertificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
                // The second certificate is used here without a null check. If its alias is
                // missing, this throws and the call ends in the outer catch. This key, not the
                // client one, feeds the QR code URL below.
                String base64RSAPublicKey = Base64.encodeToString(signatureCertificate2.getPublicKey().getEncoded(), Base64.NO_WRAP);

                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64PublicKey = " + base64PublicKey);
                updatePrinterQueuePrefWithTimestamp(context, "Public key converted to Base64: base64RSAPublicKey = " + base64RSAPublicKey);

                // NO_WRAP puts the whole base64 body on one line between the markers, not in
                // wrapped lines.
                String pemCertificate = "-----BEGIN CERTIFICATE-----\n" +
                        Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP) +
                        "\n-----END CERTIFICATE-----";

                updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + pemCertificate);

                Transaction transaction = new TrasnsactionRequest().getTransaction1(context, QRcodeCerificatAlier, OrderPayload);

                receiptUpdate.MevQrcode_Device_ID_IDAPPRL = _IDAPPRL;

                receiptUpdate.Mev_apiurl = orderNookData.getAPIURL();
                // The current signature is recorded as signa_Preced, and it is forwarded to
                // latestMEVData.signaPreced below.
                receiptUpdate.signa_Preced = transaction.signa.getActu();

                receiptUpdate.Mev_apprlInit = orderNookData.getApprlInit();
                receiptUpdate.Mev_envirn = orderNookData.getEnvirn();
                receiptUpdate.Mev_formImpr = orderNookData.getFormImpr();
                receiptUpdate.Mev_mev_Abrvt = orderNookData.getMev_Abrvt();
                receiptUpdate.Mev_modif = orderNookData.getModif();
                receiptUpdate.Mev_modImpr = orderNookData.getModImpr();
                receiptUpdate.Mev_modPai = orderNookData.getModPai();
                receiptUpdate.Mev_modTrans = orderNookData.getModTrans();
                receiptUpdate.Mev_nbClint = orderNookData.getNbClint();
                receiptUpdate.Mev_noTabl = orderNookData.getNoTabl();
                receiptUpdate.Mev_relaCommer = orderNookData.getRelaCommer();
                receiptUpdate.Mev_ts = orderNookData.getTs();
                receiptUpdate.Mev_typAdr = orderNookData.getTypAdr();
                receiptUpdate.Mev_typDoc = orderNookData.getTypDoc();
                receiptUpdate.Mev_typServ = orderNookData.getTypServ();
                receiptUpdate.Mev_typTrans = orderNookData.getTypTrans();
                receiptUpdate.Mev_UserName = _UserName;
                receiptUpdate.Id = _ReciptID;
                receiptUpdate.Mev_signaActu = transaction.signa.Actu;
                receiptUpdate.Mev_signaDatActu = transaction.signa.DatActu;
                // Copied before EmprCertifSEV is replaced by the computed thumbprint below. The
                // receipt therefore keeps the value set when the transaction was built.
                receiptUpdate.Mev_EmprCertifSEV = transaction.EmprCertifSEV;

                addedBy_BusinessID = String.valueOf(orderNookData.getBusiness_Id());

                String expectedThumbprint = Utiles.getCertificateThumbprint(QRcodeCerificatAlier);

                // The thumbprint must be in place before the session list, the JSON body and the
                // headers are built, so that all three carry the same value.
                transaction.EmprCertifSEV = Utiles.getCertificateThumbprint(QRcodeCerificatAlier);
                updatePrinterQueuePrefWithTimestamp(context, "DEBUGComputed Thumbprint: " + expectedThumbprint);
                updatePrinterQueuePrefWithTimestamp(context, "DEBUGSent Thumbprint: " + transaction.EmprCertifSEV);

                updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
                // The transaction is saved to the session list before sending. The error paths
                // below can then move it to the old batch, and a clean response clears it.
                saveToSessionList(context, transaction);

                // The stored old batch goes into the final JSON together with this transaction.
                JSONArray oldBatch = loadOldBatchList(context);
                String finalJSONTrans =  buildFinalTransactionJson(transaction, oldBatch);

                // Print the final JSON
                String formattedJson = UtilesJSON.indentJson(finalJSONTrans);
                updatePrinterQueuePrefWithTimestamp(context, "JSON built with old batch.\n" + formattedJson);

                // Sign the transmission data
                String DATA = WEBMEV_UserAuthorizationCode_CODAUTH_O.trim() + _IDAPPRL.trim() + transaction.signa.Actu;
                Log.d("DEBUG", "Signing Data prepared, length: " + DATA.length());

                byte[] signatureBytes = UtilesECDSA.getSignature(DATA, QRcodeCerificatAlier);
                String signatransm = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

                Log.d("DEBUG", "Computed Signature (Base64): " + signatransm);

                updatePrinterQueuePrefWithTimestamp(context, "signatransm Text Encoded & prepared successfully."+signatransm);

                // Prepare headers
                updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
                // The returned map must accept put, because the standard headers below are added
                // to it before it is copied onto the request.
                Map<String, String> headers = UtilesJSON.getTransactionHTTPHeaders(
                        WEBMEV_EnvirementMode_ENVIRN, _CASESSAI,
                        WEBMEV_SystemMode_APPRLINIT,_IDAPPRL,
                        WEBMEV_IDSEV, WEBMEV_IDVERSI,
                        WEBMEV_CODCERTIF, WEBMEV_IDPARTN,
                        WEBMEV_Software_Version_VERSI,
                        WEBMEV_Software_CertificateVersion_VERSIPARN,
                        noTPS, noTVQ, signatransm, transaction.EmprCertifSEV
                );
                updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully."+headers);

                updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");

                // The TLS client certificate comes from the same Android KeyStore, again with no
                // password.
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, null);
                KeyManager[] keyManagers = kmf.getKeyManagers();

                updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully."+keyManagers.toString());
                updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");

                String DefaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(DefaultAlgorithm);

                // A null keystore selects the platform's default trusted CAs. The first trust
                // manager is the one OkHttp is given alongside the socket factory.
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();
                X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
                updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully."+x509TrustManager.toString());
                updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(keyManagers, trustManagers, null);
                updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                        .build();
                updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");

                // The body is the same JSON string that was logged above, sent as UTF-8.
                RequestBody body = RequestBody.create(finalJSONTrans, MediaType.parse("application/json; charset=utf-8"));

                updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully."+body);
                updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");

                Request.Builder requestBuilder = new Request.Builder()
                        .url(ValeursPossibles.UrlMEVWEB.Transactions)
                        .post(body);

                // These put calls replace any header of the same name the helper already set. The
                // map then holds one value per name, so each header is added only once.
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "keep-alive");
                headers.put("Referer", ValeursPossibles.UrlMEVWEB.Transactions);

                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }

                updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

                Request request = requestBuilder.build();
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");
                updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");

                // Order total divided by 100 (integer division)
                int totalAmountPrice = orderNookData.getOrder_TotalAmount() / 100;

                // Store the session values in the MySession preferences
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                // These values are written before the request goes out, so they persist even when
                // sending or parsing later throws. A null _NO or _DF removes that key instead of
                // storing a value.
                editor1.putString("_NO", _NO);
                editor1.putString("DraftNoTrans2", _OrderNumber);
                editor1.putString("_DF", _DF);
                editor1.putString("_LastDocAfterTaxAmount", String.valueOf(totalAmountPrice));
                editor1.apply();

                String responseBody = null;

                responseBody=runSyncCall(client, request);
                updatePrinterQueuePrefWithTimestamp(context, "HTTP request sent successfully. Processing response..." + responseBody);

                Log.d("fgdortghmtt", "Response Body: " + responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "Received API response: Code = " +  responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
                // Parse response into strongly-typed model
                ResponseTransaction Trans = UtilesJSON.parseResponseTransaction(responseBody);

                updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

                // --- Store errors in SharedPreferences ---
                SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesError = prefs.edit();

                // A fresh set per call: ErrorKeys ends up holding only this response's keys, while
                // ErrorKeysLogs accumulates keys across calls.
                Set<String> erreurKeys = new HashSet<>();

                if (Trans != null) {
                    if (Trans.getLstErreurs() != null && !Trans.getLstErreurs().isEmpty()) {

                        // Store errors
                        for (ErrorWEBSRM error : Trans.getLstErreurs()) {
                            if (error == null) continue;

                            // The key combines transaction number and error id. For example,
                            // NoTrans "T42" with id "7" gives "ERR_T42_7". The same pair in a
                            // later response overwrites the stored message.
                            String key = "ERR_" + error.getNoTrans() + "_" + error.getId();

                            // Build message
                            String msg = "Erreur ID: " + error.getId() +
                                    "\nMessage: " + error.getMess() +
                                    "\nNoTrans: " + error.getNoTrans();

                            // Only return codes ending in 0, 1 or 5 get the resend-in-a-batch
                            // line. A null code gets no extra line.
                            if (error.getCodRetour() != null &&
                                    (error.getCodRetour().endsWith("0")
                                            || error.getCodRetour().endsWith("1")
                                            || error.getCodRetour().endsWith("5"))) {

                                msg += "\nCette transaction doit être retransmise dans un lot.";
                            }

                            preferencesError.putString(key, msg);
                            erreurKeys.add(key);
                        }

                        // Save keys → ErrorKeys
                        preferencesError.putStringSet("ErrorKeys", erreurKeys);

                        // Save keys → ErrorKeysLogs (append mode)
                        Set<String> oldKeys;
                        // A value of another type under this key throws ClassCastException, which
                        // is treated as an empty history.
                        try {
                            oldKeys = prefs.getStringSet("ErrorKeysLogs", Collections.emptySet());
                            if (oldKeys == null) oldKeys = Collections.emptySet();
                        } catch (ClassCastException ignored) {
                            oldKeys = Collections.emptySet();
                        }

                        // The set returned by getStringSet must not be modified, so it is copied
                        // before the new keys are merged in.
                        Set<String> combined = new HashSet<>(oldKeys);
                        combined.addAll(erreurKeys);
                        preferencesError.putStringSet("ErrorKeysLogs", combined);

                        // Apply changes
                        preferencesError.apply();
                        ErrorPayloadStore.appendResponse(context, erreurKeys, responseBody);
                    }

                    if (Trans.getLstErreurs() != null && !Trans.getLstErreurs().isEmpty()) {
                        // Print errors to logs
                        for (ErrorWEBSRM error : Trans.getLstErreurs()) {
                            Log.e("ERROR", "ERREUR! Id : " + error.getId());
                            Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                            Log.e("ERROR", "Numéro de transaction : " + error.getNoTrans());
                            if (error.getCodRetour() != null) {
                                Log.e(error.getId(), "ERREUR! Code de retour : " + error.getCodRetour());
                                appendSessionToOldBatch(context);

                                if (error.getCodRetour().endsWith("0")
                                        || error.getCodRetour().endsWith("1")
                                        || error.getCodRetour().endsWith("5")) {

                                    Log.e("ERROR", "La transaction numéro " + error.getNoTrans() +
                                            " n'a pas été transmise. Par conséquent, votre SEV devra la retransmettre " +
                                            "dans un lot lors de la prochaine requête de type Transaction.");
                                }
                            }

                        }
                    } else {
                        // The cache is cleared only when a response arrived and listed no errors.
                        clearAllTransactionCache(context);
                    }
                } else {
                    // No parsable response: the current session is kept for the old batch rather
                    // than cleared.
                    appendSessionToOldBatch(context);
                }

                // Log transaction fields
                {
                    try {
                        String psiNoTrans    = (Trans != null) ? Trans.getPsiNoTrans()    : null;
                        String psiDatTrans   = (Trans != null) ? Trans.getPsiDatTrans()   : null;
                        String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;

                        // When Online, the number comes from the response, or null without one.
                        // Otherwise the local draft number is used.
                        String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                        String _NoLot   = (Trans != null) ? Trans.getNoLot()   : null;
                        String datLot = (Trans != null) ? Trans.getDatLot() : null;

                        receiptUpdate.Latest_MevOrderNumber_psiNoTrans = psiNoTrans;
                        receiptUpdate.MevQrcode_datetime_psiDatTrans = psiDatTrans;
                        receiptUpdate.Mev_ProchainCasEssai = _ProchainCasEssai;
                        if (!Online) {
                            receiptUpdate.Mev_NoTrans = _NoTrans;
                            receiptUpdate.Latest_Draft_OrderNumber = _NoTrans;
                        }
                        receiptUpdate.was_Offline = Online;
                        receiptUpdate.Mev_noLot = _NoLot;
                        receiptUpdate.Mev_datLot = datLot;

                        Log.d("DEBUG_TRANS", "psiNoTrans = " + psiNoTrans);
                        System.out.println("NO TRANS: " + _NoTrans);
                        System.out.println("PSI NO TRANS: " + psiNoTrans);
                        System.out.println("PSI DAT TRANS: " + psiDatTrans);
                        Log.d("WEB_SRM", "ProchainCasEssai : " + _ProchainCasEssai);
                        Log.d("WEB_SRM", "NoTrans : " + _NoTrans);
                        Log.d("WEB_SRM", "PsiNoTrans : " + psiNoTrans);
                        Log.d("WEB_SRM", "PsiDatTrans : " + psiDatTrans);
                        Log.d("WEB_SRM", "noLot : " + _NoLot);
                        Log.d("WEB_SRM", "datLot : " + datLot);

                        updatePrinterQueuePrefWithTimestamp(context, _ProchainCasEssai);
                        updatePrinterQueuePrefWithTimestamp(context, _NoTrans);
                        updatePrinterQueuePrefWithTimestamp(context, psiNoTrans);
                        updatePrinterQueuePrefWithTimestamp(context, psiDatTrans);
                        updatePrinterQueuePrefWithTimestamp(context, _NoLot);
                        updatePrinterQueuePrefWithTimestamp(context, datLot);

                    }catch (Exception ex) {
                        // Without readable fields the receipt keeps the local order number
                        // offline, and nulls everywhere else.
                        Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                        Log.d("WEB_SRM", "ProchainCasEssai : " + null);
                        Log.d("WEB_SRM", "NoTrans : " + null);
                        Log.d("WEB_SRM", "PsiNoTrans : " + null);
                        Log.d("WEB_SRM", "PsiDatTrans : " + null);
                        Log.d("WEB_SRM", "noLot : " + null);
                        Log.d("WEB_SRM", "datLot : " + null);
                        if (!Online) {
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }

                        receiptUpdate.Latest_MevOrderNumber_psiNoTrans = null;
                        receiptUpdate.MevQrcode_datetime_psiDatTrans = null;
                        receiptUpdate.Mev_ProchainCasEssai = null;
                        receiptUpdate.Mev_noLot = null;
                        receiptUpdate.Mev_datLot = null;
                    }
                }

                String LatestQRCodeSrtingBytes = null;

                Bitmap qrCodeBitmap2 = null;

                // Generate the QR Code URL
                String qrCodeUrl = QRCodeUtil.createQRCodeUrl(transaction, base64RSAPublicKey);

                // Check if the QR Code URL is created successfully
                if (qrCodeUrl != null) {
                    updatePrinterQueuePrefWithTimestamp(context, "✅ QR Code URL created: " + qrCodeUrl);
                } else {
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Failed to create QR Code URL (null)");
                }

                // Generate the QR Code Bitmap
                qrCodeBitmap2 = QRCodeUtil.generateQRCode(qrCodeUrl, 250, 250, 1);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect. NO_WRAP keeps the base64 on
                // one line.
                qrCodeBitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                LatestQRCodeSrtingBytes = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                isOfflineshared.getString("NoTrans", "");

                if (!qrCodeBitmap2.equals("")) {
                    String imagePath = QRCodeUtil.encodeBitmapToString(qrCodeBitmap2);
                    // The value is stored as a JSON string literal, quotes included, so readers
                    // must decode it with Gson.
                    new AppPreferences(context).saveString("MEV_QRCODE", new Gson().toJson(imagePath));
                }

                String token1 = CertificationActivity.token;
                String urlAPI = orderNookData.getAPIURL();
                orderNookData.getReciptID();
                orderNookData.getMevLatestData_ID();
                _OrderID = orderNookData.getOrderID();
                int orderPid = 0;
                int posId = 0;
                int kioskId = 0;

                try {
                    // The id is parsed first, so a non-numeric id also skips reading posId and
                    // kioskId. An empty id, the default when the preference is missing, leaves all
                    // three at 0.
                    orderPid = Integer.parseInt(MevWeb_ID.trim());
                    posId = orderNookData.getPoS_ID();
                    kioskId = orderNookData.getKiosk_ID();
                    Integer MevWebIDInt = Integer.parseInt(MevWeb_ID.trim());
                } catch (NumberFormatException e) {
                    // An invalid MEV id leaves the ids at 0
                }

                {
                    latestMEVData.id = orderPid;
                    latestMEVData.orderID = _OrderID;
                    latestMEVData.kioskId = kioskId;
                    latestMEVData.posId = posId;
                    latestMEVData.businessId = Integer.valueOf(addedBy_BusinessID);

                    try {
                        // Store the returned transaction number
                        String psiNoTrans = (Trans != null) ? Trans.getPsiNoTrans() : null;
                        String psiDatTrans = (Trans != null) ? Trans.getPsiDatTrans() : null;
                        String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;
                        String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                        String _NoLot = (Trans != null) ? Trans.getNoLot() : null;
                        String datLot = (Trans != null) ? Trans.getDatLot() : null;

                        receiptUpdate.Mev_NoTrans = _OrderNumber;
                        latestMEVData.latestDraftTransactionNumber = psiNoTrans;
                        latestMEVData.latestMevOrderNumber = psiNoTrans;
                        latestMEVData.mevQrcodeDatetime = psiDatTrans;
                        if (!Online) {
                            latestMEVData.latestDraftOrderNumber = _OrderNumber;
                            latestMEVData.latestMevOrderNumber = _OrderNumber;
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }

                    }catch (Exception ex) {
                        Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                        latestMEVData.latestDraftTransactionNumber = null;
                        if (!Online) {
                            latestMEVData.latestDraftOrderNumber = _OrderNumber;
                            latestMEVData.latestMevOrderNumber = _OrderNumber;
                            receiptUpdate.Mev_NoTrans = _OrderNumber;
                            receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                        }
                        latestMEVData.mevQrcodeDatetime = null;
                    }
                }

                // Whatever the blocks above assigned, offline mode ends with the local order
                // number in these four fields.
                if (!Online) {
                    latestMEVData.latestDraftOrderNumber = _OrderNumber;
                    latestMEVData.latestMevOrderNumber = _OrderNumber;
                    receiptUpdate.Mev_NoTrans = _OrderNumber;
                    receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                }

                String latestOrderNumber = _OrderNumber;
                String MevQrcodeDevice_ID_IDAPPRL = _IDAPPRL;
                String MevQrcode_bytes = LatestQRCodeSrtingBytes;

                latestMEVData.latestOrderNumber = latestOrderNumber;
                latestMEVData.mevQrcodeDeviceId = MevQrcodeDevice_ID_IDAPPRL;
                latestMEVData.mevQrcodeBytes = MevQrcode_bytes;
                latestMEVData.signaPreced = receiptUpdate.signa_Preced;
                latestMEVData.apiUrl = orderNookData.getAPIURL();

                receiptUpdate.Mev_Qrcode_bytes = MevQrcode_bytes;

                receiptUpdate.AjusTotal = _AjusTotal;

                SharedPreferences MEVQRcode_PaymentText_Preferences = context.getSharedPreferences("MEVQRcode_PaymentText", MODE_PRIVATE);
                SharedPreferences.Editor editorMev = MEVQRcode_PaymentText_Preferences.edit();

                SharedPreferences MEVNoteText_Preferences = context.getSharedPreferences("NoteText", MODE_PRIVATE);
                SharedPreferences.Editor editorNTx = MEVNoteText_Preferences.edit();

                SharedPreferences.Editor Transaction = isOfflineshared.edit();

                try {
                    String psiNoTrans = (Trans != null) ? Trans.getPsiNoTrans() : null;
                    String psiDatTrans = (Trans != null) ? Trans.getPsiDatTrans() : null;
                    String _ProchainCasEssai = (Trans != null) ? Trans.getCasEssai() : null;
                    String _NoTrans = Online ? ((Trans != null) ? Trans.getNoTrans() : null) : _OrderNumber;
                    String _NoLot = (Trans != null) ? Trans.getNoLot() : null;
                    String datLot = (Trans != null) ? Trans.getDatLot() : null;

                    if (!Online) {
                        latestMEVData.latestDraftOrderNumber = _OrderNumber;
                        latestMEVData.latestMevOrderNumber = _OrderNumber;
                        receiptUpdate.Mev_NoTrans = _OrderNumber;
                        receiptUpdate.Latest_Draft_OrderNumber = _OrderNumber;
                    }
                    latestMEVData.latestOrderNumber = _OrderNumber;

                    // A receipt id of 0 sends the local order number; any other receipt id sends
                    // "0".
                    receiptUpdate.OrderNumber = "0";
                    if (receiptUpdate.Id == 0) {
                        receiptUpdate.OrderNumber = _OrderNumber;
                    }

                    // If this update throws, the six Transaction keys are written as null in the
                    // catch below, which removes them on apply.
                    LatestMEVUpdate.executeLatestMEVUpdate(context, receiptUpdate, latestMEVData, urlAPI, token1);

                    Transaction.putString("PsiNoTrans2", psiNoTrans);
                    Transaction.putString("PsiDatTrans2", psiDatTrans);
                    Transaction.putString("ProchainCasEssai2", _ProchainCasEssai);
                    Transaction.putString("NoTrans2", _NoTrans);
                    Transaction.putString("noLot2", _NoLot);
                    Transaction.putString("datLot2", datLot);
                } catch (Exception ex) {
                    Log.w("ResponseTransaction", "Failed to read some fields; saving nulls.", ex);
                    Transaction.putString("PsiNoTrans2", null);
                    Transaction.putString("PsiDatTrans2", null);
                    Transaction.putString("ProchainCasEssai2", null);
                    Transaction.putString("NoTrans2", null);
                    Transaction.putString("noLot2", null);
                    Transaction.putString("datLot2", null);
                }

                Transaction.putString("PsiDatTra", "");

                // Both texts are cleared before the branches run. An order matched by no branch
                // then saves empty text instead of keeping the previous order's.
                editorMev.putString("MEVQRcode_PaymentText", "");
                editorNTx.putString("NoteText", "");

                String COMEL_Value = orderNookData.getCommerceElectronique();

                // A null table number also differs from "", so it forces "N" as well. Only an
                // untouched value of "O" adds the online-consultation line below.
                if (!"".equals(orderNookData.getNoTabl())) {
                    COMEL_Value = "N";
                }
                if (orderNookData.isDineIn()) {
                    COMEL_Value = "N";
                }
                if (orderNookData.isTakeOut()) {
                    COMEL_Value = "N";
                }

                // Payment Mode Type
                String MevModpaiApi = orderNookData.getModPai();

                if (orderNookData.isCanceled()) {
                    MevModpaiApi = "AUC";
                }
                if (orderNookData.isRefundOrder()) {
                    MevModpaiApi = orderNookData.getModPai();
                }
                if ("Hold".equals(orderNookData.getPaymentType())) {
                    MevModpaiApi = "SOB";
                }

                // Every text branch from here on writes to the same editor keys, so only the last
                // matching putString survives apply. Branch order is therefore priority order:
                // later blocks override earlier ones for the same order.
                if ("ELE".equals(orderNookData.getFormImpr())){
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT ");
                    }
                }
                if ("PEL".equals(orderNookData.getFormImpr())){
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT \n Copie électronique");
                    }
                }

                // Later checks override this one. Refund beats Hold or Phone, and those beat the
                // cancel text. For example, a canceled refund paid by phone ends with NOTE DE
                // CRÉDIT.
                String TransactionMode;
                if(orderNookData.isCanceled()){
                    TransactionMode ="\n FACTURE ANNULÉE";
                }else {
                    TransactionMode ="\n PAIEMENT REÇU";
                }

                if("Hold".equals(orderNookData.getPaymentType())||
                        ("Phone".equals(orderNookData.getPaymentType())||
                                "Hold".equals(orderNookData.getModPai()))){
                    TransactionMode= "\n FACTURE ORIGINALE";
                }
                if(orderNookData.isRefundOrder()){
                    TransactionMode= "\n NOTE DE CRÉDIT";
                }

                // Payment Model Type : RPR(Reproduction)
                if ("RPR".equals(orderNookData.getModImpr())){
                    editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                            TransactionMode
                    );

                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                                TransactionMode
                        );
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION"+
                                TransactionMode+
                                "\n Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                "\nREPRODUCTION"+TransactionMode);

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    "\nREPRODUCTION"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    "\nREPRODUCTION"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : FAC(Facture)
                if ("FAC".equals(orderNookData.getModImpr())){
                    editorMev.putString("MEVQRcode_PaymentText",  TransactionMode+"\n");
                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"     );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText",  TransactionMode+" \n Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                TransactionMode+"\n");

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                    TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT" +
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : ANN(Annulation)
                if ("ANN".equals(orderNookData.getModImpr())){
                    editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE"+"\n");

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE");
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ANNULÉE"+"\n  "+"Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                "\nFACTURE ANNULÉE"+"\n");

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n FACTURE ANNULÉE");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n FACTURE ANNULÉE"+
                                    "\n  "+
                                    "Copie électronique");
                        }
                    }
                }

                // Payment Model Type : DUP(Copie)
                if ("DUP".equals(orderNookData.getModImpr())){
                    editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                            "NE PAS REMETTRE AU CLIENT\n" +
                            "PAIEMENT REÇU"+
                            "\n"
                    );

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "  NE PAS REMETTRE AU CLIENT"+
                                TransactionMode+
                                "\n Copie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT " +
                                "\n***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +
                                "PAIEMENT REÇU"+
                                "\n"
                        );

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n ***COPIE DU COMMERÇANT***"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n ***COPIE DU COMMERÇANT***"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : PSP
                if ("PSP".equals(orderNookData.getModImpr())){
                    editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                            "NE PAS REMETTRE AU CLIENT\n" +
                            "PAIEMENT REÇU"+
                            "\n"
                    );

                    if ("O".equals(COMEL_Value)){
                        Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                    }
                    if ("ELE".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                    }
                    if ("PEL".equals(orderNookData.getFormImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "  NE PAS REMETTRE AU CLIENT"+
                                TransactionMode+
                                "\nCopie électronique");
                    }
                    if ("FOR".equals(orderNookData.getModTrans())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n" +
                                "***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +
                                "PAIEMENT REÇU"+
                                "\n"
                        );

                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                    "\n ***COPIE DU COMMERÇANT***"+TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                    "\n ***COPIE DU COMMERÇANT***"+
                                    TransactionMode+
                                    "\n Copie électronique");
                        }
                    }
                }

                // Payment Model Type : FOR( Formation)
                if( "FOR".equals( orderNookData.getModTrans())){
                    editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+TransactionMode);
                }

                // Payment Mode Type : AUC(Aucuns)
                if ("AUC".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nAUCUN PAIEMENT\n");

                    if(orderNookData.isCanceled()) {

                        editorMev.putString("MEVQRcode_PaymentText", TransactionMode+"\n");

                        if ("O".equals(COMEL_Value)) {
                            Transaction.putString("typeofpa", "Consulter la transaction en ligne\n");
                        }
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", TransactionMode);
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())) {
                            editorMev.putString("MEVQRcode_PaymentText", TransactionMode+
                                    "\n  Copie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())) {
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                    + " NE PAS REMETTRE AU CLIENT"+TransactionMode+"\n");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                        + " NE PAS REMETTRE AU CLIENT"+TransactionMode);
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())) {
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n"
                                        + " NE PAS REMETTRE AU CLIEN"+TransactionMode+
                                        "\n  Copie électronique");
                            }
                        }
                    }
                }

                if ("SOB".equals(MevModpaiApi)) {
                    editorNTx.putString("NoteText", "");
                    editorMev.putString("MEVQRcode_PaymentText", "\nFACTURE ORIGINALE\n");

                    if ("ADDI".equals(orderNookData.getTypTrans()))
                    {
                        editorNTx.putString("NoteText", "");

                    }

                    if ("FOR".equals(orderNookData.getModTrans())){

                        editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                "\nFACTURE ORIGINALE\n");
                        if ("RPR".equals(orderNookData.getModImpr())){
                            editorNTx.putString("NoteText", "\nREPRODUCTION "+
                                    "\n *** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\nFACTURE ORIGINALE\n");
                        }
                    }


                    if ("RPR".equals(orderNookData.getModImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                "FACTURE ORIGINALE\n"
                        );
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                    "FACTURE ORIGINALE\n ");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\nREPRODUCTION\n" +
                                    "FACTURE ORIGINALE\n "+
                                    "Copie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                        "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE");
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                        "\nREPRODUCTION"+"\n"+"FACTURE ORIGINALE\n "+
                                        "Copie électronique");
                            }
                        }
                    }
                    if ("DUP".equals(orderNookData.getModImpr())){
                        editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                "NE PAS REMETTRE AU CLIENT\n" +"\n"+
                                "FACTURE ORIGINALE");

                        if ("O".equals(COMEL_Value)){
                            Transaction.putString("typeofpa", "Consulter la transaction en ligne\n"   );
                        }
                        if ("ELE".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                    " NE PAS REMETTRE AU CLIENT"+
                                    "\nFACTURE ORIGINALE\n");
                        }
                        if ("PEL".equals(orderNookData.getFormImpr())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n***COPIE DU COMMERÇANT***\n" +
                                    "  NE PAS REMETTRE AU CLIENT"+
                                    "\nFACTURE ORIGINALE\n"+
                                    "\nCopie électronique");
                        }
                        if ("FOR".equals(orderNookData.getModTrans())){
                            editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT "+
                                    "\n***COPIE DU COMMERÇANT***\n" +
                                    "NE PAS REMETTRE AU CLIENT\n" +
                                    "FACTURE ORIGINALE");

                            if ("ELE".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIENT"+
                                        "\n ***COPIE DU COMMERÇANT***"+
                                        "\nFACTURE ORIGINALE");
                            }
                            if ("PEL".equals(orderNookData.getFormImpr())){
                                editorMev.putString("MEVQRcode_PaymentText", "\n*** DOCUMENT DE FORMATION *** \n NE PAS REMETTRE AU CLIEN"+
                                        "\n ***COPIE DU COMMERÇANT***"+
                                        "\nFACTURE ORIGINALE\n"+
                                        " Copie électronique");
                            }
                        }
                    }
                }

                // Payment Mode Type : ARG(ARGENT COMPTANT)
                if ("ARG".equals(MevModpaiApi)){
                    // Payment-mode notes: exactly one mode can match. An unknown mode keeps the
                    // empty NoteText set earlier.
                    editorNTx.putString("NoteText", "\nARGENT COMPTANT\n");

                }

                // Payment Mode Type : CHQ(CHÈQUE)
                if ("CHQ".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCHÈQUE\n");

                }

                // Payment Mode Type : COU(Discount)
                if ("COU".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nDiscount\n");
                }

                // Payment Mode Type : CRE(CARTE DE CRÉDIT)
                if ("CRE".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCARTE DE CRÉDIT\n");
                }

                // Payment Mode Type : DEB(CARTE DE DÉBIT)
                if ("DEB".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCARTE DE DÉBIT\n");
                }

                // Payment Mode Type : CPR(CERTIFICAT-CADEAU)
                if ("CPR".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCERTIFICAT-CADEAU\n");

                }

                // Payment Mode Type : FID(PROGRAMME DE FIDÉLISATION)
                if ("FID".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPROGRAMME DE FIDÉLISATION\n");

                }

                // Payment Mode Type : CRY(CRYPTOMONNAIE)
                if ("CRY".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nCRYPTOMONNAIE\n");
                }

                // Payment Mode Type : MVO(PORTEFEUILLE ÉLECTRONIQUE)
                if ("MVO".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPORTEFEUILLE ÉLECTRONIQUE\n");

                }

                // Payment Mode Type : TFD(TRANSFERT ÉLECTRONIQUE DE FONDS)
                if ("TFD".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nTRANSFERT ÉLECTRONIQUE DE FONDS\n");
                }

                // Payment Mode Type : MIX(PAIEMENT MIXTE)
                if ("MIX".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nPAIEMENT MIXTE\n");

                }

                // Payment Mode Type : PAC(MERCI ET BONNE JOURNÉE)
                if ("PAC".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nMerci et bonne journée\n");
                }

                // Payment Mode Type : AUT(AUTRE MODE DE PAIEMENT)
                if ("AUT".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nAUTRE MODE DE PAIEMENT\n");

                }

                // Payment Mode Type : INC(Error)
                if ("INC".equals(MevModpaiApi)){
                    editorNTx.putString("NoteText", "\nError\n");
                }

                // apply writes asynchronously. The three editors are saved independently, so one
                // can land without the others if the process dies.
                Transaction.apply();
                editorMev.apply();
                editorNTx.apply();

                updatePrinterQueuePrefWithTimestamp(context, "The QR Code Image is Created Successfully ! ");
                updatePrinterQueuePrefWithTimestamp(context,"The QR Code Image is Saved Successfully ! ");
                saveQRCodeToStorage(context, qrCodeBitmap2, transaction.NoTrans);

                // Only the success path resets the stored payload; every false return leaves it in
                // place. Gson cannot read "[]" as an OrderData object, so a call made before a new
                // payload is stored fails in the outer catch.
                appPreferences.saveString("NEW_ORDER_PAYLOAD", "[]");
                Log.d("Cerification ", "Cerfication End ");
                return true;
            }

        } catch (Exception e) {
            Log.d("LogRespo", "catch doInBackground()");
            Log.e("fgdortghmtt", "Error in Transaction API call", e);
            updatePrinterQueuePrefWithTimestamp(context,"Error in Transaction API call: " + e.getMessage());
            SharedPreferences prefs = context.getSharedPreferences("ErrorMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesError = prefs.edit();

            // Here ErrorKeys holds the message text itself rather than keys into this file. It
            // replaces the keys stored by an earlier response, while ErrorKeysLogs is left as it
            // was.
            preferencesError.putStringSet("ErrorKeys", Collections.singleton("Error in Transaction API call: " + e.getMessage()));
            preferencesError.apply();
            return false;  // Return false for failure
        }
    }

}
