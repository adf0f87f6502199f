/*
 * Holds five string fields and a list of TransactionAdrClint addresses, and serializes them to a
 * JSON string that omits null or empty values. Each address is nested by calling its toJson and
 * parsing the result back into a JSONObject.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionClint {
    public String nomClint;
    public String noTvqClint;
    public String tel1;
    public String tel2;
    public String courl;
    public List<TransactionAdrClint> lstAdrClients;

    // Constructeur par défaut
    public TransactionClint() {
        // Starts with an empty list so that toJson can call isEmpty without a null check.
        this.lstAdrClients = new ArrayList<>();
    }

    public TransactionClint(String nomClint, String noTvqClint, String tel1, String tel2, String courl, List<TransactionAdrClint> lstAdrClients) {
        this.nomClint = nomClint;
        this.noTvqClint = noTvqClint;
        this.tel1 = tel1;
        this.tel2 = tel2;
        this.courl = courl;
        // Copies the given list, so later changes to the caller's list do not show here. A null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.lstAdrClients = new ArrayList<>(lstAdrClients);
    }

    // Getters
    public String getNomClint() { return nomClint; }
    public String getNoTvqClint() { return noTvqClint; }
    public String getTel1() { return tel1; }
    public String getTel2() { return tel2; }
    public String getCourl() { return courl; }

    /**
     * Returns the live list, so adding to it through this getter changes what toJson emits.
     */
    public List<TransactionAdrClint> getLstAdrClients() { return lstAdrClients; }

    // Setters
    public void setNomClint(String nomClint) { this.nomClint = nomClint; }
    public void setNoTvqClint(String noTvqClint) { this.noTvqClint = noTvqClint; }
    public void setTel1(String tel1) { this.tel1 = tel1; }
    public void setTel2(String tel2) { this.tel2 = tel2; }
    public void setCourl(String courl) { this.courl = courl; }

    public void setLstAdrClients(List<TransactionAdrClint> lstAdrClients) {
        // Stores the reference without copying, unlike the constructor, so edits to the caller's
        // list show up here.
        this.lstAdrClients = lstAdrClients;
    }

    // Méthode pour convertir en JSON
    public String toJson() {
        try {
            JSONObject json = new JSONObject();

            // N'ajouter que les champs non null et non vides
            if (nomClint != null && !nomClint.isEmpty()) {
                json.put("nomClint", nomClint);
            }
            if (noTvqClint != null && !noTvqClint.isEmpty()) {
                json.put("noTvqClint", noTvqClint);
            }
            if (tel1 != null && !tel1.isEmpty()) {
                json.put("tel1", tel1);
            }
            if (tel2 != null && !tel2.isEmpty()) {
                json.put("tel2", tel2);
            }
            if (courl != null && !courl.isEmpty()) {
                json.put("courl", courl);
            }

            // Ajouter adr seulement si non vide
            if (!lstAdrClients.isEmpty()) {
                JSONArray adrArray = new JSONArray();
                for (TransactionAdrClint transactionAdrClint : lstAdrClients) {
                    adrArray.put(new JSONObject(transactionAdrClint.toJson()));
                }
                json.put("adr", adrArray);
            }

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
