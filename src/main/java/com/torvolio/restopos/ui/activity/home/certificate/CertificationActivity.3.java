package com.torvolio.restopos.ui.activity.home.certificate;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.torvolio.restopos.ui.activity.home.HomeActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Holds the MEV data as static fields shared by the whole app. GetMevDataFromAPI refills them from
 * the stored preferences on every call, so values from an earlier business stay only where no
 * stored value replaces them.
 */
public class CertificationActivity extends AppCompatActivity {


    public static String _baseurl="https://api.vendor.example/";
    /**
     * Boxed and has no default. It must be set before GetMevDataFromAPI runs, because unboxing a
     * null here throws and the outer catch then clears the stored MEV data.
     */
    public static Boolean _CASESSAIStart;

    public static String MevWeb_ID = "0";
    public static String addedBy_BusinessID,
            WEBMEV_Software_CertificateVersion_VERSIPARN,
            webmeV_Software_CertificateVersion_VERSIPARN,
            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS,
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS,
            WEBMEV_UseriDentificationNumber_CN,
            WEBMEV_Machine_CertificateName_SN, WEBMEV_ActivitySubsector_O,
            WEBMEV_UserDossierNumber_GN, WEBMEV_UserQSTNumber_OU,
            WEBMEV_Machine_TimeZone_L, WEBMEV_UserProvanceISO_ST,
            WEBMEV_UserCountryISO_C, WEBMEV_CertificateDeviceIdentifier_IDAPPRL,
            WEBMEV_Machine_Certificate_MEVWEB, WEBMEV_EnvirementMode_ENVIRN,
            WEBMEV_SystemMode_APPRLINIT, WEBMEV_Machine_Old_SRSCertificate_certif,
            WEBMEV_IDSEV, WEBMEV_IDVERSI, WEBMEV_CODCERTIF, WEBMEV_IDPARTN,
            WEBMEV_Software_Version_VERSI, poS_ID, WEBMEV_SerialSRS_SNumber,
            WEBMEV_SerialMEVWEB_SNumber,
            WEBMEV_UserAuthorizationCode_CODAUTH_O,
            webmeV_Software_Version_VERSI,
            WEBMEV_BusssinessActivitySectorMode_SECTACTV,
            webmeV_Machine_DeviceCertificate_SEV,
            webmeV_Machine_Old_Certificate_Response,_IDAPPRL,_NoDossFO;

    public static String WEBMEV_CASESSAI,CertificateExpirationDate;

    public static String  token;
    /**
     * These defaults hold only until the first GetMevDataFromAPI call, which overwrites both with
     * the stored GST and QST numbers, even when those are empty.
     */
    public static String  WEBMEV_UserGSTNumber, _noGSTUser = "567891234RT0001", _noQSTUser = "5678912340TQ0001";
    public boolean generateCertificate = false;
    public static String base64PrivateKey, base64PublicKey, certPEM;

    /**
     * Loads the stored MEV data from the SharedPreferences named
     * "MevData<addedBy_BusinessID>" into the static fields. When the stored
     * certificate is still usable, its key and certificates are loaded into the
     * key stores and the data is saved back; otherwise the MEV data is fetched
     * again. On error the stored MEV data is cleared.
     */

    public static void GetMevDataFromAPI(String addedBy_BusinessID, String poS_ID,
                                         Context context, String token) {

        try {
            CertificationActivity.token=token;

            // One preferences file per business, so switching the business ID reads and writes a
            // separate set of MEV data.
            SharedPreferences prefs = context.getSharedPreferences("MevData" + addedBy_BusinessID, Context.MODE_PRIVATE);
            SharedPreferences prefss = context.getSharedPreferences("BussinessSession", Context.MODE_PRIVATE);
            SharedPreferences.Editor editors = prefss.edit();
            // The business ID and token are persisted before anything can throw, so they are kept
            // even when the rest of this method fails.
            editors.putString("addedBy_BusinessID", addedBy_BusinessID);
            editors.apply();
            SharedPreferences.Editor editortoken = context.getSharedPreferences("toknnn", Context.MODE_PRIVATE).edit();
            editortoken.putString("toknnn", token);
            editortoken.apply();
            String AncienEnvironnement = prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            String Environnement = prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");


            CertificationActivity.addedBy_BusinessID =addedBy_BusinessID;
            base64PrivateKey = prefs.getString("webmeV_Machine_Old_PrivateKey", "");
            certPEM = prefs.getString("webmeV_Machine_Old_PrivateKey_Certificate", "");
            MevWeb_ID = prefs.getString("id", "");
            base64PublicKey = prefs.getString("webmeV_Machine_Old_PublicKey", "");
            WEBMEV_Machine_Certificate_MEVWEB = prefs.getString("webmeV_Machine_Certificate_MEVWEB", "");
            WEBMEV_UseriDentificationNumber_CN = prefs.getString("webmeV_UseriDentificationNumber_CN", "");
            WEBMEV_Machine_CertificateName_SN = prefs.getString("webmeV_Machine_CertificateName_SN", "");
            WEBMEV_ActivitySubsector_O = prefs.getString("webmeV_ActivitySubsector_O", "");
            WEBMEV_UserDossierNumber_GN = prefs.getString("webmeV_UserDossierNumber_GN", "");

            _NoDossFO=prefs.getString("webmeV_UserDossierNumber_GN", "");
            WEBMEV_UserQSTNumber_OU = prefs.getString("webmeV_UserQSTNumber_OU", "");
            WEBMEV_Machine_TimeZone_L = prefs.getString("webmeV_Machine_TimeZone_L", "");
            WEBMEV_UserProvanceISO_ST = prefs.getString("webmeV_UserProvanceISO_ST", "");
            WEBMEV_UserCountryISO_C = prefs.getString("webmeV_UserCountryISO_C", "");
            WEBMEV_EnvirementMode_ENVIRN = prefs.getString("webmeV_EnvirementMode_ENVIRN", "");
            // These values are replaced further down by reads of the upper-case "WEBMEV_Serial..."
            // keys, so these reads have no lasting effect.
            WEBMEV_SerialSRS_SNumber = prefs.getString("webmeV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("webmeV_SerialMEVWEB_SNumber", "").trim();



            // In test mode the environment is forced to "ESSAI" and WEBMEV_CASESSAI keeps whatever
            // static value it already had instead of the stored one.
            if (_CASESSAIStart) {
                WEBMEV_EnvirementMode_ENVIRN= "ESSAI";
            } else {  WEBMEV_CASESSAI = prefs.getString("webmeV_CASESSAI", "");
            }

            WEBMEV_SystemMode_APPRLINIT = prefs.getString("webmeV_SystemMode_APPRLINIT", "");
            WEBMEV_CertificateDeviceIdentifier_IDAPPRL = prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

            _IDAPPRL= prefs.getString("webmeV_CertificateDeviceIdentifier_IDAPPRL", "");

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

            CertificateExpirationDate=prefs.getString("webmeV_Machine_Old_Certificate_ExpirationDate","");

            WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS= prefs.getString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", "");
            WEBMEV_Machine_Old_SRSCertificate_certif= prefs.getString("webmeV_Machine_Old_SRSCertificate_certif", "");
            WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS= prefs.getString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", "");

            _noGSTUser =WEBMEV_UserGSTNumber;
            _noQSTUser =WEBMEV_UserQSTNumber_OU;

            // The key case differs from the reads above, and this later read wins. A missing key
            // leaves the serial empty.
            WEBMEV_SerialSRS_SNumber = prefs.getString("WEBMEV_SerialSRS_SNumber", "").trim();
            WEBMEV_SerialMEVWEB_SNumber = prefs.getString("WEBMEV_SerialMEVWEB_SNumber", "").trim();

            CertificationActivity.poS_ID = poS_ID;

            // The equals calls put the literal first, so a null value cannot throw here. Returning
            // at this point also skips starting HomeActivity at the end.
            if ( "".equals(WEBMEV_UserDossierNumber_GN) ||  "null".equals(WEBMEV_UserDossierNumber_GN) || WEBMEV_UserDossierNumber_GN == null){

                return;
            }else {
                // Stays true unless the stored certificate data can be used
                boolean fetchMevData = true;
                // With no stored expiration date the parse is skipped and fetchMevData stays true,
                // so the data is fetched again.
                if (!CertificateExpirationDate.isEmpty()) {
                    try {
                        // This pattern matches the Date.toString() form that is saved after a
                        // successful load, for example "Mon Jan 05 10:00:00 EST 2027".
                        // Locale.CANADA supplies the English day and month names.
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.CANADA);
                        Date expirationDate = sdf.parse(CertificateExpirationDate);

                        // Current date and now + 3 years
                        Date now = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(now);
                        // Stored data is reused only when the certificate is valid for more than
                        // three more years. A certificate expiring in two years is fetched again;
                        // one expiring in four years is kept.
                        calendar.add(Calendar.YEAR, 3);
                        Date threeYearsLater = calendar.getTime();

                        // Check if expired
                        if (expirationDate.before(now)) {

                        }
                        // Expires within 3 years
                        else if (expirationDate.before(threeYearsLater)) {
                        }
                        else if ("null".equals(WEBMEV_IDVERSI)) {
                        }
                        else if ("null".equals(base64PrivateKey) || "".equals(base64PrivateKey) || "".equals(certPEM)) {
                        }
                        else if ("null".equals(CertificateExpirationDate) || "".equals(CertificateExpirationDate)) {
                        }
                        else {



                            // An empty IDVERSI also falls through with fetchMevData still true.
                            if (WEBMEV_IDVERSI != null && !WEBMEV_IDVERSI.isEmpty()) {
                                // This is cleared before the keys are decoded. If decoding or the
                                // key store throws, the outer catch runs instead: no fetch happens
                                // and the stored MEV data is cleared.
                                fetchMevData = false;
                                byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
                                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
                                // The stored keys must be Base64 of PKCS#8 (private) and X.509
                                // SubjectPublicKeyInfo (public) EC encodings, or generatePrivate
                                // and generatePublic throw.
                                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                                PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
                                byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
                                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                                PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
                                KeyPair keyPair = new KeyPair(publicKey, privateKey);

                                JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");

                                // Load the private key and the certificates into the key stores
                                if (WEBMEV_Machine_Certificate_MEVWEB != null && WEBMEV_Machine_Old_SRSCertificate_certif != null) {
                                    // === Load into KeyStore ===
                                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                    // AndroidKeyStore must be loaded with a null parameter before
                                    // any entry can be read or written.
                                    keyStore.load(null);



                                    // The old entries are removed first so the entries set below
                                    // start from these aliases being empty.
                                    keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                    keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);

                                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                    X509Certificate mevWebCert = (X509Certificate) certFactory.generateCertificate(
                                            new ByteArrayInputStream (WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8))
                                    );
                                    Certificate[] certChain = new Certificate[] {
                                            certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Old_SRSCertificate_certif.getBytes(StandardCharsets.UTF_8)))
                                    };

                                    // The private key goes under the SEV alias with a one-element
                                    // chain holding only the SRS certificate. AndroidKeyStore
                                    // takes no password, hence null.
                                    keyStore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, keyPair.getPrivate(), null, certChain);

                                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

                                    trustStore.load(null);

                                    // The MEVWEB certificate is stored under the PSI alias, both
                                    // here and in the in-memory trust store below.
                                    keyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevWebCert);

                                    X509Certificate mevWebCertPSI = (X509Certificate) certFactory.generateCertificate(
                                            new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB .getBytes(StandardCharsets.UTF_8))
                                    );

                                    trustStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevWebCertPSI);



                                    // Create TrustManager
                                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                                            TrustManagerFactory.getDefaultAlgorithm()
                                    );
                                    tmf.init(trustStore);
                                    X509TrustManager x509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];



                                    // The serial is kept as upper-case hex without leading zeros.
                                    // For example, serial 0x0A1B becomes "A1B".
                                    String serialNumberHex = (WEBMEV_Machine_Old_SRSCertificate_certif == null) ? "Not found": UtilesJSON.loadCertificate(WEBMEV_Machine_Old_SRSCertificate_certif).getSerialNumber().toString(16).toUpperCase();

                                    WEBMEV_SerialSRS_SNumber=serialNumberHex;

                                    // This replaces the parsed date with the MEVWEB certificate's
                                    // notAfter in Date.toString() form, in the default time zone.
                                    // That is the same form the pattern above parses.
                                    CertificateExpirationDate = (WEBMEV_Machine_Certificate_MEVWEB == null) ? "Not found"
                                            : UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getNotAfter().toString();

                                    WEBMEV_CertificateDeviceIdentifier_IDAPPRL = (WEBMEV_CertificateDeviceIdentifier_IDAPPRL == null) ? "Not found" : WEBMEV_CertificateDeviceIdentifier_IDAPPRL;

                                    WEBMEV_SerialMEVWEB_SNumber = (WEBMEV_Machine_Certificate_MEVWEB == null) ? "Not found" :UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getSerialNumber().toString(16).toUpperCase();
                                    // === Save certificate info ===
                                    SharedPreferences certPrefs = context.getSharedPreferences(
                                            "MevData" + CertificationActivity.addedBy_BusinessID,
                                            Context.MODE_PRIVATE
                                    );
                                    SharedPreferences.Editor editor8 = certPrefs.edit();
                                    editor8.putString("webmeV_Machine_Old_PrivateKey", base64PrivateKey);
                                    editor8.putString("webmeV_Machine_Old_PrivateKey_Certificate", certPEM);
                                    editor8.putString("webmeV_Machine_Old_PublicKey", base64PublicKey);
                                    editor8.putString("webmeV_Machine_Certificate_MEVWEB", WEBMEV_Machine_Certificate_MEVWEB);
                                    editor8.putString("webmeV_UseriDentificationNumber_CN", WEBMEV_UseriDentificationNumber_CN);
                                    editor8.putString("webmeV_Machine_CertificateName_SN", WEBMEV_Machine_CertificateName_SN);

                                    editor8.putString("webmeV_ActivitySubsector_O", WEBMEV_ActivitySubsector_O);
                                    editor8.putString("webmeV_UserDossierNumber_GN", WEBMEV_UserDossierNumber_GN);


                                    editor8.putString("webmeV_UserQSTNumber_OU", WEBMEV_UserQSTNumber_OU);
                                    editor8.putString("webmeV_Machine_TimeZone_L", WEBMEV_Machine_TimeZone_L);
                                    editor8.putString("webmeV_UserProvanceISO_ST", WEBMEV_UserProvanceISO_ST);
                                    editor8.putString("webmeV_UserCountryISO_C", WEBMEV_UserCountryISO_C);

                                    editor8.putString("webmeV_EnvirementMode_ENVIRN", WEBMEV_EnvirementMode_ENVIRN);
                                    editor8.putString("webmeV_CASESSAI", WEBMEV_CASESSAI);

                                    editor8.putString("webmeV_SystemMode_APPRLINIT", WEBMEV_SystemMode_APPRLINIT);
                                    editor8.putString("webmeV_CertificateDeviceIdentifier_IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);


                                    editor8.putString("webmeV_IDSEV", WEBMEV_IDSEV);
                                    editor8.putString("webmeV_IDVERSI", WEBMEV_IDVERSI);
                                    editor8.putString("webmeV_CODCERTIF", WEBMEV_CODCERTIF);
                                    editor8.putString("webmeV_IDPARTN", WEBMEV_IDPARTN);
                                    editor8.putString("webmeV_Software_Version_VERSI", WEBMEV_Software_Version_VERSI);
                                    editor8.putString("webmeV_Software_CertificateVersion_VERSIPARN", WEBMEV_Software_CertificateVersion_VERSIPARN);

                                    editor8.putString("webmeV_UserGSTNumber", WEBMEV_UserGSTNumber);
                                    editor8.putString("webmeV_UserAuthorizationCode_CODAUTH_O", WEBMEV_UserAuthorizationCode_CODAUTH_O);


                                    editor8.putString("webmeV_Software_Version_VERSI", webmeV_Software_Version_VERSI);
                                    editor8.putString("webmeV_Software_CertificateVersion_VERSIPARN", webmeV_Software_CertificateVersion_VERSIPARN);
                                    editor8.putString("webmeV_BusssinessActivitySectorMode_SECTACTV", WEBMEV_BusssinessActivitySectorMode_SECTACTV);

                                    editor8.putString("webmeV_Machine_DeviceCertificate_SEV", webmeV_Machine_DeviceCertificate_SEV);
                                    editor8.putString("webmeV_Machine_Old_Certificate_Response", webmeV_Machine_Old_Certificate_Response);
                                    editor8.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);

                                    editor8.putString("id", MevWeb_ID);

                                    if (!"".equals(CertificationActivity.poS_ID) || !CertificationActivity.poS_ID.isEmpty() || CertificationActivity.poS_ID != null) {
                                        editor8.putString("poS_ID", CertificationActivity.poS_ID);
                                    }

                                    editor8.putString("CertificateExpirationDate", CertificateExpirationDate);

                                    editor8.putString("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS", WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                                    editor8.putString("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS", WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);

                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background. Later reads in this process see
                                    // the new values.
                                    editor8.apply();
                                }
                            }
                        }

                    } catch (ParseException e) {
                        // A parse failure is only logged. fetchMevData stays true, so the MEV data
                        // is fetched again.
                        e.printStackTrace();
                    }
                }
                if (fetchMevData) {
                    Log.d("FetchMev", "Starting MEV fetch...");
                    try {
                        Log.d("GetMevDataFromAPI", "Starting MEV fetch...");
                        // Failures of the fetch are swallowed here. They neither clear the stored
                        // data nor stop HomeActivity from being started.
                        FetchMevDataInline.fetchMevDataAndExtractInline(context,_baseurl, addedBy_BusinessID ,token,poS_ID);
                    } catch (Exception e) {
                    }

                    Log.d("FetchMev", "End of MEV fetch");

                }
            }




        } catch (Exception ex) {

            // This is reached for any failure outside the date parse, including key decoding and
            // key store errors.
            Log.e("GetMevDataFromAPI", "❌ Error Generating Certificate", ex);
            // Clear the stored MEV data
            SharedPreferences prefs = context.getSharedPreferences("MevData" + CertificationActivity.addedBy_BusinessID, Context.MODE_PRIVATE);
            // Only these identity fields, the aliases and "id" are removed. The stored key pair,
            // certificate PEMs, serials, expiration and poS_ID keys stay in place.
            SharedPreferences.Editor editor8 = prefs.edit();
            editor8.remove("webmeV_UseriDentificationNumber_CN");
            editor8.remove("webmeV_Machine_CertificateName_SN");

            editor8.remove("webmeV_ActivitySubsector_O");
            editor8.remove("webmeV_UserDossierNumber_GN");


            editor8.remove("webmeV_UserQSTNumber_OU");
            editor8.remove("webmeV_Machine_TimeZone_L");
            editor8.remove("webmeV_UserProvanceISO_ST");
            editor8.remove("webmeV_UserCountryISO_C");

            editor8.remove("webmeV_EnvirementMode_ENVIRN");

            editor8.remove("webmeV_CASESSAI");

            editor8.remove("webmeV_SystemMode_APPRLINIT");
            editor8.remove("webmeV_CertificateDeviceIdentifier_IDAPPRL");

            editor8.remove("webmeV_IDSEV");
            editor8.remove("webmeV_IDVERSI");
            editor8.remove("webmeV_CODCERTIF");
            editor8.remove("webmeV_IDPARTN");
            editor8.remove("webmeV_Software_Version_VERSI");
            editor8.remove("webmeV_Software_CertificateVersion_VERSIPARN");

            editor8.remove("webmeV_UserGSTNumber");
            editor8.remove("webmeV_UserAuthorizationCode_CODAUTH_O");


            editor8.remove("webmeV_Software_Version_VERSI");
            editor8.remove("webmeV_Software_CertificateVersion_VERSIPARN");
            editor8.remove("webmeV_BusssinessActivitySectorMode_SECTACTV");

            editor8.remove("webmeV_Machine_DeviceCertificate_SEV");
            editor8.remove("webmeV_Machine_Old_Certificate_Response");
            editor8.remove("IDAPPRL");

            editor8.remove("webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS");
            editor8.remove("webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS");

            editor8.remove("id");

            editor8.apply();
        }

        // This runs after a reuse, a fetch or a failure. It is skipped only by the early return
        // when no dossier number is stored.
        context.startActivity(new Intent(context, HomeActivity.class));
    }

}
