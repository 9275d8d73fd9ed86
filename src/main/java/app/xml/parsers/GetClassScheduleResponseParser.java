/*
 * Reads a GetClassSchedulesResult element into a GetClassScheduleResponse that holds a single
 * ClassSchedule, taken from the ClassSchedules list.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClassScheduleResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetClassScheduleResponseParser extends XmlResponseParser<GetClassScheduleResponse> {
    private static final GetClassScheduleResponseParser instance = new GetClassScheduleResponseParser();

    public static GetClassScheduleResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetClassScheduleResponse createResponse() {
        return new GetClassScheduleResponse();
    }

    @Override
    public String getResultName() {
        return "GetClassSchedulesResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetClassScheduleResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;


        // Other element names return false and leave the response as created.
        if (elementName.equals("ClassSchedules")) {
            List<ClassSchedule> classSchedules = ClassScheduleParser.listParser().parse(pullParser);
            // Only the first schedule is kept; a null or empty list stores null, and any further
            // schedules are dropped.
            ClassSchedule classSchedule = null;
            if (classSchedules != null && classSchedules.size() > 0) {
                classSchedule = classSchedules.get(0);
            }
            response.setClassSchedule(classSchedule);
            // success is true even when no schedule was found, so an empty ClassSchedules is
            // reported the same way as a filled one.
            success = true;
        }

        return success;
    }
}
