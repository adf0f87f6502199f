package com.torvolio.restopos.msprintsdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the USB printer SDK's PrintCmd that PrinterTestActivity uses (served by no
 * registry): builds ESC/POS command bytes, and reads the printer's status replies
 * (DLE EOT 1-4 and GS r 1) into one status code.
 */
public class PrintCmd {

    private static final Charset TEXT = Charset.forName("GBK");

    private static final String[] STATUS_EN = {
            "Normal", "Offline", "Cover open", "Paper out", "Paper near end", "Cutter error",
            "Printer error", "Unrecoverable error", "Auto-recoverable error", "Paper fed by the feed button"};

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** GS ( A: test print of the printer's status sheet. */
    public static byte[] PrintSelfcheck() {
        return bytes(0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02);
    }

    /** ESC @: clears the buffer and the print modes. */
    public static byte[] SetClean() {
        return bytes(0x1B, 0x40);
    }

    /** 0: FS & (text in the printer's Chinese font); else FS . (back to single-byte characters). */
    public static byte[] SetReadZKmode(int mode) {
        return mode == 0 ? bytes(0x1C, 0x26) : bytes(0x1C, 0x2E);
    }

    /** The text in GBK; with 0 a line feed follows, with 1 the line goes on (for tab columns). */
    public static byte[] PrintString(String text, int noNewLine) {
        byte[] data = text.getBytes(TEXT);
        if (noNewLine != 0) return data;
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = 0x0A;
        return out;
    }

    /** ESC d n: prints and feeds n lines. */
    public static byte[] PrintFeedline(int lines) {
        return bytes(0x1B, 0x64, lines);
    }

    /** GS V m: 0 full cut, 1 partial cut. */
    public static byte[] PrintCutpaper(int mode) {
        return bytes(0x1D, 0x56, mode);
    }

    /** ESC J: feeds the given number of dots, 255 at most a command. */
    public static byte[] PrintFeedDot(int dots) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int left = dots; left > 0; left -= 255) {
            out.write(0x1B);
            out.write(0x4A);
            out.write(Math.min(255, left));
        }
        return out.toByteArray();
    }

    /** GS L: left margin in dots. */
    public static byte[] SetLeftmargin(int dots) {
        return bytes(0x1D, 0x4C, dots & 0xFF, (dots >> 8) & 0xFF);
    }

    /** ESC D: the first count tab positions (in characters); none clears them. */
    public static byte[] SetHTseat(byte[] positions, int count) {
        int n = Math.min(count, positions.length);
        byte[] out = new byte[n + 3];
        out[0] = 0x1B;
        out[1] = 0x44;
        System.arraycopy(positions, 0, out, 2, n);
        return out;
    }

    /** HT: moves to the next tab position. */
    public static byte[] PrintNextHT() {
        return bytes(0x09);
    }

    /** GS ( k: QR code (model 2, error correction M) of the first len characters, module size. */
    public static byte[] PrintQrcodeII(String data, int len, int moduleSize) {
        byte[] text = data.substring(0, Math.min(len, data.length())).getBytes(StandardCharsets.UTF_8);
        int storeLen = text.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00), 0, 9);
        out.write(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, moduleSize), 0, 8);
        out.write(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31), 0, 8);
        out.write(bytes(0x1D, 0x28, 0x6B, storeLen & 0xFF, storeLen >> 8, 0x31, 0x50, 0x30), 0, 8);
        out.write(text, 0, text.length);
        out.write(bytes(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30), 0, 8);
        return out.toByteArray();
    }

    /** ESC a: 0 left, 1 centre, 2 right. */
    public static byte[] SetAlignment(int align) {
        return bytes(0x1B, 0x61, align);
    }

    /** ESC E: 1 bold on, 0 off. */
    public static byte[] SetBold(int bold) {
        return bytes(0x1B, 0x45, bold);
    }

    /** GS !: character width and height magnification, 0 (normal) to 7. */
    public static byte[] SetSizetext(int width, int height) {
        return bytes(0x1D, 0x21, ((width & 7) << 4) | (height & 7));
    }

    /**
     * GS w, GS h, GS f, GS H then GS k: a 1D barcode of the given module width, height in dots, HRI
     * font and position, and type (0 UPC-A, 1 UPC-E, 2 EAN13, 3 EAN8, 4 CODE39, 5 ITF, 6 CODABAR,
     * 7 CODE93, 8 CODE128).
     */
    public static byte[] Print1Dbar(int width, int height, int hriFont, int hriPosition, int type, String data) {
        byte[] text = data.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes(0x1D, 0x77, width, 0x1D, 0x68, height, 0x1D, 0x66, hriFont, 0x1D, 0x48, hriPosition,
                0x1D, 0x6B, 65 + type, text.length), 0, 16);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /**
     * GS v 0 (raster bit image, mode m) of the bitmap, a dot black where the grey level is under
     * the threshold (-1 for the middle, 128). Null for no bitmap.
     */
    public static byte[] PrintBitmap(Bitmap bmp, int mode, int threshold) {
        if (bmp == null) return null;
        int limit = threshold < 0 ? 128 : threshold;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int xBytes = (w + 7) / 8;
        byte[] out = new byte[8 + xBytes * h];
        byte[] head = bytes(0x1D, 0x76, 0x30, mode, xBytes & 0xFF, xBytes >> 8, h & 0xFF, h >> 8);
        System.arraycopy(head, 0, out, 0, 8);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Transparent pixels are paper white.
                gray = (gray * Color.alpha(c) + 255 * (255 - Color.alpha(c))) / 255;
                if (gray < limit) out[8 + y * xBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return out;
    }

    /** DLE EOT 1, 2, 3 and 4: printer, offline, error and paper sensor status, four reply bytes. */
    public static byte[] GetStatus() {
        return bytes(0x10, 0x04, 0x01, 0x10, 0x04, 0x02, 0x10, 0x04, 0x03, 0x10, 0x04, 0x04);
    }

    public static byte[] GetStatus1() {
        return bytes(0x10, 0x04, 0x01);
    }

    public static byte[] GetStatus2() {
        return bytes(0x10, 0x04, 0x02);
    }

    public static byte[] GetStatus3() {
        return bytes(0x10, 0x04, 0x03);
    }

    public static byte[] GetStatus4() {
        return bytes(0x10, 0x04, 0x04);
    }

    /** GS r 1: paper sensor status. */
    public static byte[] GetStatus5() {
        return bytes(0x1D, 0x72, 0x01);
    }

    /** The reply to GetStatus: the first code that is not normal among its four bytes. */
    public static int CheckStatus(byte[] data) {
        if (data == null || data.length < 4) return -1;
        int[] codes = {CheckStatus1(data[0]), CheckStatus2(data[1]), CheckStatus3(data[2]), CheckStatus4(data[3])};
        for (int code : codes) {
            if (code != 0) return code;
        }
        return 0;
    }

    /** A DLE EOT reply has bits 1 and 4 set and bits 0 and 7 clear. */
    private static boolean isDleEotReply(byte b) {
        return (b & 0x93) == 0x12;
    }

    public static int CheckStatus1(byte b) {
        if (!isDleEotReply(b)) return -1;
        return (b & 0x08) != 0 ? 1 : 0;
    }

    public static int CheckStatus2(byte b) {
        if (!isDleEotReply(b)) return -1;
        if ((b & 0x04) != 0) return 2;
        if ((b & 0x20) != 0) return 3;
        if ((b & 0x40) != 0) return 6;
        if ((b & 0x08) != 0) return 9;
        return 0;
    }

    public static int CheckStatus3(byte b) {
        if (!isDleEotReply(b)) return -1;
        if ((b & 0x08) != 0) return 5;
        if ((b & 0x20) != 0) return 7;
        if ((b & 0x40) != 0) return 8;
        return 0;
    }

    public static int CheckStatus4(byte b) {
        if (!isDleEotReply(b)) return -1;
        if ((b & 0x60) != 0) return 3;
        if ((b & 0x0C) != 0) return 4;
        return 0;
    }

    /** The reply to GS r 1: bits 2-3 paper out, bits 0-1 near end. */
    public static int CheckStatus5(byte b) {
        if ((b & 0x90) != 0) return -1;
        if ((b & 0x0C) != 0) return 3;
        if ((b & 0x03) != 0) return 4;
        return 0;
    }

    public static String getStatusDescriptionEn(int status) {
        return status >= 0 && status < STATUS_EN.length ? STATUS_EN[status] : "Unknown status";
    }
}
