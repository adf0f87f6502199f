package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the receipt printer SDK's BitmapToByteData (net.posprinter, served by no registry):
 * the ways a bitmap becomes printer dots, and the conversion itself (one bit a dot, rows padded to
 * whole bytes, most significant bit leftmost, 1 = black).
 */
public class BitmapToByteData {

    public enum BmpType { Threshold, Dithering }

    /** Alignment of the image on the paper, with its ESC a value. */
    public enum AlignType {
        Center(1);

        final int escA;

        AlignType(int escA) {
            this.escA = escA;
        }
    }

    static byte[] toRasterBits(Bitmap bmp, BmpType type) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int rowBytes = (w + 7) / 8;
        float[] gray = new float[w * h];
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                float a = Color.alpha(c) / 255f;
                float lum = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
                // Transparent pixels print as paper white.
                gray[y * w + x] = lum * a + 255f * (1f - a);
            }
        }
        byte[] out = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float old = gray[y * w + x];
                boolean black = old < 128f;
                if (black) out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                if (type == BmpType.Dithering) {
                    // Floyd-Steinberg: spread the rounding error to the neighbours not yet visited.
                    float err = old - (black ? 0f : 255f);
                    if (x + 1 < w) gray[y * w + x + 1] += err * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) gray[(y + 1) * w + x - 1] += err * 3 / 16;
                        gray[(y + 1) * w + x] += err * 5 / 16;
                        if (x + 1 < w) gray[(y + 1) * w + x + 1] += err / 16;
                    }
                }
            }
        }
        return out;
    }
}
