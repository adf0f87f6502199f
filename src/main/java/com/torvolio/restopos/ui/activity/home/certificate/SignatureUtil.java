package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.Arrays;

public class SignatureUtil {

    /**
     * Turns a DER ECDSA signature into the fixed 64-byte r||s form, 32 bytes each. Each value is
     * either left-padded with zeros or stripped of its leading 0x00 sign byte.
     */
    public static byte[] convertirSignatureASN1AndroidVersP1363(byte[] signatureDER) {
        byte[] signatureIOS = new byte[64];

        // Extraire R et S de la signature DER
        byte[] r = extraireR(signatureDER);
        byte[] s = extraireS(signatureDER);

        // Copier dans la signature P1363 (32 bytes chacun)
        System.arraycopy(r, 0, signatureIOS, 0, 32);
        System.arraycopy(s, 0, signatureIOS, 32, 32);

        return signatureIOS;
    }

    private static byte[] extraireR(byte[] der) {
        byte[] r = new byte[32];

        // DER: 30 44 02 20 [R] 02 20 [S]
        // Variante: 30 45 02 21 00 [R (33 bytes)] 02 20 [S]

        int index = 2; // Skip 0x30, longueur
        if ((der[1] & 0x80) != 0) {
            index++; // Longueur longue
        }

        // R commence ici
        index++; // Skip 0x02
        int rLength = der[index++];
        // For example, a 33-byte R with a leading 0x00 keeps its last 32 bytes. A 31-byte R is
        // copied to offset 1 after one zero byte.
        byte[] rFull = Arrays.copyOfRange(der, index, index + rLength);

        // Gérer le pad byte 0x00
        if (rFull.length == 33) {
            System.arraycopy(rFull, 1, r, 0, 32);
        } else if (rFull.length <= 32) {
            // Pad avec zéros si nécessaire
            System.arraycopy(rFull, 0, r, 32 - rFull.length, rFull.length);
        }

        return r;
    }

    private static byte[] extraireS(byte[] der) {
        byte[] s = new byte[32];

        // Naviguer vers S
        int index = 2; // Skip 0x30
        if ((der[1] & 0x80) != 0) {
            index++;
        }

        // Skip R
        index++; // 0x02
        // Reads R's length without moving past it, which is why one extra byte is added when
        // skipping R.
        int rLength = der[index];
        index += 1 + rLength;

        // Lire S
        index++; // Skip 0x02
        int sLength = der[index++];
        byte[] sFull = Arrays.copyOfRange(der, index, index + sLength);

        if (sFull.length == 33) {
            System.arraycopy(sFull, 1, s, 0, 32);
        } else if (sFull.length <= 32) {
            System.arraycopy(sFull, 0, s, 32 - sFull.length, sFull.length);
        }

        return s;
    }
}
