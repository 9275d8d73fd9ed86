/*
 * Reads the Results rows of a FunctionDataXmlResult reply into a GetSessionTypesResponse. For the
 * XmlResponseParser base, createResponse gives the empty response, getResultName names the result
 * element, and parseElement fills it through SessionTypeListParser's list parser. getInstance
 * returns one shared instance, and the class keeps no per-instance state. Elements other than
 * Results give false.
 */
package parsers;

import com.weldaza.fma.model.GetSessionTypesResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the FunctionDataXmlResult of a reply into a GetSessionTypesResponse.
 */
public class GetSessionTypesResponseParser extends XmlResponseParser<GetSessionTypesResponse> {
    private static final GetSessionTypesResponseParser instance = new GetSessionTypesResponseParser();

    public static GetSessionTypesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetSessionTypesResponse createResponse() {
        return new GetSessionTypesResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetSessionTypesResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Results")) {
            response.setSessionTypes(SessionTypeListParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
