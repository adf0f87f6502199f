/*
 * Holds one parsed response for a document: version, test-case value, document number and error
 * list. Values are stored and returned exactly as given, with none of the blank-to-null cleanup
 * that ResponseTransaction applies.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.List;

public class ResponseDocument {
    private String jsonVersi;
    private String casEssai;
    private String noDoc;
    /**
     * Kept as passed in, so it may be null or empty, and the getter hands back the same list
     * instance.
     */
    private List<ErrorWEBSRM> lstErreurs;

    public ResponseDocument(String jsonVersi, String casEssai, String noDoc, List<ErrorWEBSRM> lstErreurs) {
        this.jsonVersi = jsonVersi;
        this.casEssai = casEssai;
        this.noDoc = noDoc;
        this.lstErreurs = lstErreurs;
    }

    // Getters et Setters
    public String getJsonVersi() { return jsonVersi; }
    public void setJsonVersi(String jsonVersi) { this.jsonVersi = jsonVersi; }

    public String getCasEssai() { return casEssai; }
    public void setCasEssai(String casEssai) { this.casEssai = casEssai; }

    public String getNoDoc() { return noDoc; }
    public void setNoDoc(String noDoc) { this.noDoc = noDoc; }

    public List<ErrorWEBSRM> getLstErreurs() { return lstErreurs; }
    public void setLstErreurs(List<ErrorWEBSRM> lstErreurs) { this.lstErreurs = lstErreurs; }
}
