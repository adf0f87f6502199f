package com.torvolio.restopos.ui.activity.home.certificate;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the current time or a given instant. Null arguments fall back to PATTERN_MEV, the
 * default zone and Locale.CANADA.
 */
public final class DateUtilsCompat
{

    // Default pattern used for now(); 14-digit compact
    public static final String PATTERN_MEV = "yyyyMMddHHmmss";

    private DateUtilsCompat()
    {
        // Utility class
    }

    /**
     * Returns current date/time formatted with the provided pattern using Locale.CANADA
     * and the default time zone.
     */
    public static String nowFormatted(String pattern)
    {
        // The same "now" in a different zone gives a different wall-clock string.
        return nowFormatted(pattern, TimeZone.getDefault(), Locale.CANADA);
    }

    /**
     * Convenience: returns now() in the canonical MEV pattern (local default TZ).
     */
    public static String nowMEV()
    {
        // Always 14 digits: 4 for the year plus 2 each for month, day, hour, minute and second.
        return nowFormatted(PATTERN_MEV);
    }

    /**
     * UTC variant.
     */
    public static String nowUtc(String pattern)
    {
        return nowFormatted(pattern, TimeZone.getTimeZone("UTC"), Locale.CANADA);
    }

    /**
     * Fully-parameterized current-time formatter.
     *
     * @param pattern SimpleDateFormat-compatible pattern
     * @param tz      TimeZone to apply (will convert the same "now")
     * @param locale  Locale for symbols/formatting
     */
    public static String nowFormatted(String pattern, TimeZone tz, Locale locale)
    {
        // A blank pattern such as "  " is treated like null.
        if (pattern == null || pattern.trim().isEmpty()) {
            pattern = PATTERN_MEV;
        }
        if (locale == null) {
            locale = Locale.CANADA;
        }
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        // The two branches read the pattern with different rules. For example, 'u' means year in
        // DateTimeFormatter but day-of-week in SimpleDateFormat. Patterns must mean the same in
        // both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // java.time path (API 26+)
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern(pattern, locale);
            // Converts via the zone ID, so a custom TimeZone's own offset rules are not used on
            // this branch.
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of(tz.getID()));
            return dtf.format(now);
        }
        else
        {
            // Legacy path (below API 26)
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            // SimpleDateFormat would otherwise use the default zone. A new instance is made per
            // call because the class is not thread-safe.
            sdf.setTimeZone(tz);
            return sdf.format(new Date());
        }
    }

    /**
     * Formats a given epoch millis with a pattern (local default tz).
     */
    public static String formatMillis(long epochMillis, String pattern)
    {
        // The same fallbacks apply as in nowFormatted.
        return formatMillis(epochMillis, pattern, TimeZone.getDefault(), Locale.CANADA);
    }

    /**
     * Fully-parameterized formatter for a specific epoch millis value.
     */
    public static String formatMillis(long epochMillis, String pattern, TimeZone tz, Locale locale)
    {
        if (pattern == null || pattern.trim().isEmpty()) {
            pattern = PATTERN_MEV;
        }
        if (locale == null) {
            locale = Locale.CANADA;
        }
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern(pattern, locale);
            ZonedDateTime zdt = ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(epochMillis),
                    ZoneId.of(tz.getID())
            );
            return dtf.format(zdt);
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            sdf.setTimeZone(tz);
            return sdf.format(new Date(epochMillis));
        }
    }

}
