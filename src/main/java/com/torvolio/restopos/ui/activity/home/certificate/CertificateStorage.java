package com.torvolio.restopos.ui.activity.home.certificate;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateStorage
{

    // Store the certificate along with the private key
    public static void storeCertificate(String alias, String pemCertificate) throws Exception
    {
        // Load the certificate from PEM
        X509Certificate certificate = loadCertificate(pemCertificate);

        // Load the KeyStore
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Loading is required before any other KeyStore call. AndroidKeyStore takes a null
        // parameter.
        keyStore.load(null);

        // Retrieve the existing private key
        PrivateKey privateKey = (PrivateKey) keyStore.getKey("Private_Ky", null);

        // Stores the chain under alias, replacing any entry that already has that alias. The key
        // is read under the fixed alias above.
        keyStore.setKeyEntry(alias, privateKey, null, new X509Certificate[]{certificate});
    }

    // Retrieve a certificate by serial number
    public static X509Certificate loadCertificateBySerial(String targetSerialNumber) throws Exception
    {

        // Load the KeyStore
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // Iterate over all aliases and check each certificate's serial number
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements())
        {
            String alias = aliases.nextElement();
            X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);

            if (x509Certificate != null)
            {
                // Produces uppercase hex with no leading zeros, so targetSerialNumber must be in
                // the same form to match.
                String serialNumber = x509Certificate.getSerialNumber().toString(16).toUpperCase().replace(":", "");

                // Aliases are checked in enumeration order, and the first match wins.
                if (serialNumber.equals(targetSerialNumber))
                {
                    return x509Certificate; // Return the matched certificate
                }
            }
        }

        // Return null if no matching certificate is found
        return null;
    }

    // Load a certificate from PEM
    public static X509Certificate loadCertificate(String pemCertificate) throws Exception
    {

        // Strips the armor lines and all whitespace, leaving only the Base64 body for decoding to
        // DER.
        String certPEM = pemCertificate.replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replaceAll("\\s+", "");


        // Uses android.util.Base64, so this runs on every API level, unlike java.util.Base64.
        byte[] certBytes = Base64.decode(certPEM, Base64.DEFAULT);

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
    }

}
