package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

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

/**
 * Certificate and user state is kept in static fields, so every instance and caller shares one
 * copy, and each addUserApi call reloads it from preferences.
 */
public class CertificationActivity extends AppCompatActivity {
	public static String MevWeb_ID = "0";

	// CASESSAI
	public static String _CASESSAI = "000.000";

	public static Boolean _CASESSAIStart;

	// User Info
	public static String _UserName = "Michel Untel";
	public static String _noGSTUser = "567891234RT0001";
	public static String _noQSTUser = "5678912340TQ0001";
	public static String _NoDossFO; //webmeV_UserDossierNumber_GN

	public static String base64PrivateKey;
	public static String base64PublicKey;
	public static String certPEM;
	public static String addedBy_BusinessID;

	// Store Certificate Info
	public static String webmeV_Machine_DeviceCertificate_SEV;
	public static String webmeV_Machine_Old_Certificate_Response;
	public static String WEBMEV_Machine_Certificate_MEVWEB;
	public static String WEBMEV_UseriDentificationNumber_CN;
	public static String WEBMEV_Machine_CertificateName_SN;
	public static String WEBMEV_ActivitySubsector_O;
	public static String WEBMEV_UserQSTNumber_OU;
	public static String WEBMEV_UserDossierNumber_GN;
	public static String WEBMEV_Machine_TimeZone_L;
	public static String WEBMEV_UserProvanceISO_ST;
	public static String WEBMEV_UserCountryISO_C;
	public static String WEBMEV_EnvirementMode_ENVIRN;
	public static String WEBMEV_CASESSAI;
	public static String WEBMEV_SystemMode_APPRLINIT;
	public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL;
	public static String WEBMEV_IDSEV;
	public static String WEBMEV_IDVERSI;
	public static String WEBMEV_CODCERTIF;
	public static String WEBMEV_IDPARTN;
	public static String WEBMEV_Software_Version_VERSI;
	public static String WEBMEV_Software_CertificateVersion_VERSIPARN;
	public static String webmeV_Software_Version_VERSI;
	public static String webmeV_Software_CertificateVersion_VERSIPARN;
	public static String WEBMEV_BusssinessActivitySectorMode_SECTACTV;
	public static String WEBMEV_SerialSRS_SNumber;
	public static String WEBMEV_SerialMEVWEB_SNumber;
	public static String WEBMEV_UserGSTNumber;
	public static String WEBMEV_UserAuthorizationCode_CODAUTH_O;
	public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
	public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;

	public static String _IDAPPRL; //variable formated for header

	/**
	 * Sends an "AJO" user request over TLS with the device's client certificate. Returns false
	 * only when the stored alias has no certificate or private key; API errors and caught
	 * exceptions still return true.
	 */
	public Boolean addUserApi(final Context context, final String userName, final String GSTNumber, final String QSTNumber) {
		try {
			// Progress messages go through updatePrinterQueuePrefWithTimestamp at each step, so
			// the last message shows how far the call got.
			updatePrinterQueuePrefWithTimestamp(context, "Initializing Android KeyStore...");

			// This writes the static user values, not the parameters. It runs before those statics
			// are overwritten from MevData below, so this file keeps the earlier values.
			SharedPreferences.Editor e1 = context.getSharedPreferences("Employeeinfo_ID" + _UserName, MODE_PRIVATE).edit();
			e1.putString("userName", _UserName);
			e1.putString("noGSTUser", _noGSTUser);
			e1.putString("noQSTUser", _noQSTUser);
			e1.apply();

			// The file name depends on addedBy_BusinessID, which must be set first. A null makes
			// Java build the name "MevDatanull".
			SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, MODE_PRIVATE);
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
			// Both serial numbers are trimmed so stray whitespace from storage does not reach
			// later use.
			WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
			WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

			// _CASESSAIStart must be set before this call. A null throws on unboxing, and the
			// catch below handles it.
			if (_CASESSAIStart)
				WEBMEV_EnvirementMode_ENVIRN = "ESSAI";

			// In test mode the stored case value is ignored and the static _CASESSAI is used
			// instead.
			if (!_CASESSAIStart)
				WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");
			else
				WEBMEV_CASESSAI = _CASESSAI;

			WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
			WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");
			// This reads the same key as the line above; this copy is the one passed to the HTTP
			// headers.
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

			// From here on, the GST and QST statics hold the stored values, replacing the
			// defaults.
			_noGSTUser = WEBMEV_UserGSTNumber;
			_noQSTUser = WEBMEV_UserQSTNumber_OU;
			_NoDossFO = prefs.getString("webmeV_UserDossierNumber_GN", "");

			// Step 1: Get the client certificate and private key from the Android KeyStore

			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// An AndroidKeyStore must be loaded, with a null parameter, before any entry can be
			// read.
			keyStore.load(null);

			updatePrinterQueuePrefWithTimestamp(context, "Android KeyStore loaded successfully.");

			// If no alias was ever stored, this is empty, the lookups below return null, and the
			// method returns false.
			String clientCertAlias = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
			updatePrinterQueuePrefWithTimestamp(context, "Retrieving certificate from KeyStore: " + clientCertAlias);
			X509Certificate clientCertificate = (X509Certificate) keyStore.getCertificate(clientCertAlias);
			// AndroidKeyStore entries have no password, hence null.
			PrivateKey clientPrivateKey = (PrivateKey) keyStore.getKey(clientCertAlias, null);

			if (clientCertificate == null || clientPrivateKey == null) {
				Log.e("fgdortghmtt", "Client certificate or private key not found.");
				updatePrinterQueuePrefWithTimestamp(context, "Client certificate or private key not found: " + clientCertAlias);
				return false;
			}

			updatePrinterQueuePrefWithTimestamp(context, "Client certificate and private key retrieved successfully.");

			// NO_WRAP keeps the Base64 body on one line. The PEM text is only logged here.
			String clientCertPEM = "-----BEGIN CERTIFICATE-----\n"
					+ Base64.encodeToString(clientCertificate.getEncoded(), Base64.NO_WRAP)
					+ "\n-----END CERTIFICATE-----";

			updatePrinterQueuePrefWithTimestamp(context, "Client certificate converted to PEM format." + clientCertPEM);


			// Step 2: Build the JSON request
			updatePrinterQueuePrefWithTimestamp(context, "Building JSON request...");
			String jsonRequest = UtilesJSON.getJsonUser("AJO", userName, GSTNumber, QSTNumber);
			updatePrinterQueuePrefWithTimestamp(context, "JSON request built successfully." + jsonRequest);

			// Step 3: Prepare the HTTP headers
			updatePrinterQueuePrefWithTimestamp(context, "Preparing HTTP headers...");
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
					WEBMEV_Software_CertificateVersion_VERSIPARN);
			updatePrinterQueuePrefWithTimestamp(context, "HTTP headers prepared successfully." + headers);

			// Step 4: Initialize KeyManagerFactory
			updatePrinterQueuePrefWithTimestamp(context, "Initializing KeyManagerFactory...");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The whole key store is handed to the factory. The alias check above only confirms an
			// entry exists; it does not choose which key is used.
			keyManagerFactory.init(keyStore, null);
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
			updatePrinterQueuePrefWithTimestamp(context, "KeyManagerFactory initialized successfully." + keyManagers.toString());

			// Step 5: Initialize TrustManagerFactory
			updatePrinterQueuePrefWithTimestamp(context, "Initializing TrustManagerFactory...");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust anchors.
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
			// This assumes the first manager is an X509TrustManager. A ClassCastException here
			// would land in the catch.
			X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
			updatePrinterQueuePrefWithTimestamp(context, "TrustManagerFactory initialized successfully." + defaultTrustManager.toString());

			// Step 6: Initialize SSLContext
			updatePrinterQueuePrefWithTimestamp(context, "Initializing SSLContext...");
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null SecureRandom lets the provider use its default source.
			sslContext.init(keyManagers, trustManagers, null);
			updatePrinterQueuePrefWithTimestamp(context, "SSLContext initialized successfully.");

			// Step 7: Build the OkHttpClient
			updatePrinterQueuePrefWithTimestamp(context, "Building OkHttpClient...");
			OkHttpClient client = new OkHttpClient.Builder()
					.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
					.build();
			updatePrinterQueuePrefWithTimestamp(context, "OkHttpClient built successfully.");

			// Step 8: Create the request body
			updatePrinterQueuePrefWithTimestamp(context, "Creating request body...");
			// With this argument order, the string is encoded as UTF-8 to match the declared
			// charset.
			RequestBody body = RequestBody.create(jsonRequest, MediaType.parse("application/json; charset=utf-8"));

			updatePrinterQueuePrefWithTimestamp(context, "Request body created successfully." + body);

			// Step 9: Build the HTTP request
			updatePrinterQueuePrefWithTimestamp(context, "Building HTTP request...");
			Request.Builder requestBuilder = new Request.Builder()
					.url(ValeursPossibles.UrlMEVWEB.Utilisateurs)
					.post(body);
			// addHeader appends rather than replaces, so headers already on the builder are kept
			// alongside these.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				requestBuilder.addHeader(entry.getKey(), entry.getValue());
			}
			updatePrinterQueuePrefWithTimestamp(context, "Headers attached to request.");

			Request request = requestBuilder.build();
			updatePrinterQueuePrefWithTimestamp(context, "HTTP request built successfully.");

			// Step 10: Send the request and parse the response
			updatePrinterQueuePrefWithTimestamp(context, "Sending HTTP request...");
			String responseBody = runSyncCall(client, request);
			updatePrinterQueuePrefWithTimestamp(context, "HTTP request sent successfully. Processing response..." + responseBody);

			Log.d("fgdortghmtt", "Response Body:\n" + responseBody);
			updatePrinterQueuePrefWithTimestamp(context, "Parsing API response...");
			ResponseUtilisateur response = UtilesJSON.parseResponseUtilisateur(responseBody);
			updatePrinterQueuePrefWithTimestamp(context, "API response parsed successfully.");

			// Step 11: Handle the response
			if (response.getLstErreurs() != null && !response.getLstErreurs().isEmpty()) {
				for (ErrorWEBSRM error : response.getLstErreurs()) {
					Log.e("fgdortghmtt", "API Error - ID: " + error.getId() + " Message: " + error.getMess());
					updatePrinterQueuePrefWithTimestamp(context, "API Error - ID: " + error.getId() + " Message: " + error.getMess());
				}
			} else {
				updatePrinterQueuePrefWithTimestamp(context, "User added successfully: " + response.toString());
			}
		} catch (Exception e) {
			// Handle exceptions (network issues, parsing errors, etc.)
			Log.e("fgdortghmtt", "Error in addUser API call", e);
			updatePrinterQueuePrefWithTimestamp(context, "Error in addUser API call: " + e.getMessage());
		}

		return true;
	}




}
