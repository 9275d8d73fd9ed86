/*
 * Formats and parses java.util.Date values against one stored pattern and an optional locale. The
 * three factories differ only in where pattern and locale come from, and every call builds its
 * formatter through newFormat.
 */
package datetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date pattern that can be shared between threads: each format or parse makes its own
 * {@link SimpleDateFormat}. Without a locale of its own it uses the default locale of the moment.
 */
public final class DatePattern {
    private final String pattern;
    private final Locale locale;

    private DatePattern(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    public static DatePattern forPattern(String pattern) {
        return new DatePattern(pattern, null);
    }

    public static DatePattern forPatternAndLocale(String pattern, Locale locale) {
        return new DatePattern(pattern, locale);
    }

    /** The locale's own date pattern for a {@link DateFormat} style (SHORT, MEDIUM, ...). */
    public static DatePattern dateInstance(int style, Locale locale) {
        // Reads the pattern once from the platform's formatter for that style and locale. It also
        // keeps the locale, so later formatting uses the same language.
        return new DatePattern(((SimpleDateFormat) DateFormat.getDateInstance(style, locale)).toPattern(), locale);
    }

    public String getPattern() {
        return pattern;
    }

    public String format(Date date) {
        return newFormat().format(date);
    }

    public Date parse(String text) throws ParseException {
        // SimpleDateFormat would throw NullPointerException on null, so null is reported as a
        // ParseException at position 0 like any other unreadable text.
        if (text == null) {
            throw new ParseException("null date text", 0);
        }
        // Parsing starts at the beginning of the text and may stop before its end, so trailing
        // characters raise no error.
        return newFormat().parse(text);
    }

    private SimpleDateFormat newFormat() {
        return new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault());
    }
}
