/*
 * Builds a new DocumentRUT with every field at its default; the context, order id and serial
 * number arguments are not read.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;

public class DocumentRUTRequest
{

    public DocumentRUT getDocumentRUTRequest(Context context, String strOrderId, String strCertificateSerialNum) throws Exception {

        DocumentRUT documentRUT = new DocumentRUT();

        return documentRUT;
    }

}
