package com.itextpdf.text;

import com.lowagie.text.DocumentException;

/**
 * Stand-in for iText 5's Document (com.itextpdf.text; iText 5 is AGPL and not used here):
 * OpenPDF's Document, which also takes this package's Image.
 */
public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    public boolean add(Image image) throws DocumentException {
        return super.add(image.image);
    }
}
