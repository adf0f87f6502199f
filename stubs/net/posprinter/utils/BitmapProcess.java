package net.posprinter.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the receipt printer SDK's BitmapProcess (net.posprinter, served by no registry):
 * scales a receipt image and cuts it into strips that are sent one raster command each.
 */
public class BitmapProcess {

    /** The bitmap scaled to the given width, keeping its aspect ratio. */
    public static Bitmap compressBmpByYourWidth(Bitmap bmp, int width) {
        if (bmp.getWidth() == width) return bmp;
        int height = Math.max(1, Math.round(bmp.getHeight() * (float) width / bmp.getWidth()));
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /** Horizontal strips of at most the given number of rows, top to bottom. */
    public static List<Bitmap> cutBitmap(int height, Bitmap bmp) {
        List<Bitmap> parts = new ArrayList<>();
        for (int y = 0; y < bmp.getHeight(); y += height) {
            parts.add(Bitmap.createBitmap(bmp, 0, y, bmp.getWidth(), Math.min(height, bmp.getHeight() - y)));
        }
        return parts;
    }
}
