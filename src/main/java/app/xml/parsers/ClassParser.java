/*
 * Builds a ClassData model from a Class XML element, one child element per loop pass. Booleans,
 * integers and dates are converted through base class helpers, and nested objects such as clients,
 * visits, resource, staff, class description and location are handed to their own parsers on the
 * same pull parser. The waitlist entry has no parser class of its own and is read by a private
 * helper here. Every branch leaves the cursor on its child's end tag, which lets nextTag step to
 * the next sibling or to the closing Class tag.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.WaitlistEntry;

import org.xmlpull.v1.XmlPullParser;

public class ClassParser extends BaseXmlParser<ClassData> {

    private final static ClassParser instance = new ClassParser();

    /**
     * Each call returns a new ListParser, but all of them wrap the same shared instance.
     */
    public static ListParser<ClassData> listParser() {
        return new ListParser<ClassData>(instance);
    }

    @Override
    public ClassData parse(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Class");

        ClassData classData = new ClassData();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "Clients":
                    // The whole Clients element is passed to ClientParser's list wrapper, not a
                    // single client.
                    classData.setClients(ClientParser.listParser().parse(parser));
                    break;
                case "SemesterID":
                    classData.setSemesterId(parseInteger(readText(parser)));
                    break;
                case "Visits":
                    // Visits has a list parser class of its own, reached through getInstance
                    // rather than a listParser wrapper.
                    classData.setVisits(VisitListParser.getInstance().parse(parser));
                    break;
                case "StartDateTime":
                    classData.setStartDateTime(parseDate(readText(parser)));
                    break;
                case "IsWaitlistAvailable":
                    classData.setIsWaitlistAvailable(parseBoolean(readText(parser)));
                    break;
                case "WebCapacity":
                    classData.setWebCapacity(parseInteger(readText(parser)));
                    break;
                case "IsEnrolled":
                    classData.setIsEnrolled(parseBoolean(readText(parser)));
                    break;
                case "ClassScheduleID":
                    classData.setClassScheduleId(parseInteger(readText(parser)));
                    break;
                case "MaxCapacity":
                    classData.setMaxCapacity(parseInteger(readText(parser)));
                    break;
                case "Messages":
                    // Messages holds children named string, and readStringList is given that child
                    // name.
                    classData.setMessages(BaseXmlParser.readStringList(parser, "string"));
                    break;
                case "Resource":
                    classData.setResource(ResourceParser.getInstance().parse(parser));
                    break;
                case "ID":
                    classData.setId(parseInteger(readText(parser)));
                    break;
                case "Staff":
                    classData.setStaff(StaffParser.getInstance().parse(parser));
                    break;
                case "WebBooked":
                    classData.setWebBooked(parseInteger(readText(parser)));
                    break;
                case "TotalBooked":
                    classData.setTotalBooked(parseInteger(readText(parser)));
                    break;
                case "ClassDescription":
                    classData.setClassDescription(ClassDescriptionParser.getInstance().parse(parser));
                    break;
                case "TotalBookedWaitlist":
                    classData.setTotalBookedWaitlist(parseInteger(readText(parser)));
                    break;
                case "IsCanceled":
                    classData.setIsCanceled(parseBoolean(readText(parser)));
                    break;
                case "Substitute":
                    classData.setSubstitute(parseBoolean(readText(parser)));
                    break;
                case "HideCancel":
                    classData.setHideCancel(parseBoolean(readText(parser)));
                    break;
                case "EndDateTime":
                    classData.setEndDateTime(parseDate(readText(parser)));
                    break;
                case "Action":
                    classData.setAction(readText(parser));
                    break;
                case "Active":
                    classData.setActive(parseBoolean(readText(parser)));
                    break;
                case "Location":
                    classData.setLocation(LocationParser.getInstance().parse(parser));
                    break;
                case "IsAvailable":
                    classData.setIsAvailable(parseBoolean(readText(parser)));
                    break;
                case "WaitlistEntry":
                    // The private helper below consumes the WaitlistEntry element through its end
                    // tag, so this loop continues normally afterwards.
                    classData.setWaitlistEntry(parseWaitlistEntry(parser));
                    break;
                case "IsPaymentRequired":
                    classData.setIsPaymentRequired(parseBoolean(readText(parser)));
                    break;
                default:
                    skip(parser);
            }
        }

        // This runs only after nextTag has returned END_TAG, so it checks that the tag that ended
        // the loop closes Class.
        parser.require(XmlPullParser.END_TAG, null, "Class");
        return classData;
    }

    /** The client's entry on the class's waitlist: its ID and Position. */
    private static WaitlistEntry parseWaitlistEntry(XmlPullParser parser) throws Exception {
        // The helper does not call require: it relies on the caller having matched the
        // WaitlistEntry start tag, and its loop stops on that element's end tag.
        WaitlistEntry entry = new WaitlistEntry();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "ID":
                    // The waitlist entry ID is read as a long, while the class's own ID and
                    // schedule IDs are read as Integer.
                    entry.setId(parseLong(readText(parser)));
                    break;
                case "Position":
                    // A null from parseInteger is stored as 0. If no Position child appears at
                    // all, setPosition is never called and the field keeps whatever WaitlistEntry
                    // starts with.
                    Integer position = parseInteger(readText(parser));
                    entry.setPosition(position != null ? position : 0);
                    break;
                default:
                    skip(parser);
            }
        }
        // An empty WaitlistEntry element yields an entry on which no setter was called.
        return entry;
    }
}
