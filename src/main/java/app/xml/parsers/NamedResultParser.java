/*
 * Fills a GetVisitsResponse, leaving the result name to subclasses. The Visits child goes to the
 * shared VisitListParser; other children are skipped by XmlResponseParser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.GetVisitsResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a result that holds a Visits list; subclasses name the result element.
 */
public abstract class NamedResultParser extends XmlResponseParser<GetVisitsResponse> {
    @Override
    protected GetVisitsResponse createResponse() {
        return new GetVisitsResponse();
    }

    @Override
    protected boolean parseElement(String elementName, GetVisitsResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Visits")) {
            // The cursor is on the Visits start tag, which ListParser records as the tag to close
            // on.
            response.setVisits(VisitListParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
