package com.torvolio.restopos.ui.activity.home.certificate;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;

public class MEVSigner {

    /**
     * Signs the UTF-8 bytes of actu, then preced, then the Base64-decoded base64Data, joined with
     * no separator, and returns the raw r||s signature as single-line Base64. Inputs are trimmed
     * first, so surrounding whitespace never reaches the signed bytes. A null input throws before
     * anything is signed.
     */
    public static String generateSignaTransm(String actu, String preced, String base64Data, PrivateKey privateKey) throws Exception {
        // Trim inputs
        actu = actu.trim();
        preced = preced.trim();
        base64Data = base64Data.trim();
        // Step 1: Prepare signature_transm
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(actu.getBytes(StandardCharsets.UTF_8));
        baos.write(preced.getBytes(StandardCharsets.UTF_8));
        byte[] cleBin = Base64.decode(base64Data, Base64.NO_WRAP);
        baos.write(cleBin);
        byte[] signatureTransm = baos.toByteArray();

        // Step 2: Sign with ECDSA SHA256
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(signatureTransm);
        byte[] derSignature = signature.sign();

        // Step 2a: Convert DER to raw R||S format (64 bytes)
        byte[] rawSignature = derToP1363(derSignature);

        // Step 3: Convert to Base64
        String signaTransm = Base64.encodeToString(rawSignature, Base64.NO_WRAP);

        return signaTransm;
    }

    /**
     * Reads single-byte DER lengths only. The result is 64 bytes when r and s each fit in 32 bytes
     * after any leading zero is dropped. A longer integer is copied whole.
     */
    public static byte[] derToP1363(byte[] der) throws Exception {
        // Parse DER-encoded signature to get r and s components
        // DER format: 30 <len> 02 <len> <r> 02 <len> <s>

        int index = 4; // Skip 30 <len> 02 <len>
        // der[3] is the length of r.
        int rLen = der[index - 1] & 0xFF;
        byte[] r = new byte[rLen];
        System.arraycopy(der, index, r, 0, rLen);

        // Remove leading zero if present (for values > 0x7F)
        if (r[0] == 0 && rLen > 32) {
            r = Arrays.copyOfRange(r, 1, r.length);
        }

        // Pad to 32 bytes
        if (r.length < 32) {
            byte[] padded = new byte[32];
            System.arraycopy(r, 0, padded, 32 - r.length, r.length);
            r = padded;
        }

        // Moves past the r bytes plus the 02 tag and the s length byte, so der[index - 1] is the
        // length of s.
        index += rLen + 2; // Skip to next 02
        int sLen = der[index - 1] & 0xFF;
        byte[] s = new byte[sLen];
        System.arraycopy(der, index, s, 0, sLen);

        // Remove leading zero if present
        if (s[0] == 0 && sLen > 32) {
            s = Arrays.copyOfRange(s, 1, s.length);
        }

        // Pad to 32 bytes
        if (s.length < 32) {
            byte[] padded = new byte[32];
            System.arraycopy(s, 0, padded, 32 - s.length, s.length);
            s = padded;
        }

        // Concatenate r and s (P1363 format)
        ByteArrayOutputStream concat = new ByteArrayOutputStream();
        concat.write(r);
        concat.write(s);
        return concat.toByteArray();
    }
}
