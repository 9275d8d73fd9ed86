/*
 * Reads the required client fields of a GetRequiredClientFieldsResult reply into a
 * GetRequiredClientFieldsResponse. For the XmlResponseParser base, createResponse gives the empty
 * response, getResultName names the result element, and parseElement fills it. getInstance returns
 * one shared instance, and the class keeps no per-instance state.
 */
package parsers;

import com.weldaza.fma.model.GetRequiredClientFieldsResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the GetRequiredClientFieldsResult of a reply into a GetRequiredClientFieldsResponse.
 */
public class GetRequiredClientFieldsResponseParser extends XmlResponseParser<GetRequiredClientFieldsResponse> {
    private static final GetRequiredClientFieldsResponseParser instance = new GetRequiredClientFieldsResponseParser();

    public static GetRequiredClientFieldsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetRequiredClientFieldsResponse createResponse() {
        return new GetRequiredClientFieldsResponse();
    }

    @Override
    public String getResultName() {
        return "GetRequiredClientFieldsResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetRequiredClientFieldsResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("RequiredClientFields")) {
            // Each item of RequiredClientFields is read as text by BaseXmlParser.readStringList,
            // given the item element name string; any element other than RequiredClientFields
            // gives false.
            response.setRequiredClientFields(BaseXmlParser.readStringList(pullParser, "string"));
            return true;
        }
        return false;
    }
}
