/*
 * Formats point-of-sale fields into fixed-width strings and normalizes tax codes and amount signs.
 * Most formatters trim with trimUnicode, try to parse, and on a parse failure report the message
 * through CertificationActivity.updatePrinterQueuePrefWithTimestamp and return a fallback instead
 * of throwing. Amounts come out as a sign plus nine integer digits plus two decimals. Quantities
 * come out nine characters wide.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UtilesFormatterDonnees {

    /**
     * Order matters: the containment pass in normalizeTaxCode returns the first listed code found,
     * so longer combinations such as "FPS" win over "F".
     */
    private static final List<String> TAX_CODES_BY_PRIORITY = Arrays.asList(
            "FPS", "FP", "FS", "PS", "F", "P", "S", "NON", "SOB"
    );
    /**
     * Left-pads to five characters with '=', so "12" becomes "===12". A value longer than five is
     * reported but returned whole, because "%5s" never truncates.
     */
    public static String formatterNoTabl(Context context, String docCp) {
        if (docCp.length()>5 ) {
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(context,"Le champ docCp ne peut être null. The docCp field cannot be null.");
        }
        docCp = String.format("%5s", docCp);
        return  docCp.replace(' ', '=');
    }


    public static String formatterNbClint(Context context, String nbClint) {
        try {
            // "7" gives "007", and "1234" gives "1234" because the width is only a minimum. Only
            // NumberFormatException is caught.
            return String.format("%03d", Integer.parseInt(nbClint.trim()));
        } catch (NumberFormatException e) {
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(context,"Format invalide pour NbClint: "+e.getMessage());
            return  nbClint; // fallback
        }
    }

    public static String formatterQte(Context context, String qte) {
        try {
            // A decimal comma is turned into a point first. "3,5" gives "+00003.50" and -2 gives
            // "-00002.00"; Locale.US keeps the point.
            qte = qte.trim().replace(",", ".");
            double value = Double.parseDouble(qte);
            return String.format(Locale.US, "%+09.2f", value);
        } catch (NumberFormatException e) {
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(context,"Invalid quantity format: "+qte+e);
             return qte; // fallback
        }
    }

    public static String formatterQte(Context context, double qte) {
        try {
            // Ne prendre que la valeur absolue (format strict : +09.2f uniquement avec des chiffres positifs)
            double absolutValue = qte < 0 ? Math.abs(qte) : qte;
            // The sign is dropped first, so -1.5 gives "+00001.50".
            return String.format(Locale.US, "%+09.2f", absolutValue); // signe + toujours avec format

        } catch (Exception e) {
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(context,
                    String.format("Error formatting quantity: %s%s", qte,e.getMessage())
            );
            return "0"; // valeur de repli
        }
    }



    public static String formatterMontant(Context context, String montant) {
        String signe;
        try {
            montant = trimUnicode(montant);
            // Rounds half-up to two decimals, so "12.345" becomes 12.35. "-3.5" ends as
            // "-000000003.50".
            BigDecimal bd = new BigDecimal(montant.trim()).setScale(2, RoundingMode.HALF_UP);

            // 🔹 Signe réel
            signe = (bd.signum() < 0) ? "-" : "+";

             // 🔹 Partie entière et décimale
             String[] parts = bd.abs().toPlainString().split("\\.");
             String entiere = parts[0];
             String decimale = parts.length > 1 ? parts[1] : "00";

            // 🔹 Formatage strict 13 caractères : signe + 9 entier + "." + 2 décimales
            String entire = String.format("%09d", Integer.parseInt(entiere));
            String decimal = String.format("%-2s", decimale).replace(' ', '0');

            return signe + entire + "." + decimal;

        } catch (Exception e) {
            // Fallback : recalcule le signe et renvoie un montant nul
            montant = trimUnicode(montant);
            // An unparsable montant keeps the "+" sign.
            try {
                // Parsing again recovers the sign when only the integer conversion failed, so
                // "-12345678901" still yields "-000000000.00".
                BigDecimal bd = new BigDecimal(montant.trim()).setScale(2, RoundingMode.HALF_UP);
                signe = (bd.signum() < 0) ? "-" : "+";
            } catch (Exception ignored) {
                signe = "+";
            }

            CertificationActivity.updatePrinterQueuePrefWithTimestamp(
                    context,
                    "Format invalide pour Montant: " + e.getMessage()
            );

            return signe + "000000000.00";
        }
    }

    public static String formattertext(Context context, String text) {
        try {
          text=  trimUnicode(text);

        } catch (Exception e) {
            CertificationActivity.updatePrinterQueuePrefWithTimestamp(context, "Format invalide pour Montant: " + e.getMessage());
        }
        // trimUnicode turns null into "", so this returns "" for null input.
        return text;
    }

    // Normalise un code TVA selon priorité FPS > FP > FS > PS > F > P > S > NON > SOB
    public static String normalizeTaxCode(String texttaxCode) {
        if (texttaxCode == null) return "NON";

        String taxCode = trimUnicode(texttaxCode).trim().toUpperCase();

        // Vérifie d’abord l’égalité exacte
        for (String code : TAX_CODES_BY_PRIORITY) {
            // This exact pass keeps "SOB" from matching "S" in the containment pass below.
            if (taxCode.equals(code)) return code;
        }

        // Sinon vérifie si un code est contenu
        for (String code : TAX_CODES_BY_PRIORITY) {
            // "TVA FP" gives "FP"; input with no listed code falls through to "NON".
            if (taxCode.contains(code)) return code;
        }

        return "NON";
    }

    public static double normalizeSign(Double mtht, boolean invoiceMode) {

        // Null counts as zero. An invoice keeps the magnitude and anything else is negated: -5
        // gives 5 on an invoice, -5 otherwise.
        double safe = (mtht != null) ? mtht : 0.0;
        double value = Math.abs(safe);

        return invoiceMode ? value : -value;
    }
    public static double normalizeSign(String amount, boolean isInvoice) {

        if (amount == null) {
            // Non-invoice fallbacks return negative zero, matching the negation applied to parsed
            // values.
            return isInvoice ? 0.0 : -0.0;
        }

        // Commas are removed, except a decimal comma (no point, one or two digits after it):
        // "1,234.5" gives 1234.5, "1,234" gives 1234, and "12,50" gives 12.5.
        String cleaned = (!amount.contains(".") && amount.matches(".*,\\d{1,2}\\D*") ? amount.replace(",", ".") : amount.replace(",", ""))     // éviter erreur parsing
                .replace("$", "")
                .replace("€", "")
                .replace("£", "")
                .trim();

        if (cleaned.isEmpty()) {
            return isInvoice ? 0.0 : -0.0;
        }

        try {
            // Leftover text such as letters makes BigDecimal throw, which returns the zero
            // fallback below.
            BigDecimal bd = new BigDecimal(cleaned);
            bd = bd.abs();   // supprime signe existant

            if (!isInvoice) {
                bd = bd.negate(); // force négatif si avoir
            }

            return bd.doubleValue();

        } catch (Exception e) {
            return isInvoice ? 0.0 : -0.0;
        }
    }

    public static String formattertextMevtax(Context context, String text) {

        try {
            // normalizeTaxCode trims again and maps null or unknown text to "NON".
            text = trimUnicode(text);
            return normalizeTaxCode(text);
        } catch (Exception e) {
           return  "NON";
        }
    }

    /**
     * Removes leading and trailing characters for which Character.isWhitespace is true; null
     * becomes "".
     */
    private static String trimUnicode(String s) {
        if (s == null) return "";

        int start = 0;
        int end = s.length();

        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }

        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }

        return s.substring(start, end);
    }

    public static String formatterMontant(BigDecimal montant) {
        // Vérifier si le montant est négatif
        if (montant.compareTo(BigDecimal.ZERO) < 0) {
            // Default-locale formatting, with a decimal comma turned into a point. 5 gives
            // "+000000005.00" and -5 gives "-000000005.00" (13 characters).
            return String.format("%013.2f", montant).replace(',', '.');
        } else {
            // Zero takes this branch and gives "+000000000.00".
            return String.format("+%012.2f", montant).replace(',', '.');
        }
    }

    //  Fonction pour obtenir la date et l'heure formatées
    public static   String getDateHeureFormatté( LocalDateTime maintenant) {

        // Gives 14 digits, year through second. Below Android O the java.time formatter is not
        // built and null is returned.
        DateTimeFormatter formatter = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ? DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                : null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return maintenant.format(formatter);
        }else{
            return null;
        }
    }


}
