package com.torvolio.restopos.ui.activity.home.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.zxing.WriterException;
import com.torvolio.restopos.ui.activity.home.HomeActivity;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificationActivity extends AppCompatActivity {
    public static String token;
    private EditText etSerialNumber;
    private TextView tvSerialNumber;
    private TextView tvLoadedCertificate;
    private ImageView ivQRCode;
    private KeyPair generatedKeyPair;
    private Context context;


    private Handler inactivityHandler = new Handler(Looper.getMainLooper());
    private Runnable inactivityRunnable;

        /**
         * Sends one entry per call, then reschedules itself on the main looper, so entries go out
         * 10,000 ms apart and the shared iterator is consumed only from the main thread. An empty
         * iterator sends nothing and only restarts the inactivity countdown.
         */
        void executeWithDelay(Iterator<Map.Entry<String, String>> entries, String PosId) {
            if (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String addedBy_BusinessID = entry.getValue();

                // Switch to the main thread to call GetMevDataFromAPI()
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (context instanceof Activity) { // Ensure context is valid
                        GetMevDataFromAPI(addedBy_BusinessID, PosId, context,  token);
                    } else {
                        Log.e("MEV_LOOP", "Context is not an Activity, cannot call GetMevDataFromAPI()");
                    }
                });

                // Restarting the countdown on every entry keeps the screen open while entries are
                // still being sent.
                resetInactivityTimer(); // Reset inactivity timer

                // Wait 10 seconds before calling the next element
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    executeWithDelay(entries, PosId);
                }, 10000); // 10 seconds delay

            } else {
                resetInactivityTimer(); // Ensure timer is reset before finishing
            }
        }

    /**
     * Cancels any pending navigation first, so at most one is queued. If nothing resets it within
     * 10,000 ms, HomeActivity is started and this activity finishes.
     */
    private void resetInactivityTimer() {
        if (inactivityRunnable != null) {
            inactivityHandler.removeCallbacks(inactivityRunnable);
        }
        inactivityRunnable = this::navigateToNextScreen;
        inactivityHandler.postDelayed(inactivityRunnable, 10000); // 10 seconds
    }

    private void navigateToNextScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetInactivityTimer();
        return super.dispatchTouchEvent(ev);
    }

    private void generateStoreAndShowCertificate() {
        try {
            // Adding the provider only when it is absent avoids registering a second instance on
            // each call.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }

            // The pair is generated in software on the P-256 curve and only afterwards imported
            // into AndroidKeyStore with its certificate.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
            ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
            keyGen.initialize(ecSpec);
            generatedKeyPair = keyGen.generateKeyPair();


            GenerateCertificate csrGenerator = new GenerateCertificate();
            // This CSR is built without generatedKeyPair, so it does not carry that pair's public
            // key.
            String csrOnly = csrGenerator.generateCSR2();
            Log.d("fgdortghmtt", "Generated CSR (PEM): " + csrOnly);


            storeDummyCertificate(generatedKeyPair);


            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The alias must match the one used in storeDummyCertificate, or this lookup returns
            // null.
            X509Certificate storedCertificate = (X509Certificate) keyStore.getCertificate("Certificat_MonAlias");

            if (storedCertificate != null) {
                // BigInteger.toString(16) has no leading zeros and no separators. For example,
                // serial 4095 shows as "FFF", and manual lookups must use that same form.
                String serialNumber = storedCertificate.getSerialNumber().toString(16).toUpperCase()
                        .replace(":", "");
                tvSerialNumber.setText("Generated Certificate Serial Number:\n" + serialNumber);
                Log.d("fgdortghmtt", "Certificate Serial Number: " + serialNumber);
            } else {
                tvSerialNumber.setText("Certificate not found under alias: Certificat_MonAlias");
                Log.e("fgdortghmtt", "Certificate not found for alias: Certificat_MonAlias");
            }

        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error generating and storing certificate: " + e.getMessage(), e);
            tvSerialNumber.setText("Error: " + e.getMessage());
        }
    }

    private void storeDummyCertificate(KeyPair keyPair) throws Exception {
        long now = System.currentTimeMillis();
        java.util.Date startDate = new java.util.Date(now);
        // The L suffix keeps the product in long arithmetic. 365 * 24 * 60 * 60 * 1000 =
        // 31,536,000,000, which would overflow an int.
        java.util.Date endDate = new java.util.Date(now + 365L * 24 * 60 * 60 * 1000); // 1 year validity

        // The serial is the creation time in milliseconds, so two certificates made in the same
        // millisecond share a serial.
        java.math.BigInteger serial = java.math.BigInteger.valueOf(now);
        org.bouncycastle.asn1.x500.X500Name dnName = new org.bouncycastle.asn1.x500.X500Name("CN=DummyCA");
        org.bouncycastle.asn1.x500.X500Name subjectDN = new org.bouncycastle.asn1.x500.X500Name("CN=DummyCertificate");

        JcaX509v3CertificateBuilder certBuilder = new JcaX509v3CertificateBuilder(
                dnName,
                serial,
                startDate,
                endDate,
                subjectDN,
                keyPair.getPublic()
        );

        // Marked critical and not a CA, so this certificate cannot be used to sign others.
        certBuilder.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(false));

        // The certificate is signed with the pair's own private key, even though the issuer name
        // differs from the subject name.
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate());
        X509CertificateHolder certHolder = certBuilder.build(signer);
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        X509Certificate dummyCertificate = converter.getCertificate(certHolder);

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // This replaces any existing entry under the alias. AndroidKeyStore takes no password,
        // hence null.
        keyStore.setKeyEntry("Certificat_MonAlias", keyPair.getPrivate(), null, new java.security.cert.Certificate[]{dummyCertificate});
        Log.d("fgdortghmtt", "Dummy certificate stored under alias Certificat_MonAlias");
    }

    private void loadCertificateBySerial() {
        try {
            // Input is trimmed and uppercased to match the hex form produced for stored serials.
            // Colons or leading zeros in the input will never match.
            String serialNumber = etSerialNumber.getText().toString().trim().toUpperCase();

            if (TextUtils.isEmpty(serialNumber)) {
                tvLoadedCertificate.setText("Please enter a serial number.");
                return;
            }

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            X509Certificate targetCertificate = null;
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                // Aliases without a certificate are skipped. The first matching alias wins.
                if (certificate != null) {
                    String certSerial = certificate.getSerialNumber().toString(16).toUpperCase().replace(":", "");
                    if (certSerial.equals(serialNumber)) {
                        targetCertificate = certificate;
                        break;
                    }
                }
            }

            if (targetCertificate != null) {
                StringBuilder certDetails = new StringBuilder();
                certDetails.append("Subject: ").append(targetCertificate.getSubjectDN().getName()).append("\n");
                certDetails.append("Serial Number: ").append(targetCertificate.getSerialNumber().toString(16).toUpperCase().replace(":", "")).append("\n");
                certDetails.append("Issuer: ").append(targetCertificate.getIssuerDN().getName()).append("\n");
                // Date.toString prints in the device's default time zone.
                certDetails.append("Valid From: ").append(targetCertificate.getNotBefore().toString()).append("\n");
                certDetails.append("Valid To: ").append(targetCertificate.getNotAfter().toString()).append("\n");

                tvLoadedCertificate.setText(certDetails.toString());
                Log.d("fgdortghmtt", "Loaded certificate details:\n" + certDetails.toString());
            } else {
                tvLoadedCertificate.setText("Certificate with serial number " + serialNumber + " not found.");
                Log.e("fgdortghmtt", "Certificate with serial number " + serialNumber + " not found.");
            }

        } catch (Exception e) {
            Log.e("fgdortghmtt", "Error loading certificate: " + e.getMessage(), e);
            tvLoadedCertificate.setText("Error: " + e.getMessage());
        }
    }

    private void generateAndShowQRCode() {
        try {
            String qrCodeContent = "https://www.example.com";
            // 400 is the requested side length of the QR code in pixels.
            Bitmap qrCodeBitmap = QRCodeUtil.getQRCode(qrCodeContent, 400);
            ivQRCode.setImageBitmap(qrCodeBitmap);

            Log.d("fgdortghmtt", "QR code generated successfully.");
        } catch (WriterException e) {
            Log.e("fgdortghmtt", "Error generating QR code", e);
        }
    }

    private void callCertificateApi() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread. Each step writes its result through
                // updatePrinterQueuePrefWithTimestamp, and any exception skips every later step
                // and is recorded instead.
                try {
                    String csr = GenerateCertificate.generateCSR2();
                    updatePrinterQueuePrefWithTimestamp(context, "Generated CSR:\n" + csr);

                    String environmentType = "DEV";
                    String developerId = UtilesJSON.getJsonCertificate("AJO", csr, null );
                    updatePrinterQueuePrefWithTimestamp(context, "JSON Request:\n" + developerId);

                    String posSiteId = "000.000";
                    String posId = "SEV";
                    String posStandardVersion = "0000-0000-0000";
                    String vsidFromCert = "0000000000003846";
                    String vsidFromHMAC = "000000000000439A";
                    String softId = "FOB201999999";
                    String swid = "0000000000001F02";
                    String developperVersion = "1.01";
                    String developperRevisionNumber = "02.00";

                    Map httpHeaders = UtilesJSON.getHTTPHeaders(
                            environmentType, posSiteId, posId, posStandardVersion, vsidFromCert, vsidFromHMAC,
                            softId, swid, developperVersion, developperRevisionNumber);

                    updatePrinterQueuePrefWithTimestamp(context, "HTTP Headers: " + httpHeaders.toString());

                    String urlCertificat = "https://certificats.cnfr.api.rq-fo.ca/enrolement";

                    WebSRMResponse response = UtilesJSON.sendJsonBlocking(
                            urlCertificat, httpHeaders, developerId, null);
                    updatePrinterQueuePrefWithTimestamp(context, "Response Code: " + response.StatusCode);
                    updatePrinterQueuePrefWithTimestamp(context, "Response Description: " + response.StatusDescription);
                    updatePrinterQueuePrefWithTimestamp(context, "Response JSON:\n" + response.ResponseJsonWEBSRM);

                    ResponseCertificats certificats = UtilesJSON.parseResponseCertificates(response.ResponseJsonWEBSRM);
                    updatePrinterQueuePrefWithTimestamp(context, "Parsed idApprl: " + certificats.idApprl);

                    // Returned errors are only recorded. They do not stop the certificates below
                    // from being stored.
                    if (certificats.lstErreurs != null && !certificats.lstErreurs.isEmpty()) {
                        StringBuilder errors = new StringBuilder("API returned errors:\n");
                        for (ErrorWEBSRM error : certificats.lstErreurs) {
                            errors.append("ID: ").append(error.getId())
                                    .append(", Message: ").append(error.getMess())
                                    .append(", Code: ").append(error.getCodRetour()).append("\n");
                        }
                        updatePrinterQueuePrefWithTimestamp(context, errors.toString());
                    } else {
                        updatePrinterQueuePrefWithTimestamp(context, "No errors in API response.");
                    }

                    if (certificats.certif != null) {
                        // Each certificate is stored under its own alias, and only when the
                        // response contains it.
                        CertificateStorage.storeCertificate("Certificat_SRS", certificats.certif);
                        updatePrinterQueuePrefWithTimestamp(context, "Stored Certificat_SRS.");
                    }
                    if (certificats.certifPSI != null) {
                        CertificateStorage.storeCertificate("Certificat_MEVWEB", certificats.certifPSI);
                        updatePrinterQueuePrefWithTimestamp(context, "Stored Certificat_MEVWEB.");
                    }

                    // Reloading by serial confirms that each certificate was actually stored. A
                    // certificate that is not found is reported as "Not found".
                    X509Certificate certSRS = CertificateStorage.loadCertificateBySerial(UtilesJSON.loadCertificate(certificats.certif).getSerialNumber().toString(16).toUpperCase().replace(":", ""));
                    X509Certificate certMEVWEB = CertificateStorage.loadCertificateBySerial(UtilesJSON.loadCertificate(certificats.certifPSI).getSerialNumber().toString(16).toUpperCase().replace(":", ""));

                    String serialSRS = (certSRS != null) ? certSRS.getSerialNumber().toString(16).toUpperCase().replace(":", "") : "Not found";
                    String serialMEVWEB = (certMEVWEB != null) ? certMEVWEB.getSerialNumber().toString(16).toUpperCase().replace(":", "") : "Not found";

                    updatePrinterQueuePrefWithTimestamp(context, "Serial SRS: " + serialSRS);
                    updatePrinterQueuePrefWithTimestamp(context, "Serial MEVWEB: " + serialMEVWEB);

                } catch (Exception e) {
                    updatePrinterQueuePrefWithTimestamp(context, "Error calling certificate API: " + e.getMessage());
                    Log.e("fgdortghmtt", "Error calling certificate API", e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... messages) {
                for (String message : messages) {
                }
            }
        }.execute();
    }

    public void showToast(final String message) {
        // Only writes to the debug log; nothing is shown on screen.
        Log.d("fgdortghmtt", message);
    }
}
