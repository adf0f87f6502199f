/*
 * Holds three string values for the keys actu, preced and datActu and renders them as a JSON
 * string, skipping any that are null or empty.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import org.json.JSONObject;

public class TransactionSigna {

    public String Actu; // "actu"
    public String Preced; // "preced"
    public String DatActu; // "datActu"

    /**
     * Leaves all three fields null, so toJson on such an instance returns "{}" until values are
     * set.
     */
    public TransactionSigna() {
    }

    public TransactionSigna(String actu, String preced, String datActu){
        this.Actu = actu;
        this.Preced = preced;
        this.DatActu = datActu;
    }


    public String getActu() {
        return Actu;
    }

    public void setActu(String actu) {
        Actu = actu;
    }

    public String getPreced() {
        return Preced;
    }

    public void setPreced(String preced) {
        Preced = preced;
    }

    public String getDatActu() {
        return DatActu;
    }

    public void setDatActu(String datActu) {
        DatActu = datActu;
    }


    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Because empty values are dropped, a blank preced produces an object without that key
            // rather than one holding an empty string.
            if (Actu != null && !Actu.isEmpty()) {
                jsonObject.put("actu", Actu);
            }

            if (Preced != null && !Preced.isEmpty()) {
                jsonObject.put("preced", Preced);
            }

            if (DatActu != null && !DatActu.isEmpty()) {
                jsonObject.put("datActu", DatActu);
            }

            return jsonObject.toString();

        } catch (Exception e) {
            // On failure the stack trace is printed and "{}" returned, which callers cannot tell
            // apart from an instance with no values.
            e.printStackTrace();
            return "{}";
        }
    }



}
