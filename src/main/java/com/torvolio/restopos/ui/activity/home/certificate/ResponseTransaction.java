/*
 * Carries a transaction response: version, test case, transaction and PSI number and date, batch
 * date and number, and errors. The constructor and setters store values raw. Each getter
 * normalizes on the way out, turning null, empty or whitespace-only strings and null or empty
 * lists into null, so callers need only one null check. toString goes through the getters, so it
 * shows the normalized view.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.List;

public class ResponseTransaction {
    /**
     * Fields are public, so reading them directly skips the normalization that the getters apply.
     */
    public String jsonVersi;
    public String casEssai;
    public String noTrans;
    public String psiNoTrans;
    public String psiDatTrans;
    public String datLot;
    public String noLot;
    public List<ErrorWEBSRM> lstErreurs;

    public ResponseTransaction(String jsonVersi, String casEssai, String noTrans,
                               String psiNoTrans, String psiDatTrans,
                               String datLot, String noLot,
                               List<ErrorWEBSRM> lstErreurs) {

        this.jsonVersi = jsonVersi;
        this.casEssai = casEssai;
        this.noTrans = noTrans;
        this.psiNoTrans = psiNoTrans;
        this.psiDatTrans = psiDatTrans;
        this.datLot = datLot;
        this.noLot = noLot;
        this.lstErreurs = lstErreurs;
    }

    // Méthode utilitaire pour convertir une chaîne vide ou blanche en null
    private static String emptyToNull(String str) {
        // Only the test trims; a non-blank value is returned untouched. For example, "  " gives
        // null, but " 12 " comes back as " 12 " with its spaces.
        return (str == null || str.trim().isEmpty()) ? null : str;
    }

    // Méthode utilitaire pour convertir liste vide à null
    private static <T> List<T> emptyListToNull(List<T> list) {
        // Returns the same list instance when it has entries, so changes made through it affect
        // the stored list.
        return (list == null || list.isEmpty()) ? null : list;
    }

    // Getters et Setters
    public String getJsonVersi() {
        return emptyToNull(jsonVersi);
    }

    public void setJsonVersi(String jsonVersi) {
        this.jsonVersi = jsonVersi;
    }

    public String getCasEssai() {
        return emptyToNull(casEssai);
    }

    public void setCasEssai(String casEssai) {
        this.casEssai = casEssai;
    }

    public String getNoTrans() {
        return emptyToNull(noTrans);
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

    public String getPsiNoTrans() {
        return emptyToNull(psiNoTrans);
    }

    public void setPsiNoTrans(String psiNoTrans) {
        this.psiNoTrans = psiNoTrans;
    }

    public String getPsiDatTrans() {
        return emptyToNull(psiDatTrans);
    }

    public void setPsiDatTrans(String psiDatTrans) {
        this.psiDatTrans = psiDatTrans;
    }

    public String getDatLot() {
        return emptyToNull(datLot);
    }

    public void setDatLot(String datLot) {
        this.datLot = datLot;
    }

    public String getNoLot() {
        return emptyToNull(noLot);
    }

    public void setNoLot(String noLot) {
        this.noLot = noLot;
    }

    public List<ErrorWEBSRM> getLstErreurs() {
        return emptyListToNull(lstErreurs);
    }

    public void setLstErreurs(List<ErrorWEBSRM> lstErreurs) {
        this.lstErreurs = lstErreurs;
    }

    @Override
    public String toString() {
        // Blank fields print as null here because the getters are used rather than the raw fields;
        // for example, noLot set to "" appears as noLot=null.
        return "ResponseTransaction{" +
                "jsonVersi=" + getJsonVersi() +
                ", casEssai=" + getCasEssai() +
                ", noTrans=" + getNoTrans() +
                ", psiNoTrans=" + getPsiNoTrans() +
                ", psiDatTrans=" + getPsiDatTrans() +
                ", datLot=" + getDatLot() +
                ", noLot=" + getNoLot() +
                ", lstErreurs=" + getLstErreurs() +
                '}';
    }
}
