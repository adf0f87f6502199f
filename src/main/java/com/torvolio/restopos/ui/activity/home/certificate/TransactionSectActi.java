/*
 * Holds four string values and writes them into a JSON object under the lowercase keys noted
 * beside each field, leaving out any that are null or empty.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import org.json.JSONObject;

public class TransactionSectActi {
    /**
     * The fields are public, so they can be set directly as well as through the setters; toJson
     * reads the fields themselves.
     */
    public String Abrvt; // "abrvt"
    public String NbClint; // "nbClint"
    public String NoTabl; // "noTabl"
    public String TypServ; // "typServ"

    public String getAbrvt() {
        return Abrvt;
    }

    public void setAbrvt(String abrvt) {
        Abrvt = abrvt;
    }

    public String getNbClint() {
        return NbClint;
    }

    public void setNbClint(String nbClint) {
        NbClint = nbClint;
    }

    public String getNoTabl() {
        return NoTabl;
    }

    public void setNoTabl(String noTabl) {
        NoTabl = noTabl;
    }

    public String getTypServ() {
        return TypServ;
    }

    public void setTypServ(String typServ) {
        TypServ = typServ;
    }


    public String toJson() {
        try {

            JSONObject jsonObject = new JSONObject();

            // Keys are put in the order abrvt, typServ, noTabl, nbClint, which differs from the
            // field order. An object with no values set yields "{}".
            if (Abrvt != null && !Abrvt.isEmpty()) {
                jsonObject.put("abrvt", Abrvt);
            }

            if (TypServ != null && !TypServ.isEmpty()) {
                jsonObject.put("typServ", TypServ);
            }

            if (NoTabl != null && !NoTabl.isEmpty()) {
                jsonObject.put("noTabl", NoTabl);
            }

            if (NbClint != null && !NbClint.isEmpty()) {
                jsonObject.put("nbClint", NbClint);
            }

            return jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
