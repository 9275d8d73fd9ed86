/*
 * Wraps one element's text, parsed as a date by the inherited helper, in a new Time object.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Time;

import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class TimeParser extends BaseXmlParser<Time> {
    private static final TimeParser instance = new TimeParser();

    /**
     * Used by the session times response to read each Times entry.
     */
    public static ErrorResponse<Time> listParser() {
        return new ErrorResponse<>(instance);
    }

    @Override
    public Time parse(XmlPullParser in) throws Exception {
        in.getName();
        Time time = new Time();
        String timeString = readText(in);
        Date date = parseDate(timeString);
        time.setDateTime(date);
        return time;
    }
    
}
