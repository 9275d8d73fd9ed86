/*
 * Reads the Enrollments child of a GetEnrollmentsResult element as ClassSchedule objects, drops
 * every schedule that EnrollmentFilter excludes, and stores the remainder on a
 * GetEnrollmentsResponse. Unlike the classes parser, the filter here always runs and takes no
 * options.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetEnrollmentsResponse;

import java.util.Iterator;
import java.util.List;

import filters.EnrollmentFilter;

import org.xmlpull.v1.XmlPullParser;

public class GetEnrollmentsResponseParser extends XmlResponseParser<GetEnrollmentsResponse> {
    private static final GetEnrollmentsResponseParser instance = new GetEnrollmentsResponseParser();

    public static GetEnrollmentsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetEnrollmentsResponse createResponse() {
        return new GetEnrollmentsResponse();
    }

    @Override
    public String getResultName() {
        return "GetEnrollmentsResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetEnrollmentsResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;

        if (elementName.equals("Enrollments")) {
            List<ClassSchedule> classSchedules = ClassScheduleParser.listParser().parse(pullParser);
            // Removing through the iterator lets entries be dropped mid-walk; the list returned by
            // the list parser must therefore allow removal.
            Iterator<ClassSchedule> itr = classSchedules.iterator();
            while (itr.hasNext()) {
                ClassSchedule classSchedule = itr.next();
                if (EnrollmentFilter.shouldExclude(classSchedule)) {
                    itr.remove();
                }
            }
            // The filtered list, possibly empty, is stored with the kept schedules in their
            // original order.
            response.setEnrollments(classSchedules);
            success = true;
        }

        return success;
    }
}
