/*
 * Reads the ReferralTypes child of a GetClientReferralTypesResult element as a plain list of
 * strings and stores it on a GetClientReferralTypesResponse.
 */
package app.xml.parsers;

import com.weldaza.fma.model.GetClientReferralTypesResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetClientReferralTypesResponseParser extends XmlResponseParser<GetClientReferralTypesResponse> {
    private static final GetClientReferralTypesResponseParser instance = new GetClientReferralTypesResponseParser();

    public static GetClientReferralTypesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetClientReferralTypesResponse createResponse() {
        return new GetClientReferralTypesResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientReferralTypesResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetClientReferralTypesResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;

        // Any element other than ReferralTypes returns false and leaves the response untouched.
        if (elementName.equals("ReferralTypes")) {
            // No item parser is involved here: the children named string are read directly as text
            // values by the static helper.
            List<String> referralTypes = BaseXmlParser.readStringList(pullParser, "string");
            response.setClientReferralTypes(referralTypes);
            success = true;
        }

        return success;
    }
}
