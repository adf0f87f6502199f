package com.itextpdf.text;

import com.lowagie.text.BadElementException;

import java.io.IOException;

/**
 * Stand-in for iText 5's Image (com.itextpdf.text; iText 5 is AGPL and not used here):
 * hands on to OpenPDF's Image.
 */
public class Image {

    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    /** An image from PNG, JPEG, GIF, BMP or TIFF bytes. */
    public static Image getInstance(byte[] data) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(data));
    }

    public void setAbsolutePosition(float x, float y) {
        image.setAbsolutePosition(x, y);
    }

    public void scaleToFit(float width, float height) {
        image.scaleToFit(width, height);
    }
}
