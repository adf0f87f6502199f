package com.torvolio.restopos.ui.activity.home.certificate;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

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
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

/**
 * Shared state for certificate enrolment. The public static fields are read as request inputs and
 * overwritten with results, all from the worker thread started by GCMevCodeAPI, so their values
 * are only final once that thread finishes.
 */
public class CertificationActivity extends AppCompatActivity {

    public static String WEBMEV_CASESSAI;
    public static String base64PrivateKey;
    public static String base64PublicKey;
    public static String CertificateExpirationDate;
    public static String certPEM;
    public static String addedBy_BusinessID;
    public static String WEBMEV_Software_CertificateVersion_VERSIPARN;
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
    public static String WEBMEV_Machine_Old_SRSCertificate_certif;
    public static String WEBMEV_IDSEV;
    public static String WEBMEV_IDVERSI;
    public static String WEBMEV_CODCERTIF;
    public static String WEBMEV_IDPARTN;
    public static String WEBMEV_Software_Version_VERSI;
    public static String kiosk_ID;
    public static String poS_ID;
    public static String WEBMEV_SerialSRS_SNumber;
    public static String WEBMEV_SerialMEVWEB_SNumber;
    /**
     * Used for status updates and SharedPreferences access on the worker thread, so it must be set
     * before GCMevCodeAPI runs.
     */
    private Context context;
    public boolean generateCertificate = false;

    /**
     * Enrols this device. It creates an EC P-256 key pair, signs a PKCS#10 request whose subject
     * comes from the static fields, posts it, and then stores the returned certificates in the
     * Android Keystore and IDAPPRL in SharedPreferences.
     */
    private void GCMevCodeAPI() {
        // Run everything on a background thread to avoid blocking the UI
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Initializing Key Pair Generation...");

                    // The real work runs on its own single-thread executor, so doInBackground
                    // returns at once. AsyncTask completion does not mean enrolment has finished,
                    // and failures inside are caught by the inner catch only.
                    Executors.newSingleThreadExecutor().execute(() -> {
                        try {
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Generating EC Key Pair using secp256r1...");

                            // Generate EC Key Pair
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
                            ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
                            // secp256r1 gives an EC key, which is why the request is signed with
                            // SHA256withECDSA. An RSA key would need a different signer algorithm.
                            keyPairGenerator.initialize(ecSpec, new SecureRandom());
                            KeyPair keyPair = keyPairGenerator.generateKeyPair();
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "EC Key Pair Generated Successfully.");

                            // Convert private and public keys to Base64 format
                            base64PrivateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
                            base64PublicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "EC Key Pair Generated Successfully.");

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Building X500Name for the CSR...");
                            // RDNs are encoded in the order they are added, so reordering these
                            // calls changes the subject DN sent to the server.
                            X500NameBuilder x500NameBuilder = new X500NameBuilder(X500Name.getDefaultStyle());
                            x500NameBuilder.addRDN(BCStyle.CN, WEBMEV_UseriDentificationNumber_CN);
                            x500NameBuilder.addRDN(BCStyle.SURNAME, WEBMEV_Machine_CertificateName_SN);
                            x500NameBuilder.addRDN(BCStyle.O, WEBMEV_ActivitySubsector_O);
                            x500NameBuilder.addRDN(BCStyle.GIVENNAME, WEBMEV_UserDossierNumber_GN);
                            x500NameBuilder.addRDN(BCStyle.OU, WEBMEV_UserQSTNumber_OU);
                            x500NameBuilder.addRDN(BCStyle.L, WEBMEV_Machine_TimeZone_L);
                            x500NameBuilder.addRDN(BCStyle.ST, WEBMEV_UserProvanceISO_ST);
                            x500NameBuilder.addRDN(BCStyle.C, WEBMEV_UserCountryISO_C);
                            X500Name subjectDN = x500NameBuilder.build();
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "X500Name Built Successfully.");

                            // Generate CSR
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Creating CSR Builder...");

                            // getEncoded() of a public key is the X.509 SubjectPublicKeyInfo DER,
                            // which getInstance parses directly.
                            SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
                            PKCS10CertificationRequestBuilder builder = new PKCS10CertificationRequestBuilder(subjectDN, subjectPublicKeyInfo);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Builder Created.");

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Adding Key Usage Extensions...");
                            // Set key usage and extended key usage extensions
                            int usage = KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment |
                                    KeyUsage.keyAgreement;
                            // The bit flags are OR-ed. With the Bouncy Castle values 128 | 32 | 16
                            // | 8, usage is 184 (0xB8).
                            builder.addAttribute(org.bouncycastle.asn1.x509.Extension.keyUsage, new KeyUsage(usage));
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Key Usage Extensions Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Adding Extended Key Usage...");
                            // The ExtendedKeyUsage constructor used here takes a Vector. Purposes
                            // keep the order added: clientAuth, then serverAuth.
                            Vector<KeyPurposeId> purposes = new Vector<>();
                            purposes.add(KeyPurposeId.id_kp_clientAuth);
                            purposes.add(KeyPurposeId.id_kp_serverAuth);
                            builder.addAttribute(org.bouncycastle.asn1.x509.Extension.extendedKeyUsage, new ExtendedKeyUsage(purposes));
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Extended Key Usage Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Signing CSR with SHA256withECDSA...");
                            // Build and sign the CSR
                            ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate());
                            // getEncoded() returns the DER bytes of the signed request.
                            byte[] PemCRS = builder.build(signer).getEncoded();

                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Converting CSR to Base64...");
                            GenerateCertificate generateCertificate = new GenerateCertificate();
                            // certPEM is the value sent in the request body. It stays set even if
                            // a later step fails.
                            certPEM = GenerateCertificate.CertificateCon(PemCRS);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Converted to Base64 Successfully.");
                            // Preparing HTTP Header + Json data
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Building JSON Request for API...");
                            String jsonRequest = UtilesJSON.getJsonCertificate("AJO", certPEM, null);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "JSON Request Built Successfully. Content: " + jsonRequest);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Preparing HTTP Headers...");
                            // Every header value is read from the static fields, so they must be
                            // filled before this method is called.
                            Map<String, String> reqrProperty = UtilesJSON.getHTTPHeaders(WEBMEV_EnvirementMode_ENVIRN,
                                    WEBMEV_CASESSAI,
                                    WEBMEV_SystemMode_APPRLINIT,
                                    WEBMEV_CertificateDeviceIdentifier_IDAPPRL,
                                    WEBMEV_IDSEV,
                                    WEBMEV_IDVERSI,
                                    WEBMEV_CODCERTIF,
                                    WEBMEV_IDPARTN,
                                    WEBMEV_Software_Version_VERSI,
                                    WEBMEV_Software_CertificateVersion_VERSIPARN);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "HTTP Headers Prepared Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Converting CSR to Base64...");
                            GenerateCertificate generateCertificate2 = new GenerateCertificate();
                            generateCertificate2.CertificateCon(PemCRS);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "CSR Converted to Base64 Successfully.");
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Sending API Request...");
                            // === API CALL ===
                            String urlSAMBA_CERTIFICAT = "https://certificats.cnfr.api.rq-fo.ca/enrolement";
                            // Blocks the executor thread until the server answers. This is
                            // acceptable here because it never runs on the main thread.
                            WebSRMResponse response = UtilesJSON.sendJsonBlocking(urlSAMBA_CERTIFICAT, reqrProperty, jsonRequest, null);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "API Request Sent. Processing Response...");
                            // === Parse the response using ResponseCertificats class ===
                            ResponseCertificats responseCertificats = UtilesJSON.parseResponseCertificates(response.ResponseJsonWEBSRM);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "API Response Parsed Successfully.");
                            // === Check for errors in the response ===
                            if (response.ResponseJsonWEBSRM != null && !response.ResponseJsonWEBSRM.isEmpty()) {
                                for (ErrorWEBSRM erreur : responseCertificats.lstErreurs) {
                                    Log.e("ERROR", "ERREUR! Id : " + erreur.getId());
                                    Log.e("ERROR", "ERREUR! Message : " + erreur.getMess());
                                    Log.e("ERROR", "Numéro de transaction : " + erreur.getNoTrans());
                                }
                            }
                            Log.e("APIResponse", "✅ CSR Generated and Certificates" + responseCertificats.jsonVersi);
                            // === Search for a certificate in the response data ===
                            if(responseCertificats.certifPSI != null && responseCertificats.certif != null){
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "Storing Certificates in Android Keystore...");
                                // Store the certificates in the Android Keystore
                                KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
                                // The Android Keystore must be loaded with null before any entry
                                // can be read, deleted or written.
                                keystore.load(null);
                                // "0" or null means no kiosk. Kiosk and POS checks can both apply.
                                // For example, with alias "A", business "B" and kiosk "5", the
                                // MEVWEB alias becomes "A.B.5.Ver1" and the PSI alias becomes
                                // "A.B.5.Ver1.B.5.Ver1".
                                if (!"0".equals(kiosk_ID) && kiosk_ID!=null) {
                                    WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS += "." + addedBy_BusinessID + "." + kiosk_ID + ".Ver1";
                                    WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + "." + addedBy_BusinessID + "." + kiosk_ID + ".Ver1";
                                }
                                if (!"0".equals(poS_ID) && poS_ID!=null){
                                 WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS += "." + addedBy_BusinessID + "." + poS_ID + ".Ver1";
                                WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + "." + addedBy_BusinessID + "." + poS_ID + ".Ver1";
                            }
                                // Delete the key and certificates if they exist
                                keystore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                keystore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);
                                WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS = WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
                                WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS = WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;

                                // === Store the certificates in the Android Keystore
                                /*WEBMEV_Machine_Old_SRSCertificate_certif
                                SRS Certificate */
                                WEBMEV_Machine_Old_SRSCertificate_certif = responseCertificats.certif;

                                /*WEBMEV_Machine_Certificate_MEVWEB
                                MEVWEB Certificate*/
                                WEBMEV_Machine_Certificate_MEVWEB = responseCertificats.certifPSI;

                                // === Load the MEVWEB certificate and add it as a trusted certificate ===
                                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                // The certificate text is parsed as UTF-8 bytes.
                                // CertificateFactory accepts both PEM and DER input, and a
                                // malformed certificate throws into the inner catch.
                                X509Certificate mevCertificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(responseCertificats.certifPSI.getBytes(StandardCharsets.UTF_8)));
                                // === Convert SRS Certificate to X.509 ===
                                X509Certificate srsCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(responseCertificats.certif.getBytes(StandardCharsets.UTF_8)));
                                Certificate[] certChain = new Certificate[]{ srsCert };
                                // The new private key is paired with the SRS certificate as a
                                // one-element chain. The password is null because the Android
                                // Keystore does not use one.
                                keystore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, keyPair.getPrivate(), null, certChain);

                                // This store lives only in memory. load(null) creates it empty,
                                // and nothing in it is persisted.
                                KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
                                truststore.load(null); // Create a new empty truststore

                                // Add the MEVWEB certificate to the keystore
                                keystore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, mevCertificate);

                                /*WEBMEV_Machine_Certificate_MEVWEB
                                MEVWEB Certificate*/
                                // === Extract Valid X.509 Certificate ===
                                X509Certificate leafCert = (X509Certificate) cf.generateCertificate(
                                        new ByteArrayInputStream(responseCertificats.certifPSI.getBytes(StandardCharsets.UTF_8))
                                );

                                // The same certifPSI is parsed again and stored under the same
                                // alias used in the Android Keystore.
                                truststore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, leafCert);

                                // === Create Trust Manager from the truststore
                                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init(truststore);
                                // The first trust manager from the default algorithm is cast to
                                // X509TrustManager.
                                X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context , WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS+ mevCertificate.toString());
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS +  keyPair.getPrivate().getAlgorithm());
                                // Valeur de retour SRS
                                /*WEBMEV_SerialSRS_SNumber
                                Serial Number (SRS)*/
                                WEBMEV_SerialSRS_SNumber = responseCertificats.certif != null ? UtilesJSON.loadCertificate(responseCertificats.certif).getSerialNumber().toString(16).toUpperCase() : "Not found";

                                /*Valeur de retour MEVWEB
                                CertificateExpirationDate
                                Certificate Expiration Date*/
                                CertificateExpirationDate = responseCertificats.certifPSI != null ? UtilesJSON.loadCertificate(responseCertificats.certifPSI).getNotAfter().toString() : "Not found";

                                /*WEBMEV_CertificateDeviceIdentifier_IDAPPRL
                                Device Identifier*/
                                WEBMEV_CertificateDeviceIdentifier_IDAPPRL = responseCertificats.idApprl != null ? responseCertificats.idApprl: "Not found";

                                // Valeur de retour MEVWEB
                                /*WEBMEV_SerialMEVWEB_SNumber
                                Serial Number (MEVWEB)*/
                                WEBMEV_SerialMEVWEB_SNumber = responseCertificats.certifPSI != null ? UtilesJSON.loadCertificate(responseCertificats.certifPSI).getSerialNumber().toString(16).toUpperCase() : "Not found";

                                // Store WEBMEV_CertificateDeviceIdentifier_IDAPPRL in SharedPreferences
                                SharedPreferences sharedPreferences = CertificationActivity.this.context.getSharedPreferences("MySession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                editor.apply();

                                // === Logging the response values with time ===
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "   Retrieved.  idApprl: "  + responseCertificats.idApprl  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, " Retrieved.  certif: " + responseCertificats.certif  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "   Retrieved.  certifPSI: " + responseCertificats.certifPSI  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"IDAPPRL NumberRetrieved. SRS: " +  WEBMEV_CertificateDeviceIdentifier_IDAPPRL  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"Serial Number Retrieved. SRS: " +  WEBMEV_SerialSRS_SNumber  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context ,"Serial Number Retrieved.  MEVWEB: " +  WEBMEV_SerialMEVWEB_SNumber  );
                                updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "✅ CSR Generated and Certificates Stored Successfully!");
                                System.out.println("✅ CSR Generated and Certificates Stored Successfully!");
                            }
                        } catch (Exception e) {
                            // Catches every failure after key generation starts, including
                            // network, parsing and keystore errors. It records a status instead of
                            // rethrowing.
                            Log.e("GCMevCodeAPI", "❌ Error in certificate API call", e);
                            updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "❌ Error: START HERE EEE " + e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    // Covers only the first status update and submitting the task. Errors inside
                    // the task never reach this catch.
                    Log.e("GCMevCodeAPI", "❌ Error Initializing Keystore", e);
                    updatePrinterQueuePrefWithTimestamp(CertificationActivity.this.context, "❌ Error Initializing Keystore: " + e.getMessage());
                }
                // Returns as soon as the task is submitted, without waiting for enrolment to
                // finish.
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                for (String log : values) {
                }
            }
        }.execute();
    }
}
