/*
 * A ListParser over Visits whose item parser reads each Visit child, field by field, into a new
 * Visit. getInstance and listParser return the same instance, and its item parser has no fields,
 * so nothing carries over between parses.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Visit;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a Visits element into its list of Visit items.
 */
public class VisitListParser extends ListParser<Visit> {
    private static final VisitListParser instance = new VisitListParser();

    private VisitListParser() {
        super(new BaseXmlParser<Visit>() {
            @Override
            public Visit parse(XmlPullParser in) throws Exception {
                // Every child of Visits must be a Visit; any other element throws
                // XmlPullParserException here instead of being skipped.
                in.require(XmlPullParser.START_TAG, null, "Visit");
                Visit visit = new Visit();
                while (in.nextTag() == XmlPullParser.START_TAG) {
                    switch (in.getName()) {
                        case "ID":
                            // An empty ID becomes 0, while ClassID and AppointmentID use
                            // parseInteger and stay null when empty, so an absent id differs from
                            // 0.
                            visit.setId(parseLong(readText(in)));
                            break;
                        case "ClassID":
                            visit.setClassId(parseInteger(readText(in)));
                            break;
                        case "AppointmentID":
                            visit.setAppointmentId(parseInteger(readText(in)));
                            break;
                        case "StartDateTime":
                            visit.setStartDateTime(parseDate(readText(in)));
                            break;
                        case "EndDateTime":
                            visit.setEndDateTime(parseDate(readText(in)));
                            break;
                        case "Name":
                            visit.setName(readText(in));
                            break;
                        case "SignedIn":
                            visit.setSignedIn(parseBoolean(readText(in)));
                            break;
                        case "WebSignup":
                            visit.setWebSignup(parseBoolean(readText(in)));
                            break;
                        case "LateCancelled":
                            visit.setLateCancelled(parseBoolean(readText(in)));
                            break;
                        case "Staff":
                            // StaffParser and LocationParser must stop on their element's end tag
                            // for the loop to continue.
                            visit.setStaff(StaffParser.getInstance().parse(in));
                            break;
                        case "Location":
                            visit.setLocation(LocationParser.getInstance().parse(in));
                            break;
                        default:
                            skip(in);
                    }
                }
                // Confirms the loop ended on this Visit's end tag, which ListParser's next nextTag
                // steps past.
                in.require(XmlPullParser.END_TAG, null, "Visit");
                return visit;
            }
        });
    }

    public static VisitListParser getInstance() {
        return instance;
    }

    public static VisitListParser listParser() {
        return instance;
    }
}
