/*
 * Holds the cursor rules and text conversions the parsers here build on. Subclasses move with
 * nextTag through children, read leaf values with readText and step over unknown ones with skip.
 * The helpers convert text, trimming first and mapping blank text to the type's empty value.
 */
package app.xml.parsers;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the pull parsers: each parse starts on its element's start tag and ends on its end tag.
 * Empty or missing text reads as null for the object types and as 0 or false for the primitives.
 */
public abstract class BaseXmlParser<T> {

    /** Date-times of the SOAP API, in the studio's local time, with or without fractions. */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Starts on the element's start tag; callers continue with nextTag, so it must return on the
     * matching end tag.
     */
    public abstract T parse(XmlPullParser parser) throws Exception;

    /** Reads the text of the current element and leaves the cursor on its end tag. */
    protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // An empty element yields END_TAG here, already where the caller needs the cursor, and the
        // empty string is returned.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /** Skips the current element with its whole subtree. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            // Depth rises on nested start tags and falls on end tags, while text leaves it
            // unchanged, so the loop stops on the skipped element's own end tag.
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /** Reads the text of each child named itemName; other children are skipped. */
    public static List<String> readStringList(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        List<String> list = new ArrayList<>();
        // nextTag passes over whitespace and returns END_TAG at the container's end, ending the
        // loop; non-whitespace text between children makes it throw.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (parser.getName().equals(itemName)) {
                list.add(readText(parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    protected static Integer parseInteger(String text) {
        // Non-numeric text throws NumberFormatException, which propagates out of the parse.
        return isEmpty(text) ? null : Integer.valueOf(text.trim());
    }

    protected static int parseInt(String text) {
        return isEmpty(text) ? 0 : Integer.parseInt(text.trim());
    }

    protected static long parseLong(String text) {
        return isEmpty(text) ? 0L : Long.parseLong(text.trim());
    }

    protected static double parseDouble(String text) {
        return isEmpty(text) ? 0.0 : Double.parseDouble(text.trim());
    }

    protected static boolean parseBoolean(String text) {
        // Only "true" in any case, or "1", reads as true; everything else is false.
        return !isEmpty(text) && ("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
    }

    protected static Date parseDate(String text) throws ParseException {
        if (isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // Fractions and zone offsets are dropped: the API's times are the studio's wall-clock times.
        int cut = value.indexOf('.');
        if (cut < 0 && value.length() > 19) {
            cut = 19;
        }
        if (cut > 0) {
            value = value.substring(0, cut);
        }
        // Over 10 characters selects the date-time pattern. A new SimpleDateFormat is made per
        // call, so none is shared between threads; it reads in the default time zone and throws
        // ParseException on text matching neither pattern.
        String pattern = value.length() > 10 ? DATE_PATTERNS[0] : DATE_PATTERNS[1];
        return new SimpleDateFormat(pattern, Locale.US).parse(value);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
