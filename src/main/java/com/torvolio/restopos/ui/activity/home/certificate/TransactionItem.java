/*
 * Holds one transaction line as strings (quantity, description, unit, price, tax, activity) plus a
 * list of TransactionPrecisionItem sub-lines, and turns it into a JSON string with toJson. After
 * construction or setLstPrecisions the list is never null, because each of them either copies the
 * given list or starts an empty one. toJson asks each sub-line for its own JSON text and parses it
 * back into an object, so the sub-lines nest under "preci".
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionItem {

    /**
     * Only setQte normalises this value; the constructors store it exactly as passed.
     */
    private  String qte;
    private  String descr ;
    private  String unitr;
    private  String prix;
    private  String tax;
    private  String acti;
    /**
     * Every constructor and setLstPrecisions leave this non-null. getLstPrecisions hands out this
     * same list, so changes made through it show up in toJson.
     */
    private List<TransactionPrecisionItem> lstPrecisions;

    public TransactionItem() {
        this.lstPrecisions = new ArrayList<>();
    }

    public TransactionItem(String qte, String descr, String unitr, String prix, String tax, String acti, List<TransactionPrecisionItem> listPreci) {
        this.qte = qte;
        this.descr = descr;
        this.unitr = unitr;
        this.prix = prix;
        this.tax = tax;
        this.acti = acti;

        // Copying means later changes to the caller's list do not reach this item.
        this.lstPrecisions = listPreci != null ? new ArrayList<>(listPreci) : new ArrayList<>();
    }

    public TransactionItem(String qte, String descr, String unitr, String prix, String tax, String acti) {
        this(qte, descr, unitr, prix, tax, acti, null);
    }

    public void setQte(String qte) {
        if (qte != null) {
            try {
                // Parses the value and reformats it with a forced sign, two decimals and zero
                // padding to six characters. Locale.US keeps the decimal mark a dot: "2" gives
                // "+02.00", "12.5" gives "+12.50" and "-1" gives "-01.00". A null argument leaves
                // the old value untouched.
                this.qte = String.format(Locale.US, "%+06.2f", Double.parseDouble(qte));
            } catch (NumberFormatException e) {
                // Unparseable text is rejected instead of being stored, so the field keeps its
                // previous value.
                throw new IllegalArgumentException("Invalid qte format: " + qte, e);
            }
        }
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

    public List<TransactionPrecisionItem> getLstPrecisions() {
        return lstPrecisions;
    }

    public void setLstPrecisions(List<TransactionPrecisionItem> lstPrecisions) {
        this.lstPrecisions = lstPrecisions != null ? new ArrayList<>(lstPrecisions) : new ArrayList<>();
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Each field is written only when it is non-null and non-empty, so absent values are
            // left out rather than sent as null or "".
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

            if (lstPrecisions != null && !lstPrecisions.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (TransactionPrecisionItem item : lstPrecisions) {
                    // The sub-line's text is parsed back into an object so it nests as JSON
                    // instead of as a quoted string. A sub-line whose own toJson failed adds an
                    // empty object.
                    JSONObject jsonItem = new JSONObject(item.toJson());
                    jsonArray.put(jsonItem);
                }
                jsonObject.put("preci", jsonArray);
            }

            return jsonObject.toString();

        } catch (Exception e) {
            // Any failure, such as a null entry in the list, makes the whole line serialise as
            // "{}".
            e.printStackTrace();
            return "{}";
        }
    }
}
