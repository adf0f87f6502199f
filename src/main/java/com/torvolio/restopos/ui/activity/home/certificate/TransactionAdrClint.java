/*
 * Holds one client address of five optional string parts and serializes it to a JSON string whose
 * keys match the field names. Transaction.getJson and TransactionClint.toJson both parse that
 * string back into a JSONObject for their adr arrays.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import org.json.JSONObject;

public class TransactionAdrClint {
    private String typAdr;
    private String noCiviq;
    private String rue;
    private String vil;
    private String cp;

    // Constructeur vide
    public TransactionAdrClint() {}

    // Constructeur avec paramètres
    public TransactionAdrClint(String typAdr, String noCiviq, String rue, String vil, String cp) {
        this.typAdr = typAdr;
        this.noCiviq = noCiviq;
        this.rue = rue;
        this.vil = vil;
        this.cp = cp;
    }

    // Getters
    public String getTypAdr() { return typAdr; }
    public String getNoCiviq() { return noCiviq; }
    public String getRue() { return rue; }
    public String getVil() { return vil; }
    public String getCp() { return cp; }

    // Setters
    public void setTypAdr(String typAdr) { this.typAdr = typAdr; }
    public void setNoCiviq(String noCiviq) { this.noCiviq = noCiviq; }
    public void setRue(String rue) { this.rue = rue; }
    public void setVil(String vil) { this.vil = vil; }
    public void setCp(String cp) { this.cp = cp; }

    // Méthode pour convertir en JSON
    public String toJson() {
        // Keys are present only for non-null, non-empty values, so an address with no data yields
        // "{}". A value of only spaces is kept, since isEmpty does not trim.
        try {
            JSONObject json = new JSONObject();

            // N'ajouter que les champs non null et non vides
            if (typAdr != null && !typAdr.isEmpty()) {
                json.put("typAdr", typAdr);
            }
            if (noCiviq != null && !noCiviq.isEmpty()) {
                json.put("noCiviq", noCiviq);
            }
            if (rue != null && !rue.isEmpty()) {
                json.put("rue", rue);
            }
            if (vil != null && !vil.isEmpty()) {
                json.put("vil", vil);
            }
            if (cp != null && !cp.isEmpty()) {
                json.put("cp", cp);
            }

            return json.toString();
        } catch (Exception e) {
            // A failure is printed and reported as "{}", which the callers then add as an empty
            // address.
            e.printStackTrace();
            return "{}";
        }
    }
}
