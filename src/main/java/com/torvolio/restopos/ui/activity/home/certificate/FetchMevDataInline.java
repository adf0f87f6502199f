/*
 * Fetches a business's stored certificate records from a backend, picks the record for one point
 * of sale, and copies its fields into static fields of CertificationActivity that other code then
 * reads. A new P-256 key pair is generated in several cases: the record lacks a key pair or
 * certificate, its certificate expires within three years, or a renewal or deletion is flagged. In
 * that case the code builds and signs a CSR, sends an enrolment request, installs any returned
 * certificates in the Android keystore, pushes the updated record back and saves it in shared
 * preferences. Otherwise it rebuilds the stored key pair and, if both certificate fields are
 * already set, reinstalls them under the current aliases. The backend fetch runs on a worker
 * thread that the caller joins, so the public method blocks throughout. It returns null when the
 * dossier number is missing, and otherwise "true" only when the update push reported success.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.util.Base64;
import android.util.Log;

import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the entry point reads and writes many CertificationActivity statics,
 * so its results depend on what earlier calls or other code left in them.
 */
public class FetchMevDataInline {

    /**
     * Rebuilt from the passed context on every call and used here for a single read.
     */
    private static AppPreferences appPreferences;

    /**
     * baseuRL is joined to the endpoint path by plain concatenation, so it must already end with
     * the separator the endpoint expects. poSId must parse as an int, and
     * CertificationActivity.addedBy_BusinessID must be numeric on entry. Any exception inside the
     * main try block is logged, and the method then returns "false" rather than throwing.
     */
    public static String fetchMevDataAndExtractInline(Context context,
                                                      String baseuRL,
                                                      String businessID,
                                                      String bearerToken, String poSId) {

        // Single-element holder for the result. Its only assignment is the null on the
        // missing-dossier path, which returns at once, so the end of the method always derives its
        // answer from AE.
        final String[] apiResponseReceive = new String[1];

        Log.d("FetchMev", "End of MEV fetch");
        // Set only from the update push in the generation branch and forced to false in the reuse
        // branch; the final step turns it into "true" or "false".
        boolean AE=false;

        try {
            appPreferences = new AppPreferences(context);
            // Environment mode setting is read but not used
            appPreferences.getString("EnvironmentMode", "Dev");

            OkHttpClient client = new OkHttpClient();
            // With a base ending in a slash and a business id of 42, the URL ends in
            // GetMevForBusiness?isBusiness=true&BusinessId=42; businessID is inserted without URL
            // encoding.
            String url = baseuRL+"GetMevForBusiness?isBusiness="+"true"+"&BusinessId="+businessID;

            // The bearer token goes in the Authorization header with a "Bearer " prefix.
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer " + bearerToken)
                    .header("accept", "*/*")  // optional
                    .build();

            // The preferences file name uses the business id held before the matched record
            // overwrites that static below, so the file opened here can differ from the one opened
            // near the end when the two strings differ, for example by leading zeros.
            SharedPreferences sp_Certificate = context.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE);

            // Blocks until the worker thread finishes. A non-2xx status is rethrown as IOException
            // and ends in the network-error catch. An empty body becomes "", which the JSONObject
            // constructor rejects, so both cases lead to a "false" result.
            String responseBody = runSyncCall(client, request);
            JSONObject json = new JSONObject(responseBody);
            // getJSONArray throws JSONException when "data" is absent or not an array; the
            // catch-all at the end then returns "false".
            JSONArray dataArray = json.getJSONArray("data");

            JSONObject matchingObject = null;

            // Both targets are parsed as ints, so a value such as "07" matches a record holding 7.
            // A non-numeric value throws NumberFormatException before any record is examined.
            int targetKioskId = Integer.parseInt(poSId);
            int targetAddedByBusinessId = Integer.parseInt(CertificationActivity.addedBy_BusinessID);

            // Linear search for the first record whose poS_ID and addedBy_BusinessID both match.
            // Later duplicates are ignored, and optInt also accepts numeric strings.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                // The -1 default means a record missing either id never matches a non-negative
                // target.
                int currentKioskId = obj.optInt("poS_ID", -1);
                int currentAddedByBusinessId = obj.optInt("addedBy_BusinessID", -1);

                if (currentKioskId == targetKioskId &&
                        currentAddedByBusinessId == targetAddedByBusinessId) {

                    matchingObject = obj;
                    break;
                }
            }

            // If no record matched, matchingObject is still null here, so this call throws
            // NullPointerException; the catch-all turns that into a "false" result. optString
            // yields the text "null" for a JSON null, which is why later checks compare against
            // "null" as well as "".
            String base64PrivateKey = matchingObject.optString("webmeV_Machine_Old_PrivateKey", "").trim();
            String certPEM = matchingObject.optString("webmeV_Machine_Old_PrivateKey_Certificate", "").trim();
            String base64PublicKey = matchingObject.optString("webmeV_Machine_Old_PublicKey", "").trim();
            String CertificateExpirationDate = matchingObject.optString("webmeV_Machine_Old_Certificate_ExpirationDate", "").trim();

            // The two serials read here are read again, unchanged, further down; both assignments
            // take the same fields.
            CertificationActivity.WEBMEV_SerialSRS_SNumber = matchingObject.optString("webmeV_SerialSRS_SNumber", "").trim();
            CertificationActivity.WEBMEV_SerialMEVWEB_SNumber = matchingObject.optString("webmeV_SerialMEVWEB_SNumber", "").trim();
            CertificationActivity.webmeV_Machine_DeviceCertificate_SEV = matchingObject.optString("webmeV_Machine_DeviceCertificate_SEV", "").trim();


            // The ids below overwrite the statics with the record's own text. From here on,
            // addedBy_BusinessID is the matched record's value, and it names the preferences file
            // used near the end.
            CertificationActivity.kiosk_ID = matchingObject.optString("kiosk_ID", "").trim();

            CertificationActivity.poS_ID = matchingObject.optString("poS_ID", "").trim();
            CertificationActivity.addedBy_BusinessID = matchingObject.optString("addedBy_BusinessID", "").trim();
            CertificationActivity.addedBy_PersonID = matchingObject.optString("addedBy_PersonID", "").trim();



            boolean needNewKeys = false;

            // Renewal and deletion both force the key-generation path by discarding the stored
            // expiry date.
            if (CertificationActivity._RenewCertificate || CertificationActivity._DeleteCertificate) {
                CertificateExpirationDate = null;
            }

            // A missing expiry, or the literal text "null" that optString produces for a JSON
            // null, means no certificate can be trusted, so new keys are needed.
            if (CertificateExpirationDate == null || CertificateExpirationDate.trim().isEmpty() || "null".equalsIgnoreCase(CertificateExpirationDate)) {
                needNewKeys = true;
            } else {
                try {
                    // Match format like: "Sat Aug 09 17:01:45 GMT-04:00 2025"
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.CANADA);
                    Date expirationDate = sdf.parse(CertificateExpirationDate);
                    Date currentDate = new Date();

                    // Add 3 years to current date
                    Calendar futureCal = Calendar.getInstance();
                    futureCal.setTime(currentDate);
                    futureCal.add(Calendar.YEAR, 3);
                    // Worked case: a certificate that expires two years from now is before now
                    // plus three years, so needNewKeys becomes true. One that expires four years
                    // from now is kept.
                    Date expirationThreshold = futureCal.getTime();

                    // If expired or within 3 years from now, generate new keys
                    if (expirationDate.before(currentDate) || expirationDate.before(expirationThreshold)) {
                        needNewKeys = true;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    needNewKeys = true; // fallback to generate safe
                }
            }

            // Saved under the preferences key "id" in both branches and parsed as the integer "id"
            // field of the pushed payload.
            CertificationActivity.MevWeb_ID = matchingObject.optString("id", "").trim();


            CertificationActivity.WEBMEV_UseriDentificationNumber_CN = matchingObject.optString("webmeV_UseriDentificationNumber_CN", "").trim();
            CertificationActivity.WEBMEV_Machine_CertificateName_SN = matchingObject.optString("webmeV_Machine_CertificateName_SN", "").trim();
            CertificationActivity.WEBMEV_ActivitySubsector_O = matchingObject.optString("webmeV_ActivitySubsector_O", "").trim();
            CertificationActivity.WEBMEV_UserDossierNumber_GN = matchingObject.optString("webmeV_UserDossierNumber_GN", "").trim();
            // Takes the same dossier field as WEBMEV_UserDossierNumber_GN.
            CertificationActivity._NoDossFO = matchingObject.optString("webmeV_UserDossierNumber_GN", "").trim();
            CertificationActivity.WEBMEV_UserQSTNumber_OU = matchingObject.optString("webmeV_UserQSTNumber_OU", "").trim();
            CertificationActivity.WEBMEV_Machine_TimeZone_L = matchingObject.optString("webmeV_Machine_TimeZone_L", "").trim();
            CertificationActivity.WEBMEV_UserProvanceISO_ST = matchingObject.optString("webmeV_UserProvanceISO_ST", "").trim();
            CertificationActivity.WEBMEV_UserCountryISO_C = matchingObject.optString("webmeV_UserCountryISO_C", "").trim();
            CertificationActivity.WEBMEV_EnvirementMode_ENVIRN = matchingObject.optString("webmeV_EnvirementMode_ENVIRN", "").trim();
            // Without a test start, the test case is the one saved in preferences on an earlier
            // run. With a test start, the environment is forced to "ESSAI" and the case comes from
            // _CASESSAI, overriding the environment just read from the record.
            if(!CertificationActivity._CASESSAIStart){
                CertificationActivity.WEBMEV_CASESSAI = sp_Certificate.getString("webmeV_CASESSAI", "").trim();
            } else {
                CertificationActivity.WEBMEV_EnvirementMode_ENVIRN="ESSAI";
                CertificationActivity.WEBMEV_CASESSAI = CertificationActivity._CASESSAI;
            }
            CertificationActivity.WEBMEV_SystemMode_APPRLINIT = matchingObject.optString("webmeV_SystemMode_APPRLINIT", "").trim();
            CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = matchingObject.optString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "").trim();
            CertificationActivity.WEBMEV_IDSEV = matchingObject.optString("webmeV_IDSEV", "").trim();
            CertificationActivity.WEBMEV_IDVERSI = matchingObject.optString("webmeV_IDVERSI", "").trim();
            CertificationActivity.WEBMEV_CODCERTIF = matchingObject.optString("webmeV_CODCERTIF", "").trim();
            CertificationActivity.WEBMEV_IDPARTN = matchingObject.optString("webmeV_IDPARTN", "").trim();
            CertificationActivity.WEBMEV_Software_Version_VERSI = matchingObject.optString("webmeV_Software_Version_VERSI", "").trim();
            CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN = matchingObject.optString("webmeV_Software_CertificateVersion_VERSIPARN", "").trim();
            CertificationActivity.WEBMEV_UserGSTNumber = matchingObject.optString("webmeV_UserGSTNumber", "").trim();
            CertificationActivity.WEBMEV_UserAuthorizationCode_CODAUTH_O = matchingObject.optString("webmeV_UserAuthorizationCode_CODAUTH_O", "").trim();
            CertificationActivity.webmeV_Software_Version_VERSI = matchingObject.optString("webmeV_Software_Version_VERSI", "").trim();
            CertificationActivity.webmeV_Software_CertificateVersion_VERSIPARN = matchingObject.optString("webmeV_Software_CertificateVersion_VERSIPARN", "").trim();


            CertificationActivity.WEBMEV_BusssinessActivitySectorMode_SECTACTV = matchingObject.optString("webmeV_BusssinessActivitySectorMode_SECTACTV", "").trim();

            CertificationActivity.webmeV_Machine_Old_Certificate_Response = matchingObject.optString("webmeV_Machine_Old_Certificate_Response", "").trim();

            CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = matchingObject.optString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "").trim();
            CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = matchingObject.optString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "").trim();

            // Kept as a second copy of the device identifier; later steps fall back to it when the
            // main identifier field is blank.
            CertificationActivity._IDAPPRL = matchingObject.optString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "").trim();


            // Mirrors the GST and QST numbers into the shorter-named statics.
            CertificationActivity._noGSTUser = CertificationActivity.WEBMEV_UserGSTNumber;
            CertificationActivity._noQSTUser = CertificationActivity.WEBMEV_UserQSTNumber_OU;

            CertificationActivity.WEBMEV_SerialSRS_SNumber = matchingObject.optString("webmeV_SerialSRS_SNumber", "").trim();
            CertificationActivity.WEBMEV_SerialMEVWEB_SNumber = matchingObject.optString("webmeV_SerialMEVWEB_SNumber", "").trim();

            // A missing dossier number stops the process before any key work or enrolment, and the
            // method returns null rather than "true" or "false". The statics assigned above keep
            // their new values.
            if (
                    "".equals(CertificationActivity.WEBMEV_UserDossierNumber_GN) ||
                            "null".equals(CertificationActivity.WEBMEV_UserDossierNumber_GN) ||
                            CertificationActivity.WEBMEV_UserDossierNumber_GN == null
            ) {
                apiResponseReceive[0] = null; // Assign to outer variable
                return apiResponseReceive[0]; // This will now return null
            }

            // Step 1: Check if we're reusing old keys or need to generate new ones

            if (CertificationActivity._RenewCertificate || CertificationActivity._DeleteCertificate){
                // Setting the text "null" sends renewal and deletion into the generation branch
                // even when a complete stored key pair and certificate exist.
                base64PrivateKey = "null";
            }

            // A new key pair is made when any one of the three stored items is empty or the text
            // "null", or when the expiry check asked for new keys.
            if ("null".equals(base64PrivateKey) ||
                    base64PrivateKey == null ||
                    base64PrivateKey.isEmpty() ||
                    "null".equals(certPEM) ||
                    certPEM == null ||
                    certPEM.isEmpty() ||
                    "null".equals(base64PublicKey) ||
                    base64PublicKey == null ||
                    base64PublicKey.isEmpty() ||
                    needNewKeys
            ) {

                // === Generate new EC Key Pair ===
                KeyPairGenerator keyPairgenerator = KeyPairGenerator.getInstance("EC");
                // secp256r1 is the NIST P-256 curve, which fits the SHA256withECDSA signature used
                // for the CSR.
                ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");
                keyPairgenerator.initialize(ecGenParameterSpec, new SecureRandom());
                KeyPair keyPair = keyPairgenerator.generateKeyPair();

                // Step 7: Encode Public & Private Keys in Base64
                CertificationActivity.base64PrivateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
                // getEncoded gives PKCS#8 for the private key and X.509 SubjectPublicKeyInfo for
                // the public key. These are the formats the reuse branch decodes, and
                // Base64.DEFAULT line wrapping is accepted by Base64.decode there.
                CertificationActivity.base64PublicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);


                // The pre-increment name is kept so it can be saved under "OLDCertificateName";
                // the incremented name goes into the CSR subject, the payload and preferences.
                String OLDCertificateName=CertificationActivity.WEBMEV_Machine_CertificateName_SN;
                CertificationActivity.WEBMEV_Machine_CertificateName_SN = CertificationActivity.incrementCertificateName(CertificationActivity.WEBMEV_Machine_CertificateName_SN);
                // Step 8: Build CSR (Certificate Signing Request)
                X500NameBuilder x500NameBuilder = new X500NameBuilder(X500Name.getDefaultStyle());
                // The attributes are added in this order, CN, SURNAME, O, GIVENNAME, OU, L, ST, C,
                // and the built subject keeps it.
                x500NameBuilder.addRDN(BCStyle.CN, CertificationActivity.WEBMEV_UseriDentificationNumber_CN);
                x500NameBuilder.addRDN(BCStyle.SURNAME, CertificationActivity.WEBMEV_Machine_CertificateName_SN);
                x500NameBuilder.addRDN(BCStyle.O, CertificationActivity.WEBMEV_ActivitySubsector_O);
                x500NameBuilder.addRDN(BCStyle.GIVENNAME, CertificationActivity.WEBMEV_UserDossierNumber_GN);
                x500NameBuilder.addRDN(BCStyle.OU, CertificationActivity.WEBMEV_UserQSTNumber_OU);
                x500NameBuilder.addRDN(BCStyle.L, CertificationActivity.WEBMEV_Machine_TimeZone_L);
                x500NameBuilder.addRDN(BCStyle.ST, CertificationActivity.WEBMEV_UserProvanceISO_ST);
                x500NameBuilder.addRDN(BCStyle.C, CertificationActivity.WEBMEV_UserCountryISO_C);
                X500Name subject = x500NameBuilder.build();

                // The SubjectPublicKeyInfo is parsed from the encoded public key, so the CSR
                // carries exactly the key that was just generated.
                SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
                PKCS10CertificationRequestBuilder p10Builder = new PKCS10CertificationRequestBuilder(subject, subjectPublicKeyInfo);


                // Step 9: Add Key Usage & Extended Key Usage to CSR
                KeyUsage keyUsage = new KeyUsage(KeyUsage.digitalSignature |
                        KeyUsage.keyEncipherment |
                        KeyUsage.dataEncipherment |
                        KeyUsage.keyAgreement);
                // Key usage is attached as a CSR attribute keyed by the extension OID, with four
                // bits set: digital signature, key encipherment, data encipherment and key
                // agreement.
                p10Builder.addAttribute(Extension.keyUsage, keyUsage);

                // Step 8: Add Extended Key Usage
                Vector<KeyPurposeId> ekuPurposeIds = new Vector<>();
                ekuPurposeIds.add(KeyPurposeId.id_kp_clientAuth);
                ekuPurposeIds.add(KeyPurposeId.id_kp_serverAuth);
                ExtendedKeyUsage extendedKeyUsage = new ExtendedKeyUsage(ekuPurposeIds);
                // Both client and server authentication are requested as extended key usages.
                p10Builder.addAttribute(Extension.extendedKeyUsage, extendedKeyUsage);

                // Step 9: Sign CSR with Private Key
                JcaContentSignerBuilder contentSignerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");
                // The CSR is signed with the new private key, which lets the receiver check that
                // the requester holds it.
                ContentSigner contentSigner = contentSignerBuilder.build(keyPair.getPrivate());

                // Step 10: Convert CSR to DER Format
                PKCS10CertificationRequest csr = p10Builder.build(contentSigner);
                // getEncoded gives the DER bytes of the signed request.
                byte[] csrBytes = csr.getEncoded();

                GenerateCertificate generateCertificate1 = new GenerateCertificate();
                // The converted CSR is kept in the certPEM static, sent in the enrolment JSON, and
                // written to preferences and the pushed payload.
                CertificationActivity.certPEM = generateCertificate1.CertificateCon(csrBytes);
                String enrolement_type="AJO";

                // The enrolment type defaults to "AJO". Deletion is tested first, so when both
                // flags are set the type is "SUP", not "REM".
                if (CertificationActivity._DeleteCertificate){
                    enrolement_type="SUP";
                }else if (CertificationActivity._RenewCertificate){
                    enrolement_type="REM";
                }

                // Generate JSON Payload
                String jsonCertificate = UtilesJSON.getJsonCertificate(enrolement_type, CertificationActivity.certPEM,

                        (CertificationActivity._RenewCertificate || CertificationActivity._DeleteCertificate)
                                ? CertificationActivity.WEBMEV_SerialSRS_SNumber : null);



                // A blank device identifier is replaced by a fixed placeholder before it goes into
                // the request headers.
                if ("null".equals(CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL) || "".equals(CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL) || CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL.isEmpty()) {
                    CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = "0000-0000-0000";
                }

                // Build the request headers
                Map<String, String> headers = UtilesJSON.getHTTPHeaders(CertificationActivity.WEBMEV_EnvirementMode_ENVIRN, CertificationActivity.WEBMEV_CASESSAI, CertificationActivity.WEBMEV_SystemMode_APPRLINIT,
                        CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL, CertificationActivity.WEBMEV_IDSEV, CertificationActivity.WEBMEV_IDVERSI, CertificationActivity.WEBMEV_CODCERTIF,
                        CertificationActivity.WEBMEV_IDPARTN, CertificationActivity.WEBMEV_Software_Version_VERSI, CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN);

                // Renewal and deletion use the Certificats endpoint; otherwise the Test flag
                // chooses the Enrolement endpoint, and its absence the production one. The send
                // call passes the current SEV alias only for renewal or deletion, and null for a
                // first enrolment.
                String urlcert;
                if (CertificationActivity._RenewCertificate ||CertificationActivity._DeleteCertificate) {
                    urlcert = ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Certificats);
                } else{
                    if (!CertificationActivity.Test) {
                        urlcert = ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.EnrolementProd);
                    } else {
                        urlcert = ValeursPossibles.UrlMEVWEB.url(context, ValeursPossibles.UrlMEVWEB.Enrolement);

                    }
                }

                // === Send JSON to server and handle response ===
                WebSRMResponse resp = UtilesJSON.sendJsonBlocking(
                        urlcert,
                        headers,
                        jsonCertificate,
                        (CertificationActivity._RenewCertificate || CertificationActivity._DeleteCertificate)
                                ? CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS
                                : null
                );

// Step 1 – Handling response
                ResponseCertificats certs = null;
                // isError covers three failures: no response object, an empty body, and a parse
                // exception. Any of them leaves certs null.
                boolean isError = false;

                if (resp == null) {
                    Log.e("FetchMev", "sendJsonBlocking() returned null");
                    isError = true;
                } else {
                    Log.d("FetchMev",
                            "HTTP " + resp.StatusCode + " / " + resp.StatusDescription);

                    String body = resp.ResponseJsonWEBSRM;
                    // A response with no body is treated as an error without trying to parse it.
                    if (body == null || body.trim().isEmpty()) {
                        Log.e("FetchMev", "MEV response body is NULL or EMPTY, nothing to parse.");
                        isError = true;
                    } else {
                        try {
                            // Parse exceptions are caught here so a bad response still lets the
                            // method go on to push and save the generated keys.
                            certs = UtilesJSON.parseResponseCertificates(body);
                        } catch (Exception parseEx) {
                            Log.e("FetchMev", "Unexpected error while parsing MEV response", parseEx);
                            isError = true;
                        }
                    }
                }

// Use the parsed result
                if (!isError && certs != null) {
                    // The parsed response is kept as its toString text; it is sent in the payload
                    // and stored in preferences.
                    CertificationActivity.webmeV_Machine_Old_Certificate_Response = certs.toString();
                    Log.d("FetchMev",
                            "Parsed certificate OK: " + CertificationActivity.webmeV_Machine_Old_Certificate_Response);
                } else {
                    // On any failure the stored response becomes null, and that null is then
                    // written to the payload and preferences.
                    CertificationActivity.webmeV_Machine_Old_Certificate_Response = null;
                    Log.e("FetchMev", "webmeV_Machine_Old_Certificate_Response not set due to previous error");
                }


                // Logs the version field of the parsed response, or null when parsing failed.
                Log.e("APIResponse", "✅ CSR Generated and Certificates" + (certs != null ? certs.jsonVersi : null));



                // Both certificates must be present to install anything. Otherwise the keystore
                // and the session and certificate preferences are left untouched, but the payload
                // push and the final preferences write below still run with the new keys.
                if (certs != null && certs.certifPSI != null && certs.certif != null) {
                    // Read previously saved aliases, falling back to the current ones
                    String oldKeyAlias = sp_Certificate.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
                    // Previously saved aliases take priority; when the saved value is empty, the
                    // current static alias is used as the base for the next version suffix.
                    String oldCertAlias = sp_Certificate.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

                    if (oldKeyAlias == null || oldKeyAlias.isEmpty()) {
                        oldKeyAlias = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
                    }

                    if (oldCertAlias == null || oldCertAlias.isEmpty()) {
                        oldCertAlias = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
                    }

                    KeyStore oldKeyStore2 = KeyStore.getInstance("AndroidKeyStore");
                    // AndroidKeyStore needs load(null) before use; it takes no stream or password.
                    oldKeyStore2.load(null);

                    // Entries are removed under the aliases in force before they are renamed
                    // below, so the old certificate and key are cleared from the keystore.
                    oldKeyStore2.deleteEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                    oldKeyStore2.deleteEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                    // For business "12" and kiosk "3", the SEV alias becomes
                    // "_ALIAS_CERTIFICAT.SEV.12.3" followed by incrementVerSuffix of the old
                    // alias. A kiosk id of "0" or "" skips this, and when neither id qualifies the
                    // aliases stay unchanged.
                    if(!CertificationActivity.kiosk_ID.equals("0") && !CertificationActivity.kiosk_ID.isEmpty()){
                        CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = "_ALIAS_CERTIFICAT.SEV." + CertificationActivity.addedBy_BusinessID + "." + CertificationActivity.kiosk_ID+CertificationActivity.incrementVerSuffix(oldKeyAlias);
                        CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = "_ALIAS_CERTIFICAT.PSI." + CertificationActivity.addedBy_BusinessID + "." + CertificationActivity.kiosk_ID+CertificationActivity.incrementVerSuffix(oldCertAlias);

                    }
                    // Runs after the kiosk block, so when both ids qualify, the aliases built from
                    // poSId replace those built from the kiosk id.
                    if(!poSId.equals("0") && !poSId.isEmpty()){
                        CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = "_ALIAS_CERTIFICAT.SEV." + CertificationActivity.addedBy_BusinessID + "." + poSId+CertificationActivity.incrementVerSuffix(oldKeyAlias);
                        CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = "_ALIAS_CERTIFICAT.PSI." + CertificationActivity.addedBy_BusinessID + "." + poSId+CertificationActivity.incrementVerSuffix(oldCertAlias);

                    }
                    // Both PEM texts are kept in statics so a later call can reinstall them
                    // through the reuse branch without enrolling again.
                    CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif = certs.certif;
                    CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB = certs.certifPSI;

                    // Step 16: Save Certificates in Android Keystore

                    // ✅ Load PSI certificate
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    // The PEM text is fed to the X.509 factory as UTF-8 bytes; a malformed
                    // certificate throws here and ends the whole method with "false".
                    X509Certificate psiCert = (X509Certificate) certificateFactory.generateCertificate(
                                    new ByteArrayInputStream(certs.certifPSI.getBytes(StandardCharsets.UTF_8)));

                    // ✅ Load SEV certificate
                    if (certs.certif != null && !certs.certif.isEmpty()) {
                        CertificateFactory factory = CertificateFactory.getInstance("X.509");
                        X509Certificate sevCert = (X509Certificate) factory.generateCertificate(
                                new ByteArrayInputStream(certs.certif.getBytes(StandardCharsets.UTF_8)));

                        // The key entry's chain holds only the issued device certificate, with no
                        // intermediate or root.
                        Certificate[] keyChain = {sevCert}; // Single-element chain

                        // ✅ Store SEV private key in Android Keystore
                        oldKeyStore2.setKeyEntry(
                                CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS,
                                keyPair.getPrivate(),
                                null,
                                keyChain
                        );
                    }

                    // Store PSI certificate in both keystores
                    KeyStore systemTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // load(null) creates an empty in-memory store of the default type; entries
                    // added to it are not written anywhere by this code.
                    systemTrustStore.load(null);

                    // The PSI certificate is installed as a trusted certificate entry under the
                    // new PSI alias.
                    oldKeyStore2.setCertificateEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiCert);
                    // A second certificate object is parsed from the same PSI text for the
                    // in-memory trust store.
                    X509Certificate psiRootCa = (X509Certificate) certificateFactory.generateCertificate(
                            new ByteArrayInputStream(certs.certifPSI.getBytes(StandardCharsets.UTF_8)));

                    systemTrustStore.setCertificateEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiRootCa);

                    TrustManagerFactory certificateTrustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // The trust manager factory is initialised from a store that holds only the
                    // PSI certificate.
                    certificateTrustFactory.init(systemTrustStore);
                    X509TrustManager trustManager = (X509TrustManager) certificateTrustFactory.getTrustManagers()[0];

                    // %040X writes the serial in upper-case hex, zero-padded to 40 digits. Serial
                    // 255 gives 38 zeros followed by FF.
                    CertificationActivity.WEBMEV_SerialSRS_SNumber = certs.certif != null
                            ? String.format("%040X", UtilesJSON.loadCertificate(certs.certif).getSerialNumber())
                            : null;


                    // The MEVWEB serial is upper-case hex without padding, so serial 255 gives
                    // just FF; the two serials therefore differ in width.
                    CertificationActivity.WEBMEV_SerialMEVWEB_SNumber = certs.certifPSI != null
                            ? UtilesJSON.loadCertificate(certs.certifPSI).getSerialNumber().toString(16).toUpperCase()
                            : null;

                    if (certs.certifPSI != null)
                        UtilesJSON.loadCertificate(certs.certifPSI).getNotAfter().toString();
                    // Date.toString() produces the text that the expiry parser above reads on the
                    // next run; "Not found" is used when no SEV certificate was returned.
                    CertificationActivity.CertificateExpirationDate = certs.certif != null
                            ? UtilesJSON.loadCertificate(certs.certif).getNotAfter().toString()
                            : "Not found";

                    // Serials and device identifier also go to the separate "MySession"
                    // preferences file.
                    SharedPreferences shPref = context.getSharedPreferences("MySession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = shPref.edit();
                    String returnedIdApprl = certs.idApprl;
                    if (returnedIdApprl != null) returnedIdApprl = returnedIdApprl.trim();
                    // A non-blank identifier from the server wins, and it is trimmed before use.
                    if (returnedIdApprl != null && !returnedIdApprl.isEmpty()) {
                        // Use the one returned by the server
                        CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = returnedIdApprl;
                        CertificationActivity._IDAPPRL = returnedIdApprl;
                    } else {
                        // Fall back to existing saved/global one if server sent nothing
                        String fallback = CertificationActivity._IDAPPRL;
                        if (fallback != null) fallback = fallback.trim();
                        // The stored _IDAPPRL is used only when it is non-blank. Otherwise the
                        // identifier keeps its value from above, which may be the placeholder.
                        if (fallback != null && !fallback.isEmpty()) {
                            CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = fallback;
                            CertificationActivity._IDAPPRL = fallback;
                        }
                    }

                    // After a deletion, the expiry, private key and certificate fields are set to
                    // a fixed marker string. That marker is what gets saved and pushed in place of
                    // the real values.
                    if (CertificationActivity._DeleteCertificate) {
                        CertificationActivity.CertificateExpirationDate = "NULl";
                        CertificationActivity.base64PrivateKey = "NULl";
                        CertificationActivity.certPEM = "NULl";
                    }

                    edit.putString("webmeV_SerialSRS_SNumber", CertificationActivity.WEBMEV_SerialSRS_SNumber);
                    edit.putString("webmeV_SerialMEVWEB_SNumber", CertificationActivity.WEBMEV_SerialMEVWEB_SNumber);

                    edit.putString("IDAPPRL", CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL);

                    // apply() commits to memory at once and writes to disk in the background
                    // without reporting errors.
                    edit.apply();

                    SharedPreferences.Editor sp_Certificate_edit = sp_Certificate.edit();
                    // The certificate preferences file gets the new expiry, SEV alias, identifiers
                    // and serials.
                    sp_Certificate_edit.putString("CertificateExpirationDate", CertificationActivity.CertificateExpirationDate);
                    sp_Certificate_edit.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                    sp_Certificate_edit.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL",CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                    sp_Certificate_edit.putString("webmeV_SerialSRS_SNumber", CertificationActivity.WEBMEV_SerialSRS_SNumber);
                    sp_Certificate_edit.putString("webmeV_SerialMEVWEB_SNumber", CertificationActivity.WEBMEV_SerialMEVWEB_SNumber);
                    sp_Certificate_edit.putString("_IDAPPRL",CertificationActivity._IDAPPRL);



                    sp_Certificate_edit.apply();

                    System.out.println("✅ CSR Generated and Certificates Stored Successfully!");

                }

                // The update payload is built from the matched record's raw fields and the statics
                // set above, then pushed to the backend.
                JSONObject jsonObject = new JSONObject();

                int idValue = 0;              // default
                int kioskIdValInt = 0;        // default
                int posIdVal = 0;             // default
                int addedByPersonIdVal = 0;   // default
                int addedByBusinessIdVal = 0; // default

                try {
                    // Parse integers safely
                    idValue = Integer.parseInt(matchingObject.optString("id", "").trim());
                    posIdVal = Integer.parseInt(poSId.trim());
                    addedByPersonIdVal = Integer.parseInt(CertificationActivity.addedBy_PersonID.trim());
                    addedByBusinessIdVal = Integer.parseInt(CertificationActivity.addedBy_BusinessID.trim());
                    kioskIdValInt = Integer.parseInt(CertificationActivity.kiosk_ID.trim());
                } catch (NumberFormatException e) {
                    // Keep defaults = 0 if parsing fails
                }

                try {
                    // Build JSON
                    jsonObject.put("id", idValue);
                    // These fields come from the raw matched record, not from the statics, so
                    // values forced above, such as the "ESSAI" environment, don't affect them.
                    jsonObject.put("webmeV_UseriDentificationNumber_CN", matchingObject.optString("webmeV_UseriDentificationNumber_CN", "").trim());
                    jsonObject.put("webmeV_ActivitySubsector_O", matchingObject.optString("webmeV_ActivitySubsector_O", "").trim());
                    jsonObject.put("webmeV_UserAuthorizationCode_CODAUTH_O", matchingObject.optString("webmeV_UserAuthorizationCode_CODAUTH_O", "").trim());
                    jsonObject.put("webmeV_UserQSTNumber_OU", matchingObject.optString("webmeV_UserQSTNumber_OU", "").trim());
                    jsonObject.put("webmeV_UserGSTNumber", matchingObject.optString("webmeV_UserGSTNumber", "").trim());
                    jsonObject.put("webmeV_UserDossierNumber_GN", CertificationActivity.WEBMEV_UserDossierNumber_GN);
                    jsonObject.put("webmeV_Machine_CertificateName_SN", CertificationActivity.WEBMEV_Machine_CertificateName_SN);
                    jsonObject.put("webmeV_Machine_TimeZone_L", matchingObject.optString("webmeV_Machine_TimeZone_L", "").trim());

                    // Local time with no zone suffix; created and updated dates get the same
                    // value.
                    String sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
                    jsonObject.put("webmeV_CreatedDate", sdf);
                    jsonObject.put("webmeV_UpdatedDate", sdf);

                    jsonObject.put("kiosk_ID", kioskIdValInt);
                    jsonObject.put("poS_ID", posIdVal);
                    jsonObject.put("addedBy_PersonID", addedByPersonIdVal);
                    jsonObject.put("addedBy_BusinessID", addedByBusinessIdVal);
                    jsonObject.put("webmeV_Software_Version_VERSI", matchingObject.optString("webmeV_Software_Version_VERSI", "").trim());
                    jsonObject.put("webmeV_Software_CertificateVersion_VERSIPARN", CertificationActivity.webmeV_Software_CertificateVersion_VERSIPARN);


                    jsonObject.put("webmeV_EnvirementMode_ENVIRN", CertificationActivity.WEBMEV_EnvirementMode_ENVIRN);

                    jsonObject.put("webmeV_SystemMode_APPRLINIT", CertificationActivity.WEBMEV_SystemMode_APPRLINIT);
                    jsonObject.put("webmeV_BusssinessActivitySectorMode_SECTACTV", CertificationActivity.WEBMEV_BusssinessActivitySectorMode_SECTACTV);
                    // A non-blank main identifier is sent trimmed; otherwise the _IDAPPRL copy is
                    // sent as it is.
                    String idApprlToSend;
                    if (CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL != null
                            && !CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL.trim().isEmpty()) {
                        idApprlToSend = CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL.trim();
                    } else {
                        idApprlToSend = CertificationActivity._IDAPPRL;
                    }

                    jsonObject.put("webmeV_CertificateDeviceIdentifier_IDAPPRL", idApprlToSend);
                    jsonObject.put("webmeV_Machine_DeviceCertificate_SEV", CertificationActivity.webmeV_Machine_DeviceCertificate_SEV);
                    jsonObject.put("webmeV_Machine_Certificate_MEVWEB", CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB);

                    jsonObject.put("webmeV_Machine_Old_Certificate_Response", CertificationActivity.webmeV_Machine_Old_Certificate_Response);
                    // The certificate, private key, public key and expiry are taken from the
                    // statics set in this branch, so the payload carries the new key material.
                    jsonObject.put("webmeV_Machine_Old_PrivateKey_Certificate", CertificationActivity.certPEM);
                    jsonObject.put("webmeV_Machine_Old_PrivateKey", CertificationActivity.base64PrivateKey);
                    jsonObject.put("webmeV_Machine_Old_PublicKey", CertificationActivity.base64PublicKey);
                    jsonObject.put("webmeV_Machine_Old_Certificate_ExpirationDate", CertificationActivity.CertificateExpirationDate);
                    jsonObject.put("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                    jsonObject.put("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                    jsonObject.put("webmeV_Machine_Old_SRSCertificate_certif",CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif);




                    jsonObject.put("webmeV_IDPARTN", CertificationActivity.WEBMEV_IDPARTN);
                    jsonObject.put("webmeV_CODCERTIF", CertificationActivity.WEBMEV_CODCERTIF);
                    jsonObject.put("webmeV_IDVERSI", CertificationActivity.WEBMEV_IDVERSI);
                    jsonObject.put("webmeV_IDSEV", CertificationActivity.WEBMEV_IDSEV);
                    // The test case sent follows the same test-start rule used when the case was
                    // first read.
                    if(!CertificationActivity._CASESSAIStart){
                        jsonObject.put("webmeV_CASESSAI", CertificationActivity.WEBMEV_CASESSAI);
                    }else{
                        jsonObject.put("webmeV_CASESSAI", CertificationActivity._CASESSAI);
                    }

                    jsonObject.put("webmeV_SerialMEVWEB_SNumber", CertificationActivity.WEBMEV_SerialMEVWEB_SNumber);
                    jsonObject.put("webmeV_SerialSRS_SNumber", CertificationActivity.WEBMEV_SerialSRS_SNumber);
                    jsonObject.put("webmeV_UserCountryISO_C", matchingObject.optString("webmeV_UserCountryISO_C", "").trim());
                    jsonObject.put("webmeV_UserProvanceISO_ST", matchingObject.optString("webmeV_UserProvanceISO_ST", "").trim());

                    // The payload holds the private key, so only its size is logged
                    Log.d("Payload", "Payload built with " + jsonObject.length() + " fields");
                } catch (JSONException e) {
                    // A JSONException is only printed, so the fields already put before it are
                    // still pushed.
                    e.printStackTrace();
                }
                // The push result is the only way the method can return "true".
                AE = UpdateCertitificate.PushUpdateCertitificate(context, jsonObject, CertificationActivity._baseurl(), bearerToken);


                // This file name uses the business id taken from the matched record, which may
                // differ from the file opened at the start.
                SharedPreferences sp = context.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE);
                SharedPreferences sps = context.getSharedPreferences("BussinessSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor spsEdit = sps.edit();
                // The person id also goes to the "BussinessSession" preferences file.
                spsEdit.putString("addedBy_PersonID", CertificationActivity.addedBy_PersonID);
                spsEdit.apply();
                SharedPreferences.Editor editlast = sp.edit();

                editlast.putString("webmeV_Machine_Old_PrivateKey", CertificationActivity.base64PrivateKey);
                editlast.putString("id", CertificationActivity.MevWeb_ID);
                editlast.putString("webmeV_Machine_Old_PrivateKey_Certificate", CertificationActivity.certPEM);
                editlast.putString("webmeV_Machine_Old_PublicKey", CertificationActivity.base64PublicKey);
                editlast.putString("webmeV_Machine_Certificate_MEVWEB", CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB);
                editlast.putString("webmeV_UseriDentificationNumber_CN", CertificationActivity.WEBMEV_UseriDentificationNumber_CN);
                // Holds the certificate name as it was before being incremented.
                editlast.putString("OLDCertificateName", OLDCertificateName);
                editlast.putString("webmeV_Machine_CertificateName_SN", CertificationActivity.WEBMEV_Machine_CertificateName_SN);
                editlast.putString("webmeV_ActivitySubsector_O", CertificationActivity.WEBMEV_ActivitySubsector_O);
                editlast.putString("webmeV_UserDossierNumber_GN", CertificationActivity.WEBMEV_UserDossierNumber_GN);
                editlast.putString("webmeV_UserQSTNumber_OU", CertificationActivity.WEBMEV_UserQSTNumber_OU);
                editlast.putString("webmeV_Machine_TimeZone_L", CertificationActivity.WEBMEV_Machine_TimeZone_L);
                editlast.putString("webmeV_UserProvanceISO_ST", CertificationActivity.WEBMEV_UserProvanceISO_ST);
                editlast.putString("webmeV_UserCountryISO_C", CertificationActivity.WEBMEV_UserCountryISO_C);
                editlast.putString("webmeV_EnvirementMode_ENVIRN", CertificationActivity.WEBMEV_EnvirementMode_ENVIRN);
                // The same key is written up to three times; with one editor the last put wins, so
                // the test-start rule decides the stored value.
                editlast.putString("webmeV_CASESSAI", CertificationActivity.WEBMEV_CASESSAI);
                if(!CertificationActivity._CASESSAIStart){
                    editlast.putString("webmeV_CASESSAI", CertificationActivity.WEBMEV_CASESSAI);
                }else{
                    editlast.putString("webmeV_CASESSAI", CertificationActivity._CASESSAI);
                }
                // The identifier is computed by the same rule as the payload's and written under
                // "IDAPPRL", while the raw identifier goes under its long key.
                String idApprlForSP;
                if (CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL != null
                        && !CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL.trim().isEmpty()) {
                    idApprlForSP = CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL.trim();
                } else {
                    idApprlForSP = CertificationActivity._IDAPPRL;
                }

                editlast.putString("webmeV_SystemMode_APPRLINIT", CertificationActivity.WEBMEV_SystemMode_APPRLINIT);
                editlast.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL", CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                editlast.putString("webmeV_IDSEV", CertificationActivity.WEBMEV_IDSEV);
                editlast.putString("webmeV_IDVERSI", CertificationActivity.WEBMEV_IDVERSI);
                editlast.putString("webmeV_CODCERTIF", CertificationActivity.WEBMEV_CODCERTIF);
                editlast.putString("webmeV_IDPARTN", CertificationActivity.WEBMEV_IDPARTN);
                editlast.putString("webmeV_Software_Version_VERSI", CertificationActivity.WEBMEV_Software_Version_VERSI);
                editlast.putString("webmeV_Software_CertificateVersion_VERSIPARN", CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN);
                editlast.putString("webmeV_UserGSTNumber", CertificationActivity.WEBMEV_UserGSTNumber);
                editlast.putString("webmeV_UserAuthorizationCode_CODAUTH_O", CertificationActivity.WEBMEV_UserAuthorizationCode_CODAUTH_O);
                // These two keys were already written from the upper-case-named statics; these
                // later puts from the lower-case-named statics are the ones stored.
                editlast.putString("webmeV_Software_Version_VERSI", CertificationActivity.webmeV_Software_Version_VERSI);
                editlast.putString("webmeV_Software_CertificateVersion_VERSIPARN", CertificationActivity.webmeV_Software_CertificateVersion_VERSIPARN);
                editlast.putString("webmeV_BusssinessActivitySectorMode_SECTACTV", CertificationActivity.WEBMEV_BusssinessActivitySectorMode_SECTACTV);
                editlast.putString("webmeV_Machine_DeviceCertificate_SEV", CertificationActivity.webmeV_Machine_DeviceCertificate_SEV);
                editlast.putString("webmeV_Machine_Old_Certificate_Response", CertificationActivity.webmeV_Machine_Old_Certificate_Response);
                editlast.putString("IDAPPRL", idApprlForSP);
                if (!"".equals(poSId) || !poSId.isEmpty() || poSId != null) {
                    editlast.putString("poS_ID", poSId);
                }
                editlast.putString("webmeV_Machine_Old_SRSCertificate_certif", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif);
                editlast.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS",CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                editlast.putString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS",CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                // Serials are written under upper-case key names here, unlike the lower-case keys
                // used in the certificate and session files.
                editlast.putString("WEBMEV_SerialSRS_SNumber", CertificationActivity.WEBMEV_SerialSRS_SNumber);
                editlast.putString("WEBMEV_SerialMEVWEB_SNumber", CertificationActivity.WEBMEV_SerialMEVWEB_SNumber);


                // Changes go to memory at once and to disk in the background.
                editlast.apply();
            } else {
                // Reuse the stored key pair
                byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
                // The decoded bytes must be PKCS#8 for the private key and SubjectPublicKeyInfo
                // for the public key, matching what the generation branch encodes; bad data throws
                // and ends in "false".
                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
                byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                // The rebuilt pair stands in for a freshly generated one when the private key is
                // reinstalled below.
                KeyPair keyPair = new KeyPair(publicKey, privateKey);
                new JcaContentSignerBuilder("SHA256withECDSA");

                // Both certificate statics must already hold PEM text. This method sets them only
                // after a successful enrolment, so a first call that reuses keys skips the
                // keystore work.
                if (CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB != null
                        && CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif != null) {
                    KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                    androidKeyStore.load(null);

                    // Entries are deleted and then re-added under the same aliases, so the
                    // keystore ends up holding exactly the stored certificates.
                    androidKeyStore.deleteEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                    androidKeyStore.deleteEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);

                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    X509Certificate psiCert = (X509Certificate) certificateFactory.generateCertificate(
                            new ByteArrayInputStream(CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                    // The SEV certificate is the only element of the private key's chain, as in
                    // the generation branch.
                    Certificate[] keyChain = {certificateFactory.generateCertificate(
                            new ByteArrayInputStream(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif.getBytes(StandardCharsets.UTF_8)))};

                    // Store SEV private key in Android Keystore
                    androidKeyStore.setKeyEntry(
                            CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS,
                            keyPair.getPrivate(),
                            null,
                            keyChain
                    );

                    // Store PSI certificate in both keystores
                    KeyStore systemTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // The trust store is again empty and in memory, holding only the PSI
                    // certificate.
                    systemTrustStore.load(null);

                    androidKeyStore.setCertificateEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiCert);
                    X509Certificate psiRootCa = (X509Certificate) certificateFactory.generateCertificate(
                            new ByteArrayInputStream(CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                    systemTrustStore.setCertificateEntry(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiRootCa);

                    TrustManagerFactory certificateTrustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    certificateTrustFactory.init(systemTrustStore);
                    X509TrustManager trustManager = (X509TrustManager) certificateTrustFactory.getTrustManagers()[0];

                    // The identifier keeps its current value unless it is null; since optString
                    // never yields null, the fallback applies only if other code nulled it.
                    CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL = CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL != null
                            ? CertificationActivity.WEBMEV_CertificateDeviceIdentifier_IDAPPRL
                            : CertificationActivity._IDAPPRL;

                    // The serials and expiry are recomputed from the stored certificates with the
                    // same formats as after enrolment: 40-digit padded hex for SRS, unpadded hex
                    // for MEVWEB.
                    CertificationActivity.WEBMEV_SerialSRS_SNumber = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif != null
                            ? String.format("%040X", UtilesJSON.loadCertificate(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif).getSerialNumber())
                            : null;

                    CertificationActivity.WEBMEV_SerialMEVWEB_SNumber = CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB != null
                            ? UtilesJSON.loadCertificate(CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB).getSerialNumber().toString(16).toUpperCase()
                            : null;

                    CertificationActivity.CertificateExpirationDate = CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif != null
                            ? UtilesJSON.loadCertificate(CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif).getNotAfter().toString()
                            : "Not found";

                    // Uses the business id taken from the matched record to name the file.
                    SharedPreferences.Editor editReuse = context.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE).edit();

                    // These key fields are written from the statics, not from the local strings
                    // decoded above.
                    editReuse.putString("webmeV_Machine_Old_PrivateKey", CertificationActivity.base64PrivateKey);
                    editReuse.putString("webmeV_Machine_Old_PrivateKey_Certificate", CertificationActivity.certPEM);
                    editReuse.putString("webmeV_Machine_Old_PublicKey", CertificationActivity.base64PublicKey);
                    editReuse.putString("webmeV_Machine_Certificate_MEVWEB", CertificationActivity.WEBMEV_Machine_Certificate_MEVWEB);
                    editReuse.putString("webmeV_UseriDentificationNumber_CN", CertificationActivity.WEBMEV_UseriDentificationNumber_CN);
                    editReuse.putString("webmeV_Machine_CertificateName_SN", CertificationActivity.WEBMEV_Machine_CertificateName_SN);
                    editReuse.putString("webmeV_ActivitySubsector_O", CertificationActivity.WEBMEV_ActivitySubsector_O);
                    editReuse.putString("webmeV_UserDossierNumber_GN", CertificationActivity.WEBMEV_UserDossierNumber_GN);
                    editReuse.putString("webmeV_UserQSTNumber_OU", CertificationActivity.WEBMEV_UserQSTNumber_OU);
                    editReuse.putString("webmeV_Machine_TimeZone_L", CertificationActivity.WEBMEV_Machine_TimeZone_L);
                    editReuse.putString("webmeV_UserProvanceISO_ST", CertificationActivity.WEBMEV_UserProvanceISO_ST);
                    editReuse.putString("webmeV_UserCountryISO_C", CertificationActivity.WEBMEV_UserCountryISO_C);
                    editReuse.putString("webmeV_EnvirementMode_ENVIRN", CertificationActivity.WEBMEV_EnvirementMode_ENVIRN);
                    editReuse.putString("WEBMEV_SerialSRS_SNumber", CertificationActivity.WEBMEV_SerialSRS_SNumber);
                    editReuse.putString("WEBMEV_SerialMEVWEB_SNumber", CertificationActivity.WEBMEV_SerialMEVWEB_SNumber);
                    if(!CertificationActivity._CASESSAIStart){
                        editReuse.putString("webmeV_CASESSAI", CertificationActivity.WEBMEV_CASESSAI);
                    }else{
                        editReuse.putString("webmeV_CASESSAI", CertificationActivity._CASESSAI);
                    }
                    editReuse.putString("webmeV_SystemMode_APPRLINIT", CertificationActivity.WEBMEV_SystemMode_APPRLINIT);
                    // Here the long identifier key gets _IDAPPRL rather than the main identifier
                    // that the generation branch writes.
                    editReuse.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL", CertificationActivity._IDAPPRL);
                    editReuse.putString("webmeV_IDSEV", CertificationActivity.WEBMEV_IDSEV);
                    editReuse.putString("webmeV_IDVERSI", CertificationActivity.WEBMEV_IDVERSI);
                    editReuse.putString("webmeV_CODCERTIF", CertificationActivity.WEBMEV_CODCERTIF);
                    editReuse.putString("webmeV_IDPARTN", CertificationActivity.WEBMEV_IDPARTN);
                    editReuse.putString("webmeV_Software_Version_VERSI", CertificationActivity.WEBMEV_Software_Version_VERSI);
                    editReuse.putString("webmeV_Software_CertificateVersion_VERSIPARN", CertificationActivity.WEBMEV_Software_CertificateVersion_VERSIPARN);
                    editReuse.putString("webmeV_UserGSTNumber", CertificationActivity.WEBMEV_UserGSTNumber);
                    editReuse.putString("webmeV_UserAuthorizationCode_CODAUTH_O", CertificationActivity.WEBMEV_UserAuthorizationCode_CODAUTH_O);
                    editReuse.putString("webmeV_Software_Version_VERSI", CertificationActivity.webmeV_Software_Version_VERSI);
                    editReuse.putString("webmeV_Software_CertificateVersion_VERSIPARN", CertificationActivity.webmeV_Software_CertificateVersion_VERSIPARN);
                    editReuse.putString("webmeV_BusssinessActivitySectorMode_SECTACTV", CertificationActivity.WEBMEV_BusssinessActivitySectorMode_SECTACTV);
                    editReuse.putString("webmeV_Machine_DeviceCertificate_SEV", CertificationActivity.webmeV_Machine_DeviceCertificate_SEV);
                    editReuse.putString("webmeV_Machine_Old_Certificate_Response", CertificationActivity.webmeV_Machine_Old_Certificate_Response);
                    editReuse.putString("IDAPPRL", CertificationActivity._IDAPPRL);
                    editReuse.putString("id", CertificationActivity.MevWeb_ID);
                    editReuse.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                    editReuse.putString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", CertificationActivity.WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                    editReuse.apply();
                }
                // No update is pushed on this path, so the method reports "false" even when the
                // certificates were reinstalled.
                AE = false;
            }

        } catch (IOException e) {
            // IOException mainly comes from runSyncCall's status check; the result falls through
            // to AE, which is still false here.
            Log.e("FetchMevData", "Network error", e);
        } catch (Exception e) {
            // Covers missing records, parse failures, keystore errors and similar; AE keeps its
            // last value, so an error after a successful push still returns "true".
            Log.e("FetchMevData", "Unexpected error", e);
        }
        String resultToReturn = apiResponseReceive[0];

        Log.d("UpdateLatestMEV", String.valueOf(resultToReturn));

        // Null here always becomes "true" or "false" from AE; only the early dossier return gives
        // callers a real null.
        if(resultToReturn==null){
            if(AE){
                resultToReturn="true";
            }else{
                resultToReturn="false";
            }
        }

        return resultToReturn;
    }

    // Helper to run blocking call on a background thread
    private static String runSyncCall(OkHttpClient client, Request request) throws Exception {
        // Single-element arrays let the lambda hand back its result and error, because lambdas can
        // only capture effectively final locals.
        final String[] result = new String[1];
        final Exception[] error = new Exception[1];

        // The call runs on its own thread, which keeps network I/O off the calling thread as
        // Android requires for the main thread, while join still makes the caller wait.
        Thread thread = new Thread(() -> {
            // try-with-resources closes the response and its body even when an exception is
            // thrown.
            try (Response response = client.newCall(request).execute()) {
                Log.d("runSyncCall", "Received response: code = " + response.code());

                // Any non-2xx status becomes an IOException that is recorded and rethrown to the
                // caller.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory; it can be consumed only once.
                    result[0] = body.string(); // JSON response as string
                    // The body holds key material, so only its length is logged
                    Log.d("runSyncCall", "✅ Response body received, length: " + result[0].length());
                } else {
                    Log.w("runSyncCall", "⚠️ Response body is empty.");
                    // A missing body is turned into an empty string, which the caller's JSON
                    // parsing then rejects.
                    result[0] = "";
                }

            } catch (Exception e) {
                // All exceptions are recorded instead of escaping the thread, where they would
                // otherwise be lost to the caller.
                error[0] = e;
            }
        });

        thread.start();
        // join waits for the worker to finish, and it throws InterruptedException if the caller is
        // interrupted.
        thread.join();

        // A recorded error is rethrown as it is, so the caller sees the original exception type,
        // such as IOException.
        if (error[0] != null) throw error[0];
        return result[0];
    }
}
