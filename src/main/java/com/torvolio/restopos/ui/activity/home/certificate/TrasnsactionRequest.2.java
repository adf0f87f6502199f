package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

// Static helpers for date formatting, number rounding, order number increments
// and building cancellation transaction lines.
public class TrasnsactionRequest {
    /**
     * Returns the current or given moment formatted with the pattern in fallback, always cut to
     * whole seconds. Null, blank or unparseable input yields the current time.
     */
    public static String now(String pattern, String fallback) {
        if (pattern != null && !pattern.trim().isEmpty()) {
            String p = pattern.trim();
            // A 14-digit stamp is read as yyyyMMddHHmmss with default lenient parsing, so
            // out-of-range fields roll over instead of failing.
            if (p.matches("\\d{14}")) {
                try {
                    Date dt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA).parse(p);
                    // Drops milliseconds, e.g. 12:00:05.987 becomes 12:00:05.000.
                    Date truncated = new Date(dt.getTime() - (dt.getTime() % 1000L));
                    return new SimpleDateFormat(fallback, Locale.CANADA).format(truncated);
                } catch (Exception ignore) {
                }
            }

            // Order matters: SimpleDateFormat.parse accepts a leading match and ignores trailing
            // text, so longer patterns must come before their shorter prefixes like yyyy-MM-dd.
            String[] scanFormats = {
                    "MM/dd/yyyy HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
                    "yyyy-MM-dd'T'HH:mm:ssX",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                    "yyyy-MM-dd HH:mm:ssX",
                    "yyyy-MM-dd HH:mm:ssXXX",
                    "yyyy/MM/dd HH:mm:ss",
                    "yyyy/MM/dd HH:mm:ss.SSS",
                    "yyyy/MM/dd",
                    "MM/dd/yyyy",
                    "yyyy-MM-dd",
                    "yyyyMMddHHmmss",
                    "yyyyMMddHHmmssSSS",
                    "yyyyMMdd"
            };

            Date parsed = null;
            for (String f : scanFormats) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.CANADA);
                    // Strict parsing so a wrong pattern fails instead of producing a rolled-over
                    // date.
                    sdf.setLenient(false);
                    parsed = sdf.parse(p);
                    if (parsed != null) {
                        parsed = new Date(parsed.getTime() - (parsed.getTime() % 1000L));
                        break;
                    }
                } catch (Exception ignore) {
                }
            }

            if (parsed == null) {
                Date now = new Date();
                parsed = new Date(now.getTime() - (now.getTime() % 1000L));
            }

            return new SimpleDateFormat(fallback, Locale.CANADA).format(parsed);
        } else {
            Date now = new Date();
            Date normalized = new Date(now.getTime() - (now.getTime() % 1000L));
            return new SimpleDateFormat(fallback, Locale.CANADA).format(normalized);
        }
    }

    // --- Money helpers: ALWAYS go through cents (HALF_UP) ---
    static long dollarsToCentsBD(double v) {
        // BigDecimal.valueOf uses the double's decimal text, so 1.005 becomes 100.5 and rounds to
        // 101 cents. Throws if the result exceeds long range.
        return BigDecimal.valueOf(v)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact();
    }

    /**
     * Positive when the returned amount is below target, negative otherwise, e.g. target 10.00
     * with 950 cents gives 0.50 and with 1025 gives -0.25. Results under half a cent return
     * exactly 0.0.
     */
    static double addedOrRemoved(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target - returned);

        double signed = (returned < target) ? diff : -diff;
        double r = round2(signed);

        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Same computation as addedOrRemoved.
     */
    static double addedOrRemoved2s(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target - returned);

        double signed = (returned < target) ? diff : -diff;
        double r = round2(signed);

        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Magnitude is the sum, not the difference, negated when returned is below target, e.g. target
     * 2.00 with 300 cents gives 5.00 and with 100 gives -3.00.
     */
    static double addedOrRemoved2(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(returned + target);
        double signed = (returned < target) ? -diff : diff;
        double r = round2(signed);
        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Same computation as addedOrRemoved2.
     */
    static double addedOrRemoved3(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target + returned);
        double signed = (returned < target) ? -diff : diff;
        double r = round2(signed);
        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    // --- Numeric helpers ---
    static double flipSign(double v) {
        return -v;
    }

    static double round2(double v) {
        // Rounds from the decimal text, so 2.675 gives 2.68.
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static double applySignedAdjustment(double base, double adjusted) {
        return round2(base + adjusted);
    }

    /**
     * Result is in dollars to two decimals: montantative minus cash, card and balance, e.g. 50.00
     * - (20.00 + 25.00) - 0 = 5.00.
     */
    public static double calcRemainingCents(
            double balance,
            double montantative,
            double payemnatCASH,
            double payemnatCARD,
            double montantReturned) {

        double raw = Math.round(
                ((montantative - (payemnatCASH + payemnatCARD) - balance)) * 100.0
        ) / 100.0;

        if (Math.abs(round2(raw)) < 0.005) return 0.0;
        return round2(raw);
    }

    /**
     * Increments the last run of digits. Online returns only the number; offline keeps the
     * surrounding text, e.g. "ORD5-12" becomes "ORD5-13". Leading zeros are lost: "ORD-009"
     * becomes "ORD-10". Input with no digits, or digits beyond int range, falls back.
     */
    private static String incrementLastNumber(String input) {
        if (input == null || input.isBlank()) {
            return CertificationActivity.Online ? "1" : "ORD" + CertificationActivity.poS_ID + "-1";
        }

        // An input of only non-digits splits to an empty array.
        String[] parts = input.split("\\D+");
        if (parts.length == 0) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }

        try {
            String lastNumber = parts[parts.length - 1];
            int newValue = Integer.parseInt(lastNumber) + 1;

            if (CertificationActivity.Online) {
                return String.valueOf(newValue);
            }

            int lastIndex = input.lastIndexOf(lastNumber);
            if (lastIndex != -1) {
                return input.substring(0, lastIndex) + newValue + input.substring(lastIndex + lastNumber.length());
            } else {
                return input + "-1";
            }
        } catch (NumberFormatException e) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }
    }

    /**
     * Same rules as incrementLastNumber with a "DT" default prefix.
     */
    private static String incremenTrasnactiontLastNumber(String input) {
        if (input == null || input.isBlank()) {
            return CertificationActivity.Online ? "1" : "DT" + CertificationActivity.poS_ID + "-1";
        }

        String[] parts = input.split("\\D+");
        if (parts.length == 0) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }

        try {
            String lastNumber = parts[parts.length - 1];
            int newValue = Integer.parseInt(lastNumber) + 1;

            if (CertificationActivity.Online) {
                return String.valueOf(newValue);
            }

            int lastIndex = input.lastIndexOf(lastNumber);
            if (lastIndex != -1) {
                return input.substring(0, lastIndex) + newValue + input.substring(lastIndex + lastNumber.length());
            } else {
                return input + "-1";
            }
        } catch (NumberFormatException e) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }
    }

    /**
     * Only "int-int" is accepted and POS_ID is used only on fallback. Reparsing the prefix drops
     * leading zeros: "007-41" becomes "7-42".
     */
    public static String incrementOrderNumber(String orderNumber, String POS_ID) {
        if (orderNumber == null || !orderNumber.contains("-")) {
            return POS_ID + "-1"; // Fallback if format is unexpected
        }

        String[] parts = orderNumber.split("-");
        if (parts.length == 2) {
            try {
                int prefix = Integer.parseInt(parts[0]);
                int suffix = Integer.parseInt(parts[1]) + 1;
                return prefix + "-" + suffix;
            } catch (NumberFormatException e) {
                return POS_ID + "-1"; // Fallback if parsing fails
            }
        }
        return POS_ID + "-1"; // Fallback if the format is incorrect
    }

    /**
     * Increments the part after the last dash, e.g. "ORD-3-7" becomes "ORD-3-8"; a non-numeric
     * tail gets "-1" appended.
     */
    private static String incrementLastNumberForEditingOrder(String orderNumber) {
        if (orderNumber == null || orderNumber.isBlank()) {
            return "ORD-1";
        }

        if (!orderNumber.contains("-")) {
            return orderNumber + "-1";
        }

        String[] parts = orderNumber.split("-");

        try {
            // Increment the part after the last dash
            int lastNumericValue = Integer.parseInt(parts[parts.length - 1]) + 1;

            StringBuilder updatedOrderNumber = new StringBuilder();
            for (int i = 0; i < parts.length - 1; i++) {
                updatedOrderNumber.append(parts[i]).append("-");
            }
            updatedOrderNumber.append(lastNumericValue);

            return updatedOrderNumber.toString();
        } catch (NumberFormatException e) {
            return orderNumber + "-1";
        }
    }

    private static String safeName(String s, String fallback) {
        if (s == null) return fallback;
        String t = s.trim();
        // Blankness is tested on the trimmed text, but the untrimmed text is returned with line
        // breaks removed so the name stays on one line.
        return t.isEmpty() ? fallback : s.replaceAll("[\\r\\n]+", "");
    }

    private static String fmtMoney(Context c, double v) {
        return UtilesFormatterDonnees.formatterMontant(c, String.valueOf(v));
    }

    // ----- Add cancellation lines (negated unit price)
    private static void addCancellationLineForItemX2(Context c, ITemX2 orig, List<TransactionItem> list, List<TransactionPrecisionItem> precisions) {
        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuintity());
        String nameCopy = safeName(orig.getITem_NameCopy(), "Annulée");
        // Only the unit price is negated; the price copy keeps its sign.
        String price = fmtMoney(c, orig.getITem_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITem_PriceCopy());
        String tax = Optional.ofNullable(orig.getITem_MevTax()).orElse("");
        // Commas are stripped; a tax of only commas or blanks becomes "NON".
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITem_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";
        TransactionItem cancel;
        cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                precisions != null ? new ArrayList<>(precisions) : new ArrayList<>()
        );

        list.add(cancel);
    }

    private static void addCancellationLineForItemOrderData(Context c, ItemOrderData orig, List<TransactionItem> list) {

        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuantity());
        String nameCopy = safeName(orig.getITem_NameCopy(), "Annulée");
        String price = fmtMoney(c, orig.getITem_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITem_PriceCopy());
        String tax = Optional.ofNullable(orig.getITem_MevTax()).orElse("");
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITem_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";

        TransactionItem cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                new ArrayList<>()
        );
        list.add(cancel);
    }

    private static void addCancellationLineForCompo(Context c, ITemsCompo2 orig, List<TransactionItem> list) {


        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuintity());
        String nameCopy = safeName(orig.getITemCompo_NameCopy(), "Annulée");
        String price = fmtMoney(c, orig.getITemCompo_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITemCompo_PriceCopy());
        String tax = Optional.ofNullable(orig.getITemCompo_MevTax()).orElse("");
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITemCompo_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";
        TransactionItem cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                new ArrayList<>()
        );
        list.add(cancel);
    }

}
