package com.torvolio.restopos.msprintsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the USB printer SDK's UtilsTools that PrinterTestActivity uses (served by no
 * registry): hex text to bytes and back, reading a chosen file, the time stamp of a receipt.
 */
public class UtilsTools {

    /** "1B 40" or "1b40" to bytes; null when the text is not whole hex bytes. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        String s = hex.replaceAll("\\s", "");
        if (s.length() % 2 != 0) return null;
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. "1B 40". */
    public static String byteArrToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** A file path for the chosen document: its own path, or a copy in the cache folder. */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        String name = "picked_file";
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (col >= 0 && c.getString(col) != null) name = new File(c.getString(col)).getName();
            }
        } catch (RuntimeException ignored) {
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's content: 1 as hex (see byteArrToHex), 0 as UTF-8 text. */
    public static String ReadDataFile(String path, int asHex) throws IOException {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        return asHex == 1 ? byteArrToHex(data) : new String(data, StandardCharsets.UTF_8);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
