package net.posprinter.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the receipt printer SDK's DataForSendToPrinterPos80 (net.posprinter, served by no
 * registry): builds ESC/POS command bytes for an 80 mm receipt printer.
 */
public class DataForSendToPrinterPos80 {

    /** ESC @ */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** LF */
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /** ESC p: a pulse on drawer pin 2, on 50 ms, off 500 ms. */
    public static byte[] openCashdrawer() {
        return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
    }

    /** GS V: modes 65 and 66 feed n dots before the full or partial cut; other modes cut at once. */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        if (m == 65 || m == 66) return new byte[]{0x1D, 0x56, (byte) m, (byte) n};
        return new byte[]{0x1D, 0x56, (byte) m};
    }

    /**
     * ESC a for the alignment, then GS v 0 (raster bit image, mode m) of the bitmap scaled to the
     * given width in dots.
     */
    public static byte[] printRasterBmp(int m, Bitmap bmp, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int width) {
        Bitmap scaled = BitmapProcess.compressBmpByYourWidth(bmp, width);
        byte[] bits = BitmapToByteData.toRasterBits(scaled, bmpType);
        int xBytes = (scaled.getWidth() + 7) / 8;
        int y = scaled.getHeight();
        byte[] out = new byte[3 + 8 + bits.length];
        out[0] = 0x1B;
        out[1] = 0x61;
        out[2] = (byte) alignType.escA;
        byte[] head = {0x1D, 0x76, 0x30, (byte) m, (byte) (xBytes & 0xFF), (byte) (xBytes >> 8),
                (byte) (y & 0xFF), (byte) (y >> 8)};
        System.arraycopy(head, 0, out, 3, head.length);
        System.arraycopy(bits, 0, out, 11, bits.length);
        if (scaled != bmp) scaled.recycle();
        return out;
    }
}
