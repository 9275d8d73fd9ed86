/*
 * One stateless parser is shared through getInstance: it has no fields, and createResponse returns
 * a new AddClientsToClassesResponse on every call. getResultName names AddClientsToClassesResult,
 * and parseElement handles only Classes, reading it with ClassParser's list parser and storing the
 * list; it returns false for every other element.
 */
package parsers;

import com.weldaza.fma.model.AddClientsToClassesResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the AddClientsToClassesResult of a reply into a AddClientsToClassesResponse.
 */
public class AddClientsToClassesResponseParser extends XmlResponseParser<AddClientsToClassesResponse> {
    private static final AddClientsToClassesResponseParser instance = new AddClientsToClassesResponseParser();

    public static AddClientsToClassesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected AddClientsToClassesResponse createResponse() {
        return new AddClientsToClassesResponse();
    }

    @Override
    public String getResultName() {
        return "AddClientsToClassesResult";
    }

    @Override
    protected boolean parseElement(String elementName, AddClientsToClassesResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Classes")) {
            response.setClasses(ClassParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
