/*
 * Holds one sub-line of a transaction item, with the same string fields as TransactionItem but no
 * nested list. It renders itself as a JSON string, which TransactionItem.toJson parses back and
 * nests under "preci". The quantity is fixed at construction; the other fields can be changed
 * through setters.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import org.json.JSONObject;

public class TransactionPrecisionItem {

    /**
     * This is final and never reformatted here, unlike TransactionItem.setQte, so it is serialised
     * exactly as it was passed to the constructor.
     */
    private final String qte;
    private String descr;
    private String unitr;
    private String prix;
    private String tax;
    private String acti;



    public TransactionPrecisionItem(String qte, String descr, String unitr, String prix, String tax, String acti) {
        this.qte = qte;
        this.descr = descr;
        this.unitr = unitr;
        this.prix = prix;
        this.tax = tax;
        this.acti = acti;
    }



    public String getQte() {
        return qte;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getUnitr() {
        return unitr;
    }

    public void setUnitr(String unitr) {
        this.unitr = unitr;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }


    public String getActi() {
        return acti;
    }

    public void setActi(String acti) {
        this.acti = acti;
    }


    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Null or empty fields are left out of the output. If every field is absent the result
            // is "{}", the same text that is returned on failure.
            if (qte != null && !qte.isEmpty()) {
                jsonObject.put("qte", qte);
            }

            if (descr != null && !descr.isEmpty()) {
                jsonObject.put("descr", descr);
            }

            if (unitr != null && !unitr.isEmpty()) {
                jsonObject.put("unitr", unitr);
            }

            if (prix != null && !prix.isEmpty()) {
                jsonObject.put("prix", prix);
            }

            if (tax != null && !tax.isEmpty()) {
                jsonObject.put("tax", tax);
            }

            if (acti != null && !acti.isEmpty()) {
                jsonObject.put("acti", acti);
            }

            return jsonObject.toString();

        } catch (Exception e) {
            // Returning "{}" keeps the parse of this text in TransactionItem.toJson from failing.
            e.printStackTrace();
            return "{}";
        }
    }
}
