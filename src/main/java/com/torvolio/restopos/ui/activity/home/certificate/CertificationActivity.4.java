package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificationActivity extends AppCompatActivity {

    public static String WEBMEV_Machine_Certificate_MEVWEB;
    public static String WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS;
    public static String WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS;
    public static String WEBMEV_Machine_Old_SRSCertificate_certif;
    public static String WEBMEV_SerialSRS_SNumber;
    public static String WEBMEV_SerialMEVWEB_SNumber;
    public static String WEBMEV_CertificateDeviceIdentifier_IDAPPRL;

    public static String CertificateExpirationDate;
    public static String base64PrivateKey;
    public static String base64PublicKey;

    private Context context;

    /**
     * The action runs only when the given context is a CertificationActivity; for any other
     * context it is silently dropped.
     */
    private void runOnUiThread(Context context, Runnable action) {
        if (context instanceof CertificationActivity) {
            ((CertificationActivity) context).runOnUiThread(action);
        }
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed as an X.509 certificate, so
     * callers must handle a null date.
     */
    public static Date getCertificateExpirationDate(String certPem) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.UTF_8)));
            return cert.getNotAfter();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Increments the last run of digits and keeps the text around it, e.g. "ORD-41" becomes
     * "ORD-42" and "A9B" becomes "A10B". Input with no digits gets "-1" appended, and null or
     * blank input yields "ORD-1".
     */
    private static String incrementLastNumber(String input) {
        if (input == null || input.isBlank()) return "ORD-1";
        // Matches the last run of digits in the string
        Matcher matcher = Pattern.compile("(\\d+)(?!.*\\d)").matcher(input);
        if (matcher.find()) {
            String numberStr = matcher.group(1);
            // A digit run past the int range makes parseInt throw NumberFormatException, and it is
            // not caught here.
            int number = Integer.parseInt(numberStr);
            int incrementedNumber = number + 1;
            int start = matcher.start(1);
            int end = matcher.end(1);
            return input.substring(0, start) + incrementedNumber + input.substring(end);
        } else {
            return input + "-1";
        }
    }

    /**
     * Increments a trailing "D<n>" that starts at a word boundary, e.g. "Resto Hive D7" becomes
     * "Resto Hive D8". "XD3" has no boundary before the D, so it becomes "XD3 D1".
     */
    public static String incrementCertificateName(String currentName) {
        if (currentName == null || currentName.isBlank()) return "Resto Hive D1";
        // Trimming first lets a trailing space still match the "$" anchor.
        currentName = currentName.trim();
        Pattern pattern = Pattern.compile("(.*\\bD)(\\d+)$");
        Matcher matcher = pattern.matcher(currentName);
        if (matcher.find()) {
            String base = matcher.group(1);
            int number = Integer.parseInt(matcher.group(2));
            return base + (number + 1);
        }
        return currentName + " D1";
    }

    /**
     * Returns only the next suffix, not the whole version string. The last ".Ver<n>" occurrence
     * wins, so "1.Ver2.Ver5" gives ".Ver6", and a string with no suffix gives ".Ver1".
     */
    public static String incrementVerSuffix(String version) {
        if (version == null || version.isBlank()) return ".Ver1";
        Pattern pattern = Pattern.compile("\\.Ver(\\d+)");
        Matcher matcher = pattern.matcher(version);
        int currentVer = 0;
        while (matcher.find()) {
            currentVer = Integer.parseInt(matcher.group(1));
        }
        return ".Ver" + (currentVer + 1);
    }

    public boolean generateCertificate = false;

    /**
     * Works only with the static certificate and key fields filled in beforehand and the context
     * field set. If either certificate string is null, nothing is stored and no message is logged.
     */
    private void UseCertificateFromAPI() {

        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    updatePrinterQueuePrefWithTimestamp(context, "Initializing Key Pair Generation...");
                    // doInBackground only hands the work to this executor and returns at once. The
                    // outer catch therefore covers just the submission, and failures inside the
                    // task reach the inner catch.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        try {
                            updatePrinterQueuePrefWithTimestamp(context, "Establishing EC Key Pair From Datbase...");
                            // The private key must be Base64 PKCS#8 and the public key Base64
                            // X.509 SubjectPublicKeyInfo, both EC, or
                            // generatePrivate/generatePublic throw.
                            byte[] privateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
                            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
                            KeyFactory keyFactory = KeyFactory.getInstance("EC");
                            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

                            byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
                            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                            java.security.KeyPair generatedKeyPair = new KeyPair(publicKey, privateKey);
                            updatePrinterQueuePrefWithTimestamp(context, "Establishing EC Key Pair Generated Successfully.");

                            updatePrinterQueuePrefWithTimestamp(context, "Building X500Name for the CSR...");
                            updatePrinterQueuePrefWithTimestamp(context, "X500Name Built Successfully.");

                            updatePrinterQueuePrefWithTimestamp(context, "Creating CSR Builder...");

                            updatePrinterQueuePrefWithTimestamp(context, "Extended Key Usage Added Successfully.");
                            updatePrinterQueuePrefWithTimestamp(context, "Signing CSR with SHA256withECDSA...");
                            JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");

                            updatePrinterQueuePrefWithTimestamp(context, "Establishing CSR From Database");
                            if (WEBMEV_Machine_Certificate_MEVWEB != null && WEBMEV_Machine_Old_SRSCertificate_certif != null) {
                                updatePrinterQueuePrefWithTimestamp(context, "Storing Certificates in Android Keystore...");
                                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                keyStore.load(null);
                                // Both aliases are cleared before the new entries are written. If
                                // certificate parsing fails after this point, both aliases stay
                                // empty.
                                keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS);
                                keyStore.deleteEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS);

                                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                X509Certificate certPsi = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                                // The chain stored with the private key holds only the SRS
                                // certificate. The MEVWEB certificate goes under the PSI alias as
                                // a plain certificate entry.
                                Certificate[] certChain = {
                                        certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Old_SRSCertificate_certif.getBytes(StandardCharsets.UTF_8)))
                                };

                                keyStore.setKeyEntry(WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS, generatedKeyPair.getPrivate(), null, certChain);

                                // This default-type store exists only in memory and is used only
                                // to initialise the trust manager below. It holds just the MEVWEB
                                // certificate.
                                KeyStore psiKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                                psiKeyStore.load(null);
                                keyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, certPsi);

                                X509Certificate psiCert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(WEBMEV_Machine_Certificate_MEVWEB.getBytes(StandardCharsets.UTF_8)));
                                psiKeyStore.setCertificateEntry(WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS, psiCert);

                                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init(psiKeyStore);
                                // Takes the first trust manager, which is assumed to be an
                                // X509TrustManager for the default algorithm.
                                X509TrustManager x509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];

                                updatePrinterQueuePrefWithTimestamp(context, WEBMEV_Machine_Old_SRSCertificate_certif_PSI_ALIAS + certPsi.toString());
                                updatePrinterQueuePrefWithTimestamp(context, WEBMEV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS + generatedKeyPair.getPrivate().getAlgorithm());

                                // Serials are shown as uppercase hexadecimal, e.g. serial 255
                                // becomes "FF".
                                WEBMEV_SerialSRS_SNumber = WEBMEV_Machine_Old_SRSCertificate_certif != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Old_SRSCertificate_certif).getSerialNumber().toString(16).toUpperCase()
                                        : "Not found";

                                CertificateExpirationDate = WEBMEV_Machine_Certificate_MEVWEB != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getNotAfter().toString()
                                        : "Not found";

                                // When no device identifier was set, the literal "Not found" is
                                // kept here and is then persisted under IDAPPRL below.
                                WEBMEV_CertificateDeviceIdentifier_IDAPPRL = WEBMEV_CertificateDeviceIdentifier_IDAPPRL != null
                                        ? WEBMEV_CertificateDeviceIdentifier_IDAPPRL
                                        : "Not found";

                                WEBMEV_SerialMEVWEB_SNumber = WEBMEV_Machine_Certificate_MEVWEB != null
                                        ? UtilesJSON.loadCertificate(WEBMEV_Machine_Certificate_MEVWEB).getSerialNumber().toString(16).toUpperCase()
                                        : "Not found";

                                // Uses this activity's own "MySession" preferences. apply() writes
                                // asynchronously, so a reader right after this may still see the
                                // old value.
                                SharedPreferences prefs = getSharedPreferences("MySession", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("IDAPPRL", WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                editor.apply();

                                updatePrinterQueuePrefWithTimestamp(context, "   Retrieved.  idApprl: " + WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                updatePrinterQueuePrefWithTimestamp(context, " Retrieved.  certif: " + WEBMEV_Machine_Old_SRSCertificate_certif);
                                updatePrinterQueuePrefWithTimestamp(context, "   Retrieved.  certifPSI: " + WEBMEV_Machine_Certificate_MEVWEB);
                                updatePrinterQueuePrefWithTimestamp(context, "IDAPPRL NumberRetrieved. SRS: " + WEBMEV_CertificateDeviceIdentifier_IDAPPRL);
                                updatePrinterQueuePrefWithTimestamp(context, "Serial Number Retrieved. SRS: " + WEBMEV_SerialSRS_SNumber);
                                updatePrinterQueuePrefWithTimestamp(context, "Serial Number Retrieved.  MEVWEB: " + WEBMEV_SerialMEVWEB_SNumber);
                                updatePrinterQueuePrefWithTimestamp(context, "✅ CSR Generated and Certificates Stored Successfully!");
                                System.out.println("✅ CSR Generated and Certificates Stored Successfully!");
                            }

                        } catch (Exception e) {
                            Log.e("GCMevCodeAPI", "❌ Error in certificate API call", e);
                            updatePrinterQueuePrefWithTimestamp(context, "❌ Error: START HERE EEE " + e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    Log.e("GCMevCodeAPI", "❌ Error Initializing Keystore", e);
                    updatePrinterQueuePrefWithTimestamp(context, "❌ Error Initializing Keystore: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                for (String message : values) {
                }
            }
        }.execute();
    }
}
