/*
 * One stateless parser is shared through getInstance, and createResponse returns a new
 * AddOrUpdateClientResponse on every call. The result element is the plural
 * AddOrUpdateClientsResult; parseElement handles only Clients, reading it with ClientParser's list
 * parser and storing the list, and returns false otherwise.
 */
package parsers;

import com.weldaza.fma.model.AddOrUpdateClientResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the AddOrUpdateClientsResult of a reply into a AddOrUpdateClientResponse.
 */
public class AddOrUpdateClientResponseParser extends XmlResponseParser<AddOrUpdateClientResponse> {
    private static final AddOrUpdateClientResponseParser instance = new AddOrUpdateClientResponseParser();

    public static AddOrUpdateClientResponseParser getInstance() {
        return instance;
    }

    @Override
    protected AddOrUpdateClientResponse createResponse() {
        return new AddOrUpdateClientResponse();
    }

    @Override
    public String getResultName() {
        return "AddOrUpdateClientsResult";
    }

    @Override
    protected boolean parseElement(String elementName, AddOrUpdateClientResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Clients")) {
            response.setClients(ClientParser.listParser().parse(pullParser));
            return true;
        }
        return false;
    }
}
