/*
 * Builds QR code bitmaps with ZXing and the encrypted URL that a QR code carries. createQRCodeUrl
 * joins transaction fields into one string, RSA-encrypts it through encryptRSA with a Base64 X.509
 * public key, then Base64- and URL-encodes the result and appends it to one of two hosts chosen by
 * CertificationActivity.Test. encodeBitmapToString turns a bitmap into Base64 PNG text. The two
 * generators differ: getQRCode throws on failure and keeps ZXing's quiet zone, while
 * generateQRCode returns null and crops to the code itself.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Hashtable;

import javax.crypto.Cipher;

public class QRCodeUtil {

    // Generate QR Code Bitmap from String
    public static Bitmap getQRCode(String qrcodeText, int qrCodeSize) throws WriterException {
        Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<>();
        // Level L recovers the least damage but needs the fewest modules, so long text stays
        // readable at a small size.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(qrcodeText, BarcodeFormat.QR_CODE,
                qrCodeSize, qrCodeSize, hintMap);

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // RGB_565 has no alpha channel, which is enough for black and white pixels at half the
        // memory of ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }


    public static Bitmap generateQRCode(String data, int width, int height, int margin) {
        // Invalid input is logged and returns null instead of throwing, so callers must check for
        // null.
        if (data == null || data.trim().isEmpty()) {
            Log.e("QRCodeUtil", "Data for QR Code is null or empty");
            return null;
        }
        if (width <= 0 || height <= 0) {
            Log.e("QRCodeUtil", "Invalid width or height for QR Code: " + width + "x" + height);
            return null;
        }

        try {
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.MARGIN, margin);

            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height, hints);

            // Crop the bitMatrix (remove outer white space)
            int[] rect = bitMatrix.getEnclosingRectangle();
            int qrWidth = rect[2];
            int qrHeight = rect[3];

            Bitmap bmp = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < qrWidth; x++) {
                for (int y = 0; y < qrHeight; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x + rect[0], y + rect[1]) ? Color.BLACK : Color.WHITE);
                }
            }

            return bmp;

        } catch (WriterException e) {
            Log.e("QRCodeUtil", "Error generating QR Code: " + e.getMessage());
            return null;
        }
    }

    public static String createQRCodeUrl(Transaction data, String certificatSEV) {
        try {
            // Step 1: Combine fields
            StringBuilder cleanString = new StringBuilder();
            // The fields are joined in this fixed order with no separators, and a null field is
            // appended as the text null.
            cleanString.append(data.EmprCertifSEV)
                    .append(data.DatTrans)
                    .append(data.TPS)
                    .append(data.TVQ)
                    .append(data.ApresTax)
                    .append(data.MTDU)
                    .append(data.NoTPS)
                    .append(data.NoTVQ)
                    .append(data.ModImpr)
                    .append(data.ModTrans)
                    .append(data.signa.getActu())
                    .append(data.signa.getPreced());

            // Step 2: Format NoTrans with padding '='
            String noTransFormatted = String.format("%10s", data.NoTrans).replace(' ', '=');
            // The %10s format left-pads NoTrans to ten characters and each space becomes '=', so
            // 123 becomes =======123; a longer value is not cut.
            cleanString.append(noTransFormatted);

            // Step 3: Encrypt with RSA
            byte[] encryptedData = encryptRSA(cleanString.toString(), certificatSEV);

            // Step 4: Base64 encode
            String base64Encoded = Base64.encodeToString(encryptedData, Base64.NO_WRAP);

            // Step 5: URL encode
            String encodedUrl = URLEncoder.encode(base64Encoded, "UTF-8");


            // Test selects the cnfr host; otherwise the qr host is used.
            if (CertificationActivity.Test)
            {
                // Step 6: Build QR Code URL
                return "https://cnfr.qr.mev-web.ca?f=" + encodedUrl;
            }


            // Step 6: Build QR Code URL
            return "https://qr.mev-web.ca?f=" + encodedUrl;

        } catch (Exception e) {
            // Any failure, such as a bad key, a null field holder or a too long string, yields
            // null instead of an exception.
            Log.e("QRCodeUtil", "Error creating QR Code URL: " + e.getMessage());
            return null;
        }
    }

    // RSA Encryption Helper
    private static byte[] encryptRSA(String input, String publicKeyStr) throws Exception {
        // Decode Base64 public key
        byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
        // The key text must decode to a DER SubjectPublicKeyInfo; DEFAULT decoding ignores line
        // breaks in it.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // PKCS#1 v1.5 padding caps the input at the key size minus 11 bytes, so a 2048-bit key
        // takes at most 245 bytes of UTF-8 text.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
    }

   /**
    * PNG is lossless, so the quality value 100 has no effect. DEFAULT Base64 inserts a line break
    * every 76 characters. On any exception null is returned, so no text is taken for the image.
    */
   public static String encodeBitmapToString(Bitmap bitmap) {
        try {
            Log.d("encodeBitmapToString ==" , "Log 1 "+bitmap);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Log.d("encodeBitmapToString ==" , "Log 2");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            Log.d("encodeBitmapToString ==" , "Log 3");

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Log.d("encodeBitmapToString ==" , "Log 4");



            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            Log.d("encodeBitmapToString ==" , "Log 5 "+e.getMessage());
            return null;
        }
    }
}
