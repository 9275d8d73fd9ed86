/*
 * Holds shared date and time patterns as constants and adds helpers for parsing and for locale- or
 * device-dependent formats. parseDate reads the DATE_TIME_24_SLASH form and falls back to the
 * current time when parsing fails. getLocalizedFormat derives a short date pattern for a locale
 * with a four-digit year. getLocalTimeFormat reads the device's time format once and keeps it in
 * static fields for later calls.
 */
package app.helpers;

import android.content.Context;
import android.text.format.DateFormat;

import datetime.DatePattern;

import app.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

    public static final DatePattern TIME_SHORT_NO_AMPM   = DatePattern.forPattern("h:mm");
    public static final DatePattern TIME_SHORT_AM_PM     = DatePattern.forPattern("h:mm a");
    /**
     * Seconds are included; ClassConverter formats class start and end times with this pattern.
     */
    public static final DatePattern TIME_24_HOUR         = DatePattern.forPattern("HH:mm:ss");
    public static final DatePattern DATE_SHORT_SLASH     = DatePattern.forPattern("M/dd/yyyy");
    /**
     * Unlike DATE_SHORT_SLASH, the month is zero-padded as well as the day.
     */
    public static final DatePattern DATE_SHORT_PADDED    = DatePattern.forPattern("MM/dd/yyyy");
    public static final DatePattern DATE_TIME_24_SLASH   = DatePattern.forPattern("MM/dd/yyyy HH:mm:ss");
    public static final DatePattern WEEKDAY_FULL         = DatePattern.forPattern("EEEE");
    public static final DatePattern WEEKDAY_SHORT        = DatePattern.forPattern("EEE");
    public static final DatePattern WEEKDAY_LETTER       = DatePattern.forPattern("E");
    public static final DatePattern DAY_OF_MONTH_PADDED  = DatePattern.forPattern("dd");
    public static final DatePattern DAY_OF_MONTH         = DatePattern.forPattern("d");
    public static final DatePattern MONTH_FULL           = DatePattern.forPattern("MMMM");
    public static final DatePattern MONTH_SHORT_DAY      = DatePattern.forPattern("MMM d");
    public static final DatePattern MONTH_SHORT          = DatePattern.forPattern("MMM");
    public static final DatePattern MONTH_SHORT_DAY_PADDED  = DatePattern.forPattern("MMM dd");
    public static final DatePattern WEEKDAY_MONTH_FULL_DAY  = DatePattern.forPattern("EEE, MMMM dd");
    public static final DatePattern WEEKDAY_MONTH_SHORT_DAY = DatePattern.forPattern("EEE, MMM dd");
    public static final DatePattern WEEKDAY_MONTH_SHORT_DAY_YEAR = DatePattern.forPattern("EEE, MMM dd yyyy");
    public static final DatePattern WEEKDAY_MONTH_SHORT_DAY_COMMA_YEAR = DatePattern.forPattern("EEE, MMM dd, yyyy");
    public static final DatePattern MONTH_SHORT_DAY_YEAR = DatePattern.forPattern("MMM dd yyyy");
    public static final DatePattern MONTH_SHORT_DAY_COMMA_YEAR = DatePattern.forPattern("MMM dd, yyyy");
    public static final DatePattern MONTH_FULL_DAY_YEAR  = DatePattern.forPattern("MMMM dd, yyyy");
    public static final DatePattern ISO_DATE_TIME        = DatePattern.forPattern("yyyy-MM-dd HH:mm:ss");
    public static final DatePattern DATE_TIME_SLASH_YEAR_FIRST   = DatePattern.forPattern("yyyy/MM/dd HH:mm:ss");
    public static final DatePattern MONTH_DOT_YEAR = DatePattern.forPattern("M.yyyy");

    public static final DatePattern YEAR   = DatePattern.forPattern("yyyy");


    /**
     * Static caches for getLocalTimeFormat, holding the pattern read from the device and the
     * DatePattern built from it. Nothing in this class resets them, so the first value read stays
     * for the life of the process.
     */
    private static String cachedTimePattern = null;
    private static DatePattern cachedTimeFormat = null;
    private static String cachedLocalePattern = null;
    private static DatePattern cachedLocaleFormat = null;


    /**
     * Parses a string in the DateFormats.DATE_TIME_24_SLASH format to
     * a standard Java {@link java.util.Date} object.
     *
     * @param dateString the date string
     * @return A Java Date object. Defaults to current date if parse failed.
     */
    public static Date parseDate(String dateString) {
        Date d;

        try {
            d = DateFormats.DATE_TIME_24_SLASH.parse(dateString);
        }
        catch(ParseException e) {
            Logger.error(e, "Parse Error: %s", e.getMessage());
            // After the error is logged, the current time is returned instead of null.
            d = new Date();
        }

        return d;
    }

    /**
     * Builds the locale's date format for style 3, with the year widened to four digits.
     *
     * @param locale the locale
     * @return Pattern reflecting the localized date format.
     */
    public static DatePattern getLocalizedFormat(Locale locale) {
        // Any run of y is replaced with yyyy.
        String pattern = DatePattern.dateInstance(3, locale).getPattern().replaceAll("y+", "yyyy");
        // The widened pattern is rebuilt with the same locale, e.g. M/d/yy becomes M/d/yyyy.
        return DatePattern.forPatternAndLocale(pattern, locale);
    }

    /**
     * Returns the device's time-of-day format, cached after the first call.
     */
    public static DatePattern getLocalTimeFormat(Context context) {
        // Checking the built format first means the device is queried and the DatePattern is built
        // at most once, and only when the format is still unset.
        if (cachedTimeFormat == null) {
            if (cachedTimePattern == null) {
                // The platform time format is cast to SimpleDateFormat to reach its pattern
                // string; any other DateFormat subclass would throw ClassCastException.
                cachedTimePattern = ((SimpleDateFormat)DateFormat.getTimeFormat(context)).toPattern();
            }

            cachedTimeFormat = DatePattern.forPattern(cachedTimePattern);
        }

        return cachedTimeFormat;
    }
}
