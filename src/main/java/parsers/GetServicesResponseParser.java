/*
 * Reads the Results rows of a FunctionDataXmlResult reply into a GetServicesResponse, the same
 * response type that GetSaleServicesResponseParser fills from a GetServicesResult reply.
 * createResponse gives the empty response, getResultName names the result element, and
 * parseElement reads Results through ServiceListParser's list parser. getInstance returns one
 * shared, stateless instance.
 */
package parsers;

import com.weldaza.fma.model.GetServicesResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the FunctionDataXmlResult of a reply into a GetServicesResponse.
 */
public class GetServicesResponseParser extends XmlResponseParser<GetServicesResponse> {
    private static final GetServicesResponseParser instance = new GetServicesResponseParser();

    public static GetServicesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetServicesResponse createResponse() {
        return new GetServicesResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetServicesResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Results")) {
            response.setServices(ServiceListParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
