/*
 * Holds a user response whose fields are set only in the constructor: version, test case, the two
 * tax numbers and errors. They are exposed only through getters, with no setters and no
 * blank-to-null normalization.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.List;

public class ResponseUtilisateur {
    private String jsonVersi;
    private String casEssai;
    private String noTPS;
    private String noTVQ;
    private List<ErrorWEBSRM> lstErreurs;

    public ResponseUtilisateur(String jsonVersi,
                               String casEssai,
                               String noTPS,
                               String noTVQ,
                               List<ErrorWEBSRM> lstErreurs) {
        this.jsonVersi = jsonVersi;
        this.casEssai = casEssai;
        this.noTPS = noTPS;
        this.noTVQ = noTVQ;
        this.lstErreurs = lstErreurs;
    }

    // Getters

    public String getJsonVersi() {
        return jsonVersi;
    }

    public String getCasEssai() {
        return casEssai;
    }

    public String getNoTPS() {
        return noTPS;
    }

    public String getNoTVQ() {
        return noTVQ;
    }

    public List<ErrorWEBSRM> getLstErreurs() {
        return lstErreurs;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null' and an empty one
        // as ''. The list uses its own toString.
        return "ResponseUtilisateur{" +
                "jsonVersi='" + jsonVersi + '\'' +
                ", casEssai='" + casEssai + '\'' +
                ", noTPS='" + noTPS + '\'' +
                ", noTVQ='" + noTVQ + '\'' +
                ", lstErreurs=" + lstErreurs +
                '}';
    }
}
