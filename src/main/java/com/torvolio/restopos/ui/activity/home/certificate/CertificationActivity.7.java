package com.torvolio.restopos.ui.activity.home.certificate;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Certificate and registration settings live in public static fields, shared by every instance;
 * DeleteUserApi reloads most of them from preferences on each call, so other readers see whatever
 * the last call loaded.
 */
public class CertificationActivity extends AppCompatActivity {


    public static String MevWeb_ID = "0";
    public static String _CASESSAI = "000.000";
    public static String _UserName = "Michel Untel";
    public static String _noGSTUser = "567891234RT0001";
    public static String _noQSTUser = "5678912340TQ0001";
    public static Boolean _CASESSAIStart;
    public static String WEBMEV_CASESSAI;
    public static boolean _Verbose;
    public static String _IDAPPRL;
    public static String _NoDossFO;
    public static String base64PrivateKey;
    public static String base64PublicKey;
    public static String certPEM;
    public static String addedBy_BusinessID;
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
    public static String WEBMEV_SerialSRS_SNumber;
    public static String WEBMEV_SerialMEVWEB_SNumber;
    public static String WEBMEV_UserAuthorizationCode_CODAUTH_O;
    public static String webmeV_Software_Version_VERSI;
    public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV;
    public static String webmeV_Machine_DeviceCertificate_SEV;
    public static String webmeV_Machine_Old_Certificate_Response;
    public static String WEBMEV_UserGSTNumber;



    /**
     * Sends a user delete request to the Utilisateurs URL over mutual TLS, using the key pair
     * stored in the Android KeyStore. Returns true whenever the request path finishes or throws,
     * and null only when the alias has no certificate or key. Progress is written through
     * updatePrinterQueuePrefWithTimestamp.
     */
    public Boolean DeleteUserApi(Context context,String Username, String Role, String UserID) {
        try {
            // Step 0: Initialize Android KeyStore
            updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");


            // This runs before any network call, so the employee file for the current _UserName is
            // emptied whatever the server later answers.
            SharedPreferences.Editor editor = context.getSharedPreferences("Employeeinfo_ID" + _UserName, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();

            // The file name depends on addedBy_BusinessID, so that field must be set before this
            // call. Every value read below is "" when its key is absent.
            SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            base64PrivateKey = prefs.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = prefs.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            base64PublicKey = prefs.getString("webmeV_Machine_Old_PublicKey", "");
            MevWeb_ID = prefs.getString("id", "");
            WEBMEV_Machine_Certificate_MEVWEB = prefs.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = prefs.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = prefs.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = prefs.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = prefs.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = prefs.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = prefs.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = prefs.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = prefs.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = prefs.getString("webmeV_EnvirementMode_ENVIRN", "");


            // Only the two serial numbers are trimmed of surrounding whitespace.
            WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

            // _CASESSAIStart is unboxed here, so it must be set before the call. In test mode the
            // stored environment is replaced with "ESSAI".
            if (_CASESSAIStart) {
                WEBMEV_EnvirementMode_ENVIRN = "ESSAI";
            }

            // Outside test mode the test-case value comes from preferences; in test mode it is the
            // static _CASESSAI.
            if (!_CASESSAIStart) {
                WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");

            } else {
                WEBMEV_CASESSAI = _CASESSAI;
            }

            WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

            // Reads the same key as the line above; this copy is the one passed to the headers.
            _IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
            WEBMEV_IDSEV = prefs.getString("webmeV_IDSEV", "");
            WEBMEV_IDVERSI = prefs.getString("webmeV_IDVERSI", "");
            WEBMEV_CODCERTIF = prefs.getString("webmeV_CODCERTIF", "");
            WEBMEV_IDPARTN = prefs.getString("webmeV_IDPARTN", "");
            WEBMEV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            WEBMEV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");

            WEBMEV_UserGSTNumber = prefs.getString("webmeV_UserGSTNumber", "");
            WEBMEV_UserAuthorizationCode_CODAUTH_O = prefs.getString("webmeV_UserAuthorizationCode_CODAUTH_O", "");


            webmeV_Software_Version_VERSI = prefs.getString("webmeV_Software_Version_VERSI", "");
            webmeV_Software_CertificateVersion_VERSIPARN = prefs.getString("webmeV_Software_CertificateVersion_VERSIPARN", "");
            WEBMEV_BusssinessActivitySectorMode_SECTACTV = prefs.getString("webmeV_BusssinessActivitySectorMode_SECTACTV", "");
            webmeV_Machine_DeviceCertificate_SEV = prefs.getString("webmeV_Machine_DeviceCertificate_SEV", "");
            webmeV_Machine_Old_Certificate_Response = prefs.getString("webmeV_Machine_Old_Certificate_Response", "");
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            // Replaces the static GST and QST defaults with the stored values, which are "" when
            // missing.
            _noGSTUser = WEBMEV_UserGSTNumber;
            _noQSTUser = WEBMEV_UserQSTNumber_OU;
            _NoDossFO = prefs.getString("webmeV_UserDossierNumber_GN", "");

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no stream or password, so load(null) only opens it.
            keyStore.load(null); // No password needed for AndroidKeyStore
            updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

            // Step 1: Retrieve the client certificate and private key from the KeyStore
            String alias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
            updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + alias);
            X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(alias);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null); // No password needed for AndroidKeyStore

            // Returns null rather than false, so callers must handle a null Boolean.
            if (clientCertificate == null || privateKey == null) {
                Log.e("fgdortghmtt", "Client certificate or private key not found.");
                updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + alias);
                return null;
            }
            updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

            // Step 2: Convert client certificate to PEM format
            String privateKeyPEM = "-----BEGIN CERTIFICATE-----\n"
                    + android.util.Base64.encodeToString(clientCertificate.getEncoded(), android.util.Base64.NO_WRAP)
                    + "\n-----END CERTIFICATE-----";
            updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + privateKeyPEM);

            // Step 3: Build the JSON request body
            updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
            String jsonRequestBody = UtilesJSON.getJsonUser("SUP", Username, Role, UserID);
            updatePrinterQueuePrefWithTimestamp(context, "JSON request built successfully." + jsonRequestBody);

            // Step 4: Build the HTTP headers
            updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
            // The test-case argument is the static _CASESSAI, not WEBMEV_CASESSAI loaded above.
            Map<String, String> headers = UtilesJSON.getHTTPHeaders(
                    WEBMEV_EnvirementMode_ENVIRN,
                    _CASESSAI,
                    WEBMEV_SystemMode_APPRLINIT,
                    _IDAPPRL,
                    WEBMEV_IDSEV,
                    WEBMEV_IDVERSI,
                    WEBMEV_CODCERTIF,
                    WEBMEV_IDPARTN,
                    WEBMEV_Software_Version_VERSI,
                    WEBMEV_Software_CertificateVersion_VERSIPARN
            );
            updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully." + headers);

            // Step 5: Initialize KeyManagerFactory, TrustManagerFactory and SSLContext
            updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");
            javax.net.ssl.KeyManagerFactory keyManagerFactory = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            // The key manager sees every entry in the AndroidKeyStore, not only the alias checked
            // above. During the handshake, TLS picks the client key from among them.
            keyManagerFactory.init(keyStore, null); // No password needed for AndroidKeyStore

            // Create managers
            javax.net.ssl.KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + keyManagers.toString());

            // ---- Initialize TrustManager ----
            updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
            javax.net.ssl.TrustManagerFactory trustManagerFactory = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, so the
            // server is checked against the system CAs.
            trustManagerFactory.init((KeyStore) null); // Default truststore

            javax.net.ssl.TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Takes the first trust manager. OkHttp needs it as an X509TrustManager next to the
            // socket factory, and it must be one of those passed to sslContext.init.
            javax.net.ssl.X509TrustManager x509TrustManager =
                    (javax.net.ssl.X509TrustManager) trustManagers[0];
            updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully." + x509TrustManager.toString());

            // ---- Initialize SSLContext ----
            updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");

            // Step 6: Create an OkHttpClient with the SSLContext
            updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .build();
            updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");

            // Step 7: Create the request body
            updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");
            // The body is sent as UTF-8 JSON.
            RequestBody body = RequestBody.create(jsonRequestBody, MediaType.parse("application/json; charset=utf-8"));
            updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully." + body);

            // Step 8: Build the HTTP request
            updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");
            Request.Builder requestBuilder = new Request.Builder()
                    .url(ValeursPossibles.UrlMEVWEB.Utilisateurs)
                    .post(body);

            // Add headers
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

            Request request = requestBuilder.build();
            updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");

            updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");
            String responseBody = runSyncCall(client, request);
            Log.d("fgdortghmtt", "Response Body:\n" + responseBody);

            // Step 9: Parse the JSON response
            updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
            ResponseUtilisateur authResponse = UtilesJSON.parseResponseUtilisateur(responseBody);
            updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

            // Server errors are only logged, and the method still returns true. Return codes
            // ending in 0, 1 or 5 all log the same line.
            if (authResponse.getLstErreurs() != null && !authResponse.getLstErreurs().isEmpty()) {
                for (ErrorWEBSRM error : authResponse.getLstErreurs()) {
                    Log.e("ERROR", "ERREUR! Id : " + error.getId());
                    Log.e("ERROR", "ERREUR! Message : " + error.getMess());
                    Log.e("ERROR", "Numéro de transaction : " + error.getNoTrans());
                    if (error.getCodRetour() != null) {
                        Log.e("ERROR", "ERREUR! Code de retour : " + error.getCodRetour());
                        if (error.getCodRetour().endsWith("0")){
                            Log.e("ERROR", "Delete User ");

                        }else   if (error.getCodRetour().endsWith("1")){
                            Log.e("ERROR", "Delete User ");

                        }else   if (error.getCodRetour().endsWith("5")){
                            Log.e("ERROR", "Delete User ");

                        }

                    }
                }
            } else {
                // Handle success response
                if (_Verbose) updatePrinterQueuePrefWithTimestamp(context, "User Delete successfully: " + authResponse.toString());
            }
            return true;
        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error in addUser API call", e);
            updatePrinterQueuePrefWithTimestamp(context, "Error in addUser API call: " + e.getMessage());
            return true;
        }

    }


    /**
     * Reads a raw resource from this activity's resources and returns it as one string.
     */
    public String readRawJson(int resourceId) throws IOException {
        InputStream inputStream = getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1.
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }

        // Decodes only after all bytes are collected, so a multi-byte UTF-8 character split across
        // chunks is still decoded correctly.
        return byteArrayOutputStream.toString("UTF-8");
    }


}
