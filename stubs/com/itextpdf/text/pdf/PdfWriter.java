package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.lowagie.text.DocumentException;

import java.io.OutputStream;

/**
 * Stand-in for iText 5's PdfWriter (com.itextpdf.text.pdf; iText 5 is AGPL and not used here):
 * attaches OpenPDF's writer to the document, so that the PDF goes to the stream.
 */
public class PdfWriter {

    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
