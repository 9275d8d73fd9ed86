/*
 * Shared parser for the GetAppointmentResult reply. XmlResponseParser finds the result and reads
 * its status fields. parseElement claims only the Appointment child and reads its fields into a
 * new AppointmentTypeVisit stored on the response.
 */
package app.xml.parsers;

import com.mindbodyonline.domain.AppointmentTypeVisit;
import com.weldaza.fma.model.GetAppointmentResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the GetAppointment reply: its one Appointment with session type, staff and location.
 */
public class GetAppointmentResponseParser extends XmlResponseParser<GetAppointmentResponse> {
    private static final GetAppointmentResponseParser instance = new GetAppointmentResponseParser();

    public static GetAppointmentResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetAppointmentResponse createResponse() {
        return new GetAppointmentResponse();
    }

    @Override
    public String getResultName() {
        return "GetAppointmentResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetAppointmentResponse response, XmlPullParser in) throws Exception {
        // Returning false without moving leaves the cursor on the start tag, so the caller can
        // skip the element.
        if (!"Appointment".equals(elementName)) {
            return false;
        }
        // Each Appointment gets a new visit, so a second one in the reply would replace the first.
        AppointmentTypeVisit visit = new AppointmentTypeVisit();
        // Each case must end on its child's end tag so nextTag reaches the next sibling; the loop
        // stops on Appointment's end tag, where the caller expects it.
        while (in.nextTag() == XmlPullParser.START_TAG) {
            switch (in.getName()) {
                case "ID":
                    // An empty ID reads as 0.
                    visit.setID(parseLong(readText(in)));
                    break;
                case "StartDateTime":
                    visit.setStartDateTime(parseDate(readText(in)));
                    break;
                case "EndDateTime":
                    visit.setEndDateTime(parseDate(readText(in)));
                    break;
                case "Notes":
                    visit.setNotes(readText(in));
                    break;
                case "Status":
                    visit.setStatus(readText(in));
                    break;
                case "IsCancellable":
                    visit.setIsCancellable(parseBoolean(readText(in)));
                    break;
                case "IsLateCancel":
                    visit.setIsLateCancel(parseBoolean(readText(in)));
                    break;
                case "Staff":
                    // The nested parsers get the cursor on their element's start tag and must
                    // return on its end tag.
                    visit.setStaff(StaffParser.getInstance().parse(in));
                    break;
                case "SessionType":
                    visit.setSessionType(SessionTypeParser.getInstance().parse(in));
                    break;
                case "Location":
                    visit.setLocation(LocationParser.getInstance().parse(in));
                    break;
                default:
                    skip(in);
            }
        }
        response.setAppointment(visit);
        return true;
    }
}
