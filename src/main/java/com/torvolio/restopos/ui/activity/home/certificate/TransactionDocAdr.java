/*
 * Holds a document address of two strings and serializes them to JSON, writing the postal code
 * under the key docCp.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import org.json.JSONObject;

public class TransactionDocAdr {
    public String DocNoCiviq;
    public String DocCodePostal;

    // Getters
    public String getDocCodePostal() { return DocCodePostal; }
    public String getDocNoCiviq() { return DocNoCiviq; }

    // Setters
    public void setDocCodePostal(String docCodePostal) { this.DocCodePostal = docCodePostal; }
    public void setDocNoCiviq(String docNoCiviq) { this.DocNoCiviq = docNoCiviq; }

    // Méthode toJson
    public String toJson() {
        try {
            // An empty string is skipped here. Transaction.getJson builds its own docAdr block
            // inline and skips only null, so the two outputs differ when a field is "".
            JSONObject json = new JSONObject();

            // N'ajouter que si les valeurs ne sont pas null ou vides
            if (DocNoCiviq != null && !DocNoCiviq.isEmpty()) {
                json.put("docNoCiviq", DocNoCiviq);
            }
            if (DocCodePostal != null && !DocCodePostal.isEmpty()) {
                json.put("docCp", DocCodePostal);
            }

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
