/*
 * Reads the StaffMembers list of a GetStaffResult reply into a GetStaffResponse. For the
 * XmlResponseParser base, createResponse gives the empty response, getResultName names the result
 * element, and parseElement fills it through StaffParser's list parser. getInstance returns one
 * shared, stateless instance, and elements other than StaffMembers give false.
 */
package parsers;

import com.weldaza.fma.model.GetStaffResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the GetStaffResult of a reply into a GetStaffResponse.
 */
public class GetStaffResponseParser extends XmlResponseParser<GetStaffResponse> {
    private static final GetStaffResponseParser instance = new GetStaffResponseParser();

    public static GetStaffResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetStaffResponse createResponse() {
        return new GetStaffResponse();
    }

    @Override
    public String getResultName() {
        return "GetStaffResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetStaffResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("StaffMembers")) {
            response.setStaff(StaffParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
