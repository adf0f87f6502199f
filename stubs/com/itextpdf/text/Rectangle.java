package com.itextpdf.text;

/**
 * Stand-in for iText 5's Rectangle (com.itextpdf.text; iText 5 is AGPL and not used here):
 * a page size, handed on to OpenPDF's Rectangle.
 */
public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float width, float height) {
        super(width, height);
    }
}
