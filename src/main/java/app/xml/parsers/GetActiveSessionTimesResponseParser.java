/*
 * Turns a GetActiveSessionTimesResult element into a GetActiveSessionTimesResponse by reading its
 * Times child as a list of Time values through TimeParser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.GetActiveSessionTimesResponse;
import com.weldaza.fma.model.Time;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetActiveSessionTimesResponseParser extends XmlResponseParser<GetActiveSessionTimesResponse> {
    private static final GetActiveSessionTimesResponseParser instance = new GetActiveSessionTimesResponseParser();

    public static GetActiveSessionTimesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetActiveSessionTimesResponse createResponse() {
        return new GetActiveSessionTimesResponse();
    }

    @Override
    public String getResultName() {
        return "GetActiveSessionTimesResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetActiveSessionTimesResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;

        // Only Times is handled; any other element name leaves the response unchanged and returns
        // false.
        if (elementName.equals("Times")) {
            // TimeParser reads each entry as the text of one element parsed into a date.
            List<Time> times = TimeParser.listParser().parse(pullParser);
            response.setTimes(times);
            success = true;
        }

        return success;
    }

}
