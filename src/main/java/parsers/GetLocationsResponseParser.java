/*
 * Reads the Locations list of a GetLocationsResult reply into a GetLocationsResponse. For the
 * XmlResponseParser base, createResponse gives the empty response, getResultName names the result
 * element, and parseElement fills it. getInstance returns one shared instance, and the class keeps
 * no per-instance state. Only the Locations child is read here, through LocationParser's list
 * parser, and any other element gives false.
 */
package parsers;

import com.weldaza.fma.model.GetLocationsResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the GetLocationsResult of a reply into a GetLocationsResponse.
 */
public class GetLocationsResponseParser extends XmlResponseParser<GetLocationsResponse> {
    private static final GetLocationsResponseParser instance = new GetLocationsResponseParser();

    public static GetLocationsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetLocationsResponse createResponse() {
        return new GetLocationsResponse();
    }

    @Override
    public String getResultName() {
        return "GetLocationsResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetLocationsResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Locations")) {
            response.setLocations(LocationParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
