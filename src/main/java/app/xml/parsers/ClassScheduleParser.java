/*
 * Reads a ClassSchedule XML element into a ClassSchedule through its Builder. Each recognised
 * child sets one builder value, and the object is built only after the closing tag has been
 * checked. The seven Day* flags are read as booleans, while start and end dates and times are
 * handed over as raw strings, leaving their interpretation to the builder. Nested classes,
 * clients, staff, description and location go to their own parsers on the same pull parser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassSchedule;

import org.xmlpull.v1.XmlPullParser;

public class ClassScheduleParser extends BaseXmlParser<ClassSchedule> {

    private final static ClassScheduleParser instance = new ClassScheduleParser();

    /**
     * A fresh ListParser is returned per call, wrapping the one shared instance.
     */
    public static ListParser<ClassSchedule> listParser() {
        return new ListParser<ClassSchedule>(instance);
    }

    @Override
    public ClassSchedule parse(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "ClassSchedule");

        // Values collect in the builder, so build() sees all children together whatever order they
        // appear in the XML.
        ClassSchedule.Builder builder = new ClassSchedule.Builder();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "DayThursday":
                    builder.setDayThursday(parseBoolean(readText(parser)));
                    break;
                case "Classes":
                    // A schedule can contain Class elements, so ClassParser runs nested here, and
                    // each of those classes can in turn contain its own ClassDescription.
                    builder.setClasses(ClassParser.listParser().parse(parser));
                    break;
                case "Clients":
                    builder.setClients(ClientParser.listParser().parse(parser));
                    break;
                case "SemesterID":
                    builder.setSemesterId(parseInteger(readText(parser)));
                    break;
                case "DaySaturday":
                    builder.setDaySaturday(parseBoolean(readText(parser)));
                    break;
                case "DayWednesday":
                    builder.setDayWednesday(parseBoolean(readText(parser)));
                    break;
                case "Messages":
                    builder.setMessages(BaseXmlParser.readStringList(parser, "string"));
                    break;
                case "StartDate":
                    // Unlike ClassParser's parseDate calls, dates and times stay unparsed here:
                    // StartDate and StartTime arrive as two separate strings for the builder to
                    // combine or interpret.
                    builder.setStartDateString(readText(parser));
                    break;
                case "StartTime":
                    builder.setStartTimeString(readText(parser));
                    break;
                case "ID":
                    builder.setId(parseInteger(readText(parser)));
                    break;
                case "EndDate":
                    builder.setEndDateString(readText(parser));
                    break;
                case "EndTime":
                    builder.setEndTimeString(readText(parser));
                    break;
                case "Staff":
                    builder.setStaff(StaffParser.getInstance().parse(parser));
                    break;
                case "ClassDescription":
                    builder.setClassDescription(ClassDescriptionParser.getInstance().parse(parser));
                    break;
                case "DayFriday":
                    builder.setDayFriday(parseBoolean(readText(parser)));
                    break;
                case "DayMonday":
                    builder.setDayMonday(parseBoolean(readText(parser)));
                    break;
                case "DaySunday":
                    builder.setDaySunday(parseBoolean(readText(parser)));
                    break;
                case "DayTuesday":
                    builder.setDayTuesday(parseBoolean(readText(parser)));
                    break;
                case "Action":
                    builder.setAction(readText(parser));
                    break;
                case "Location":
                    builder.setLocation(LocationParser.getInstance().parse(parser));
                    break;
                case "IsAvailable":
                    // IsAvailable maps to setAvailable, not a setter with an Is prefix.
                    builder.setAvailable(parseBoolean(readText(parser)));
                    break;

                default:
                    skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "ClassSchedule");
        // build() runs only after the end tag check, so a malformed element throws before any
        // ClassSchedule is created.
        return builder.build();
    }
}
