/*
 * Holds a certificate response as public mutable fields that the constructor sets in one step; the
 * error list is stored as passed, without a copy or null check.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.List;

public class ResponseCertificats {

    public String casEssai;
    public String certifPSI;
    public String certif;
    public String idApprl;
    public String jsonVersi;
    public List<ErrorWEBSRM> lstErreurs ;


    public ResponseCertificats(String casEssai, String certifPSI, String certif, String idApprl, String jsonVersi, List<ErrorWEBSRM> lstErreurs) {
        this.casEssai = casEssai;
        this.certifPSI = certifPSI;
        this.certif = certif;
        this.idApprl = idApprl;
        this.jsonVersi = jsonVersi;
        this.lstErreurs = lstErreurs;
    }



}
