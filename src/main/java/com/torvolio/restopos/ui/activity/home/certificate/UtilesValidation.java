/*
 * Checks single text fields against fixed formats, each in its own static method that takes an
 * Android Context and the value to test. Each method first rejects null, then applies one format
 * test: a regular expression, a fixed set of accepted codes, or a strict date parse. At the first
 * failure it passes a bilingual or French message, with the context, to
 * CertificationActivity.updatePrinterQueuePrefWithTimestamp and returns false. Otherwise it
 * returns true. The methods share no state and do not depend on call order, so callers can combine
 * them in any sequence.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import static com.torvolio.restopos.ui.activity.home.certificate.CertificationActivity.updatePrinterQueuePrefWithTimestamp;

public class UtilesValidation {

    /**
     * Valider le noTPS
     */
    public static boolean validerNoTPS(Context context, String valeur) {
        // The null check must come first: Pattern.matches, a switch on a String, trim and equals
        // would each throw NullPointerException on a null value instead of reporting it.
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ noTPS ne peut être null. The noTPS field cannot be null.");
            return false;
        }
        // Nine digits, the letters RT, then four digits, 15 characters in all: 123456789RT0001
        // passes, and 12345678RT0001 fails with only eight leading digits.
        String regex = "^\\d{9}RT\\d{4}$";
        // Pattern.matches compiles the expression on every call and succeeds only if the whole
        // value matches, not just a part of it.
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format du champ noTPS doit être 999999999RT9999.");
            return  false;
        }
        return true;
    }

    /**
     * Valider le UTC
     */
    public static boolean validerUTC(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ UTC ne peut être null. The UTC field cannot be null.");
            return false;
        }
        // Only this validator trims, so " -04:00A " passes here; the match after trimming is still
        // case-sensitive, so -04:00a fails.
        switch (valeur.trim()) {
            // The four accepted values fall through to break and reach return true; anything else
            // goes to default.
            case "-04:00A" :
            case "-04:00N" : case "-05:00A" : case "-05:00N" :
                break;
            default:
                updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles pour le champ UTC sont : -04:00A, -04:00N, -05:00A ou -05:00N. The possible values for the UTC field are : -04:00A, -04:00N, -05:00A or -05:00N.");
                return false;
        }
        return true;
    }

    /**
     * Valider le DateHeure
     */
    public static boolean validerDateHeure(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ DateHeure ne peut être null. The DateHeure field cannot be null.");
            return false;
        }
        // Format attendu : AAAAMMJJhhmmss
        SimpleDateFormat dateHeureFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        // With leniency off, an impossible date such as 20230230120000 throws ParseException
        // instead of rolling over into March; 20240229120000 passes because 2024 is a leap year.
        dateHeureFormat.setLenient(false);
        try {
            // Vérifier le format de date
            dateHeureFormat.parse(valeur);

            // Vérifier si l'année est comprise entre 2019 et 2100
            int annee = Integer.parseInt(valeur.substring(0, 4));
            // The bounds are inclusive: 2018 is rejected, and 2019 through 2100 are accepted.
            if (annee < 2019 || annee > 2100) {
                updatePrinterQueuePrefWithTimestamp(context,"L'année doit être comprise entre 2019 et 2100. The year must be between 2019 and 2100.");
                return false;
            }

            // Si tout est correct
            return true;
        } catch (ParseException e) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données du champ DateHeure doit être AAAAMMJJhhmmss. The data format of the DateHeure field must be YYYYMMDDhhmmss.");
            return false;
        }
    }

    /**
     * Valider le nomUtil
     */
    public static boolean validerNomUtil(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ nomUtil ne peut être null. The nomUtil field cannot be null.");
            return false;
        }
        // Accepts letters, digits, space, the listed punctuation and accented Latin letters, 1 to
        // 64 of them, so an empty value fails; the sequence ",-." forms a range from comma to
        // period, which also admits the hyphen.
        String regexNomUtil = "^[a-zA-Z0-9 @:!#$%&'()*+,-.=?_|~ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÑÒÓÔÕÖØÙÚÛÜÝàáâãäåæçèéêëìíîïðñòóôõöøùúûüýÿ]{1,64}$";
        if (!Pattern.matches(regexNomUtil, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données du champ nomUtil doit être une suite de 1 à 64 caractères respectant les normes ASCII. The data format for the field nomUtil must be a string of 1 to 64 characters according to ASCII standards.");
            return false;
        }
        return true;
    }

    /**
     * Valider le docCp
     */
    public static boolean validerDocCp(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ docCp ne peut être null. The docCp field cannot be null.");
            return false;
        }
        // Six characters alternating an uppercase letter and a digit, the first letter limited to
        // G, H or J: H2X1Y4 passes, and h2x1y4 or A2X1Y4 fail; Pattern.matches anchors the whole
        // value, so the lone trailing $ adds no constraint.
        String regexDocCp = "[GHJ]{1}\\d{1}[A-Z]{1}\\d{1}[A-Z]{1}\\d{1}$";
        if (!Pattern.matches(regexDocCp, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données pour le champ docCp doit être A9A9A9. The data format for the field docCp must be A9A9A9.");
            return false;
        }
        return true;
    }

    /**
     * Valider le docNoCiviq
     */
    public static boolean validerDocNoCiviq(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ docNoCiviq ne peut être null. The docNoCiviq field cannot be null.");
            return false;
        }
        // Letters, digits and hyphen only, 1 to 16 characters: 123-A passes, and 12 B fails on the
        // space.
        String regexDocNoCiviq = "^[a-zA-Z0-9\\-]{1,16}$";
        if (!Pattern.matches(regexDocNoCiviq, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données pour le champ docNoCiviq doit être composé de 1 à 16 caractères. The docNoCiviq field must be composed of 1 to 16 ASCII characters.");
            return false;
        }
        return true;
    }


    /**
     * Valider le champ noTVQ en respectant le format 9999999999TQ9999
     */
    public static boolean validerNoTVQ(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ noTVQ ne peut être null.");
            return false;
        }
        // Ten digits, TQ, then four digits, 16 characters; the TPS check above expects nine digits
        // and RT instead.
        String regex = "^\\d{10}TQ\\d{4}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format du champ noTVQ doit être 9999999999TQ9999.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ APPRLINIT
     */
    public static boolean validerAPPRLINIT(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ APPRLINIT ne peut être null.");
            return false;
        }
        // Exact, case-sensitive comparison with no trimming, so sev or "SEV " fail.
        if (!valeur.equals("SEV") && !valeur.equals("SRV")) {
            updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles sont : SEV ou SRV.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ ENVIRN
     */
    public static boolean validerENVIRN(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ ENVIRN ne peut être null.");
            return false;
        }
        // Exactly the three strings defined in ValeursPossibles.Envirn are accepted, with case and
        // spacing exact.
        if (!valeur.equals("DEV") && !valeur.equals("ESSAI") && !valeur.equals("PROD")) {
            updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles sont : DEV, ESSAI ou PROD.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ CASESSAI
     */
    public static boolean validerCASESSAI(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ CASESSAI ne peut être null.");
            return false;
        }
        // The dot is escaped, so it must be a literal period: 123.456 passes, and 123456 or
        // 1234.567 fail; an unescaped dot would match any character.
        String regex = "^\\d{3}\\.\\d{3}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format CASESSAI doit être 999.999.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ IDAPPRL
     */
    public static boolean validerIDAPPRL(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ IDAPPRL ne peut être null.");
            return false;
        }
        // Three groups of four digits joined by hyphens, 14 characters, such as 1234-5678-9012.
        String regex = "^\\d{4}-\\d{4}-\\d{4}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format IDAPPRL doit être 9999-9999-9999.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ IDSEV
     */
    public static boolean validerIDSEV(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ IDSEV ne peut être null.");
            return false;
        }
        // Exactly 16 hexadecimal characters in either case; 15 or 17 characters fail, and so does
        // any letter past F.
        String regex = "^[a-fA-F0-9]{16}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format IDSEV doit être une chaîne de 16 caractères hexadécimaux.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ nomMandt
     */
    public static boolean validerNomMandt(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ nomMandt ne peut être null. The nomMandt field cannot be null.");
            return false;
        }
        // Same character class and 1 to 64 length as the nomUtil check.
        String regexNomMandt = "^[a-zA-Z0-9 @:!#$%&'()*+,-.=?_|~ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÑÒÓÔÕÖØÙÚÛÜÝàáâãäåæçèéêëìíîïðñòóôõöøùúûüýÿ]{1,64}$";
        if (!Pattern.matches(regexNomMandt, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données pour le champ nomMandt doit être composé de 1 à 64 caractères ASCII. The nomMandt field must be composed of 1 to 64 ASCII characters.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ CODCERTIF
     */
    public static boolean validerCODCERTIF(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ CODCERTIF ne peut être null.");
            return false;
        }
        // Three letters in either case followed by nine digits, 12 characters; abc123456789
        // passes.
        String regex = "^[a-zA-Z]{3}\\d{9}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format CODCERTIF doit être AAA999999999.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ VERSI
     */
    public static boolean validerVERSI(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ VERSI ne peut être null.");
            return false;
        }
        // Letters, digits and periods, 1 to 20 characters: 1.0.3 passes, and v1-2 fails on the
        // hyphen.
        String regex = "^[a-zA-Z0-9.]{1,20}$";
        if (!Pattern.matches(regex, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format VERSI doit être 1 à 20 caractères alphanumériques et '.' autorisé.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ L
     */
    public static boolean validerL(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ L ne peut être null.");
            return false;
        }
        // Accepts the two offsets without the trailing letter that validerUTC requires, and does
        // not trim.
        if (!valeur.equals("-04:00") && !valeur.equals("-05:00")) {
            updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles pour le champ L sont : -04:00 ou -05:00.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ S
     */
    public static boolean validerS(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ S ne peut être null.");
            return false;
        }
        // Only the exact uppercase string QC is accepted.
        if (!valeur.equals("QC")) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ S doit être 'QC'.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ C
     */
    public static boolean validerC(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ C ne peut être null.");
            return false;
        }
        // Only the exact uppercase string CA is accepted.
        if (!valeur.equals("CA")) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ C doit être 'CA'.");
            return false;
        }
        return true;
    }


    /**
     * Valider le champ commerceElectronique
     */
    public static boolean validerCommerceElectronique(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ commerceElectronique ne peut être null.");
            return false;
        }
        // Single uppercase O or N only; lowercase or longer values fail.
        if (!valeur.equals("O") && !valeur.equals("N")) {
            updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles sont : O ou N.");
            return false;
        }
        return true;
    }

    /**
     * Valider le champ modPai
     */
    public static boolean validerModPai(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ modPai ne peut être null.");
            return false;
        }
        // Case-sensitive switch over the same 16 codes defined in ValeursPossibles.ModPai; each
        // case returns true directly.
        switch (valeur) {
            case "ARG":
            case "CHQ":
            case "COU":
            case "CRE":
            case "DEB":
            case "CPR":
            case "SOB":
            case "MVO":
            case "TFD":
            case "AUT":
            case "AUC":
            case "INC":
            case "CRY":
            case "FID":
            case "MIX":
            case "PAC":
                return true;
            default:
                updatePrinterQueuePrefWithTimestamp(context,"Valeurs possibles pour modPai : ARG, CHQ, COU, CRE, etc.");
                return false;
        }
    }

    /**
     * Valider le champ modImpr
     */
    public static boolean validerModImpr(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ modImpr ne peut être null.");
            return false;
        }
        // Accepts six codes: the five in ValeursPossibles.ModImpr plus SOB.
        switch (valeur) {
            case "ANN":
            case "FAC":
            case "RPR":
            case "DUP":
            case "PSP":
            case "SOB":
                return true;
            default:
                updatePrinterQueuePrefWithTimestamp(context,"Valeurs possibles pour modImpr : ANN, FAC, RPR, DUP, PSP, SOB.");
                return false;
        }
    }

    /**
     * Valider le champ modTrans
     */
    public static boolean validerModTrans(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ modTrans ne peut être null. The modTrans field cannot be null.");
            return false;
        }
        // Exactly the two codes in ValeursPossibles.ModTrans are accepted.
        if (!valeur.equals("OPE") && !valeur.equals("FOR")) {
            updatePrinterQueuePrefWithTimestamp(context,"Les valeurs possibles pour le champ modTrans sont : OPE ou FOR. The possible values for the modTrans field are : OPE or FOR.");
            return false;
        }
        return true;
    }


    /**
     * Valider le noTrans
     */
    public static boolean validerNoTrans(Context context, String valeur) {
        if (valeur == null) {
            updatePrinterQueuePrefWithTimestamp(context,"Le champ noTrans ne peut être null. The noTrans field cannot be null.");
            return false;
        }
        // Letters, digits, hyphen and period, 1 to 10 characters; AB-12.3 passes, and an
        // 11-character value fails.
        String regexNoTrans = "^[a-zA-Z0-9\\-.]{1,10}$";
        if (!Pattern.matches(regexNoTrans, valeur)) {
            updatePrinterQueuePrefWithTimestamp(context,"Le format de données pour le champ noTrans doit être composé de 1 à 10 caractères ASCII. The noTrans field must be composed of 1 to 10 ASCII characters.");
            return false;
        }
        return true;
    }

}
