/*
 * Collects one sales transaction in public fields and sub-objects; getJson then turns it into a
 * JSON string. Callers fill the fields directly, and getJson reads them, skips most null values
 * and nests the sub-objects and lists. Wherever an SEV field is null, getJson fills it with a
 * fixed string. Any exception during the build is printed and replaced by the string "{}".
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Transaction {
    // Champ principaux
    public String VersActu;
    public String VersAnt;
    public String NoTPS;
    public String NoTVQ;
    public String Versi;
    public String VersiParn;
    public String ModImpr;
    public String IdPartn;
    public String IdSev;
    public String FormImpr;
    public String Utc;
    public String AvantTax;
    public String TPS;
    public String TVQ;
    public String ApresTax;
    public String NoTrans;
    public String DatTrans;
    public String NomMandt;
    public String NomUtil;
    public String RelaCommer;
    public String Ajus;
    public String MTDU;
    public String Pourb;
    public String Solde;
    public String NoDossFO;
    public String CommerceElectronique;
    public String TypTrans;
    public String ModPai;
    public String ModTrans;
    public String IdVersi;
    public String CodCertif;
    public String EmprCertifSEV;

    // Sous-objets
    public TransactionSectActi sectActi = new TransactionSectActi();
    public TransactionDocAdr docAdr = new TransactionDocAdr();
    public TransactionClint clint = new TransactionClint();
    /**
     * signa is created eagerly like sectActi, so getJson emits a signa object, possibly empty,
     * unless the field is set to null.
     */
    public TransactionSigna signa = new TransactionSigna();

    // Listes
    public List<TransactionItem> lstItems;
    /**
     * Starts as an empty list, while lstItems starts null. getJson treats null and empty the same
     * way and omits the key in both cases.
     */
    public List<TransactionReference> lstTransactionReferences = new ArrayList<>();

    /**
     * Builds the payload inline rather than calling TransactionClint.toJson or
     * TransactionDocAdr.toJson, so only null values are skipped here. An empty string is still
     * written, whereas those two methods drop empty values.
     */
    public String getJson() {
        try {
            JSONObject json = new JSONObject();

            // 1. sectActi
            if (sectActi != null) {
                JSONObject sectActiJson = new JSONObject();
                if (sectActi.Abrvt != null) sectActiJson.put("abrvt", sectActi.Abrvt);
                if (sectActi.TypServ != null) sectActiJson.put("typServ", sectActi.TypServ);
                if (sectActi.NoTabl != null) sectActiJson.put("noTabl", sectActi.NoTabl);
                if (sectActi.NbClint != null) sectActiJson.put("nbClint", sectActi.NbClint);
                // sectActiJson is put even when it has no keys; a fresh Transaction yields
                // "sectActi":{}.
                json.put("sectActi", sectActiJson);
            }

            // 2. noTrans
            if (NoTrans != null) json.put("noTrans", NoTrans);

            // 3. nomMandt
            if (NomMandt != null) json.put("nomMandt", NomMandt);

            // 4. nomUtil
            if (NomUtil != null) json.put("nomUtil", NomUtil);

            // 5. docAdr
            if (docAdr != null && (docAdr.DocNoCiviq != null || docAdr.DocCodePostal != null)) {
                // docAdr is written only when at least one of its two fields is non-null, so an
                // untouched address adds no key. The postal code goes out under docCp.
                JSONObject docAdrJson = new JSONObject();
                if (docAdr.DocNoCiviq != null) docAdrJson.put("docNoCiviq", docAdr.DocNoCiviq);
                if (docAdr.DocCodePostal != null) docAdrJson.put("docCp", docAdr.DocCodePostal);
                json.put("docAdr", docAdrJson);
            }

            // 6. relaCommer
            if (RelaCommer != null) json.put("relaCommer", RelaCommer);

            // 7. clint
            if (clint != null && (clint.nomClint != null || clint.noTvqClint != null ||
                    clint.tel1 != null || clint.tel2 != null || clint.courl != null)) {
                // The client block follows the same rule: with all five scalar fields null it is
                // skipped, even when lstAdrClients holds addresses.
                JSONObject clintJson = new JSONObject();
                if (clint.nomClint != null) clintJson.put("nomClint", clint.nomClint);
                if (clint.noTvqClint != null) clintJson.put("noTvqClint", clint.noTvqClint);
                if (clint.tel1 != null) clintJson.put("tel1", clint.tel1);
                if (clint.tel2 != null) clintJson.put("tel2", clint.tel2);
                if (clint.courl != null) clintJson.put("courl", clint.courl);

                // Ajouter lstAdrClients si présent
                if (clint.lstAdrClients != null && !clint.lstAdrClients.isEmpty()) {
                    JSONArray adrArray = new JSONArray();
                    for (TransactionAdrClint adr : clint.lstAdrClients) {
                        // Each address is serialized to a string and parsed back. Because
                        // TransactionAdrClint.toJson returns "{}" on failure, a bad address
                        // becomes an empty object rather than an error.
                        adrArray.put(new JSONObject(adr.toJson()));
                    }
                    clintJson.put("adr", adrArray);
                }

                json.put("clint", clintJson);
            }

            // 8. datTrans
            if (DatTrans != null) json.put("datTrans", DatTrans);

            // 9. utc
            if (Utc != null) json.put("utc", Utc);

            // 10. items
            if (lstItems != null && !lstItems.isEmpty()) {
                JSONArray itemsArray = new JSONArray();
                for (TransactionItem item : lstItems) {
                    // Round-trips each item through its toJson string. Text that JSONObject cannot
                    // parse throws, and the outer catch then turns the whole result into "{}".
                    JSONObject itemJson = new JSONObject(item.toJson());
                    itemsArray.put(itemJson);
                }
                json.put("items", itemsArray);
            }

            // 11. mont
            JSONObject montJson = new JSONObject();
            // The mont and noTax objects are always written, empty when all their values are null.
            // Solde is emitted under the key sold.
            if (AvantTax != null) montJson.put("avantTax", AvantTax);
            if (TPS != null) montJson.put("TPS", TPS);
            if (TVQ != null) montJson.put("TVQ", TVQ);
            if (ApresTax != null) montJson.put("apresTax", ApresTax);
            if (VersActu != null) montJson.put("versActu", VersActu);
            if (VersAnt != null) montJson.put("versAnt", VersAnt);
            if (Solde != null) montJson.put("sold", Solde);
            if (Ajus != null) montJson.put("ajus", Ajus);
            if (MTDU != null) montJson.put("mtdu", MTDU);
            if (Pourb != null) montJson.put("pourb", Pourb);
            json.put("mont", montJson);

            // 12. noDossFO
            if (NoDossFO != null) json.put("noDossFO", NoDossFO);

            // 13. noTax
            JSONObject noTaxJson = new JSONObject();
            if (NoTPS != null) noTaxJson.put("noTPS", NoTPS);
            if (NoTVQ != null) noTaxJson.put("noTVQ", NoTVQ);
            json.put("noTax", noTaxJson);

            // 14. commerElectr
            if (CommerceElectronique != null) json.put("commerElectr", CommerceElectronique);

            // 15. typTrans
            if (TypTrans != null) json.put("typTrans", TypTrans);

            // 16. modPai
            if (ModPai != null) json.put("modPai", ModPai);

            // 17. modImpr
            if (ModImpr != null) json.put("modImpr", ModImpr);

            // 18. formImpr
            if (FormImpr != null) json.put("formImpr", FormImpr);

            // 19. modTrans
            if (ModTrans != null) json.put("modTrans", ModTrans);

            // 20. signa
            if (signa != null) {
                JSONObject signaJson = new JSONObject();
                if (signa.DatActu != null) signaJson.put("datActu", signa.DatActu);
                if (signa.Actu != null) signaJson.put("actu", signa.Actu);
                if (signa.Preced != null) signaJson.put("preced", signa.Preced);
                json.put("signa", signaJson);
            }

            // 21. emprCertifSEV
            if (EmprCertifSEV != null) json.put("emprCertifSEV", EmprCertifSEV);

            // 22. refs (depuis lstTransactionReferences)
            if (lstTransactionReferences != null && !lstTransactionReferences.isEmpty()) {
                JSONArray refsArray = new JSONArray();
                for (TransactionReference ref : lstTransactionReferences) {
                    // One object per reference, holding only its non-null fields; a reference
                    // whose three fields are all null still adds {} to the array.
                    JSONObject refJson = new JSONObject();
                    if (ref.noTrans != null) refJson.put("noTrans", ref.noTrans);
                    if (ref.datTrans != null) refJson.put("datTrans", ref.datTrans);
                    if (ref.avantTax != null) refJson.put("avantTax", ref.avantTax);
                    refsArray.put(refJson);
                }
                json.put("refs", refsArray);
            }

            // 23. SEV
            JSONObject sevJson = new JSONObject();
            // Each SEV field falls back to a fixed literal when null, so this block always has all
            // six keys.
            sevJson.put("idSEV", IdSev != null ? IdSev : "0000000000003846");
            sevJson.put("idVersi", IdVersi != null ? IdVersi : "000000000000439A");
            sevJson.put("codCertif", CodCertif != null ? CodCertif : "FOB201999999");
            sevJson.put("idPartn", IdPartn != null ? IdPartn : "0000000000001F02");
            sevJson.put("versi", Versi != null ? Versi : "1.01");
            sevJson.put("versiParn", VersiParn != null ? VersiParn : "02.00");
            json.put("SEV", sevJson);

            return json.toString();

        } catch (Exception e) {
            // Callers receive "{}" instead of an exception, so a failed build can only be detected
            // by checking the returned content.
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * Inner, non-static class: each instance needs an enclosing Transaction and is created as
     * transaction.new TransactionReference() before being added to lstTransactionReferences.
     */
    public class TransactionReference {
        public String noTrans;
        public String datTrans;
        public String avantTax;
    }
}
