/*
 * Builds an UpdateClientVisitsResponse from an UpdateClientVisitsResult element by parsing its
 * Visits child through VisitListParser's list parser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.UpdateClientVisitsResponse;

import org.xmlpull.v1.XmlPullParser;

public class UpdateClientVisitsResponseParser extends XmlResponseParser<UpdateClientVisitsResponse> {
    private static final UpdateClientVisitsResponseParser instance = new UpdateClientVisitsResponseParser();

    public static UpdateClientVisitsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected UpdateClientVisitsResponse createResponse() {
        return new UpdateClientVisitsResponse();
    }

    @Override
    public String getResultName() {
        return "UpdateClientVisitsResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, UpdateClientVisitsResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;
        
        // Visits is the only recognised child; any other name returns false and the response is
        // left as created.
        if (elementName.equals("Visits")) {
            // The parsed list is stored directly with no filtering or picking of a single entry,
            // unlike the schedule and client parsers.
            response.setVisits(VisitListParser.listParser().parse(pullParser));
            success = true;
        }

        return success;
    }
}
