/*
 * Reads one ScheduleItem element by feeding each recognised child into a ScheduleItem.Builder and
 * building the result once the element closes. Date-time values are handed over as strings, while
 * SessionType, Location and Staff children are parsed by their own shared parsers.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ScheduleItem;

import org.xmlpull.v1.XmlPullParser;

public class ScheduleItemParser extends BaseXmlParser<ScheduleItem> {
    private static final ScheduleItemParser instance = new ScheduleItemParser();

    public static ErrorResponse<ScheduleItem> listParser() {
        return new ErrorResponse<>(instance);
    }
    
    @Override
    public ScheduleItem parse(XmlPullParser in) throws Exception {
        // tagName first holds the expected wrapper tag for require, then is reused for each child
        // name inside the loop.
        String tagName = "ScheduleItem";
        in.require(XmlPullParser.START_TAG, null, tagName);
        
        ScheduleItem.Builder scheduleItemBuilder = new ScheduleItem.Builder();
        // The loop ends when nextTag reaches the closing ScheduleItem tag; each branch must
        // consume its whole child for this to hold.
        while (in.nextTag() == XmlPullParser.START_TAG) {
            tagName = in.getName();
            switch (tagName) {
                case "BookableEndDateTime":
                    scheduleItemBuilder.setBookableEndDateTimeString(readText(in));
                    break;
                case "SessionType":
                    scheduleItemBuilder.setSessionType(SessionTypeParser.getInstance().parse(in));
                    break;
                case "EndDateTime":
                    scheduleItemBuilder.setEndDateTimeString(readText(in));
                    break;
                case "Location":
                    scheduleItemBuilder.setLocation(LocationParser.getInstance().parse(in));
                    break;
                case "StartDateTime":
                    scheduleItemBuilder.setStartDateTimeString(readText(in));
                    break;
                case "ID":
                    // ID is the only child converted to a number here.
                    scheduleItemBuilder.setId(parseInt(readText(in)));
                    break;
                case "Staff":
                    scheduleItemBuilder.setStaff(StaffParser.getInstance().parse(in));
                    break;
                default:
                    skip(in);
                    break;
            }
        }
        return scheduleItemBuilder.build();
    }
}
