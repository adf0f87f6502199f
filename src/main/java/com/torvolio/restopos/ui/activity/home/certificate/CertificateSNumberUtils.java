/*
 * Parses PEM certificate text with the platform X.509 factory and returns its serial number as
 * uppercase hex, left-padded with zeros to at least 40 digits. Null, blank or unparsable input
 * gives null, and parse errors are printed.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateSNumberUtils
{

    public static String getSerialHex40FromPem(String certPem)
    {

        if (certPem == null || certPem.trim().isEmpty()) {
            return null;
        }

        try
        {

            byte[] bytes = certPem.getBytes(StandardCharsets.US_ASCII);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert =
                    (X509Certificate) cf.generateCertificate(
                            new ByteArrayInputStream(bytes)
                    );

            BigInteger serialNumber = cert.getSerialNumber();

            if (serialNumber == null) {
                return null;
            }


            String serialHex = serialNumber.toString(16).toUpperCase();

            // Example: serial 255 gives "FF", which %040X turns into 38 zeros followed by FF; a
            // serial that already has 40 or more digits is returned unchanged.
            if(serialHex.length() < 40)
            {
                return String.format("%040X", serialNumber);
            }

            return serialHex;

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
