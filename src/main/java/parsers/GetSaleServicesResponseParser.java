/*
 * Reads the Services list of a GetServicesResult reply into a GetServicesResponse. For the
 * XmlResponseParser base, createResponse gives the empty response, getResultName names the result
 * element, and parseElement fills it through ServiceParser's list parser. getInstance returns one
 * shared instance, and the class keeps no per-instance state. Elements other than Services give
 * false.
 */
package parsers;

import com.weldaza.fma.model.GetServicesResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the GetServicesResult of a reply into a GetServicesResponse.
 */
public class GetSaleServicesResponseParser extends XmlResponseParser<GetServicesResponse> {
    private static final GetSaleServicesResponseParser instance = new GetSaleServicesResponseParser();

    public static GetSaleServicesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetServicesResponse createResponse() {
        return new GetServicesResponse();
    }

    @Override
    public String getResultName() {
        return "GetServicesResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetServicesResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Services")) {
            response.setServices(ServiceParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
