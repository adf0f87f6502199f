/*
 * Reads an X.509 certificate stored under an alias in the Android KeyStore. From it the methods
 * derive a SHA-1 thumbprint, the public key, the expiry date, the whole days left, and whether the
 * certificate is currently within its validity period. Each of these methods reloads the key store
 * and looks up the alias; all except the thumbprint go through getCertificate, so they throw if
 * the alias has no certificate. Two helpers format the device's default time zone: one as a
 * daylight or standard offset with a letter suffix for three Eastern zone IDs, the other as a
 * plain hour offset.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utiles {

    public static X509Certificate getCertificate(String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The store must be loaded before lookups. With AndroidKeyStore the argument is null,
        // since no stream or password is used.
        keyStore.load(null); // Load the Android KeyStore

        // Check if the certificate exists
        Certificate cert = keyStore.getCertificate(alias);
        // The instanceof test also rejects a null result, so a missing alias throws instead of
        // returning null.
        if (!(cert instanceof X509Certificate)) {
            throw new Exception("Certificate not found or invalid.");
        }
        return (X509Certificate) cert;
    }
    // --- Get Certificate Thumbprint (SHA-1) ---


    public static String getCertificateThumbprint(String alias) throws Exception {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);

        X509Certificate cert = (X509Certificate) ks.getCertificate(alias);

        // Unlike getCertificate, a missing alias here returns null, so callers must check for it.
        if (cert == null) {
            System.out.println("DEBUG: Certificate NOT Found for alias: " + alias);
            return null;
        }

        // Hashes the DER encoding and prints each byte as two uppercase hex digits with no
        // separators, giving a 40-character string.
        byte[] fingerprintBytes = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
        StringBuilder sb = new StringBuilder();
        for (byte b : fingerprintBytes) {
            sb.append(String.format(Locale.US,"%02X", b));
        }
        return sb.toString();
    }

    public static PublicKey getRSAPublicKeyWEBSRM(String alias) throws Exception {
        X509Certificate signingCert = Utiles.getCertificate(alias);
        return signingCert.getPublicKey();
    }

    public static Date getDateExpirationCertificate(String alias) throws Exception {
        X509Certificate cert = getCertificate(alias);
        return cert.getNotAfter();
    }

    //  Get Remaining Days of Certificate Validity
  public static int getRemainingDaysValidityCertificate(String alias) throws Exception {
      X509Certificate cert = getCertificate(alias);
      Date expirationDate = cert.getNotAfter();
      long msRemaining = expirationDate.getTime() - System.currentTimeMillis();

      // Integer division truncates toward zero. 36 hours left (129,600,000 ms) gives 1, 12 hours
      // gives 0, and a certificate that expired 36 hours ago gives -1.
      int daysRemaining = (int) (msRemaining / (1000L * 60 * 60 * 24)); // 86400000 ms in a day
      return daysRemaining;
  }


    //  Check if the Certificate is Still Valid
    public static boolean isCertificatValideDate(String alias) throws Exception {
        X509Certificate cert = getCertificate(alias);
        Date currentDate = new Date();
        // Both comparisons are strict, so the exact notBefore or notAfter instant counts as not
        // valid.
        return currentDate.after(cert.getNotBefore()) && currentDate.before(cert.getNotAfter());
    }

    public static String getTimeZoneDaylightStandardTime() {
        TimeZone timeZone = TimeZone.getDefault();
        // Daylight saving is checked for the current moment, so the result changes across the
        // seasonal clock change.
        boolean daylightActive = timeZone.inDaylightTime(new Date());
        String tzId = timeZone.getID();

        if (tzId.equals("America/Montreal") || tzId.equals("America/Toronto") || tzId.equals("Canada/Eastern")) {
            // Daylight time yields "-04:00A" and standard time yields "-05:00N".
            return daylightActive ? "-04:00A" : "-05:00N";
        }

        // Only Eastern time zones are supported
        throw new IllegalArgumentException("Unsupported timezone for Quebec MEV: " + tzId);
    }

    public static String getTimeZoneHeure() {
        TimeZone timeZone = TimeZone.getDefault();
        int offsetMillis = timeZone.getRawOffset();
        int offsetHours = offsetMillis / (1000 * 60 * 60);
        // getRawOffset ignores daylight saving and the division truncates. So Eastern time gives
        // "-05:00" all year (-18,000,000 ms / 3,600,000 = -5), and an offset of -12,600,000 ms
        // gives "-03:00".
        return String.format("%+03d:00", offsetHours);
    }

}
