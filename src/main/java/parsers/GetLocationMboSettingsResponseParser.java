/*
 * A stateless shared parser for the FunctionDataXmlResult element that fills
 * GetLocationMBOSettingsResponse: createResponse gives a new response per call, and parseElement
 * reads the Results element as a list of rows with LocationMboSettingsParser. Every other element
 * returns false.
 */
package parsers;

import com.weldaza.fma.model.GetLocationMBOSettingsResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the FunctionDataXmlResult of a reply into a GetLocationMBOSettingsResponse.
 */
public class GetLocationMboSettingsResponseParser extends XmlResponseParser<GetLocationMBOSettingsResponse> {
    private static final GetLocationMboSettingsResponseParser instance = new GetLocationMboSettingsResponseParser();

    public static GetLocationMboSettingsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetLocationMBOSettingsResponse createResponse() {
        return new GetLocationMBOSettingsResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetLocationMBOSettingsResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Results")) {
            // Reads every row, though only the first is kept; e.g. three rows leave the second and
            // third unused.
            java.util.List<com.weldaza.fma.model.LocationMBOSettings> rows = LocationMboSettingsParser.listParser().parse(pullParser);
            // One settings row is expected; none leaves the settings null.
            response.setLocationMBOSettings(rows.isEmpty() ? null : rows.get(0));
            return true;
        }
        return false;
    }
}
