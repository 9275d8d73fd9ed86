/*
 * Parses the Clients child of a GetClientsResult element with ClientParser and keeps only the
 * first Client on a GetClientsResponse.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GetClientsResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetClientsResponseParser extends XmlResponseParser<GetClientsResponse> {
    private static final GetClientsResponseParser instance = new GetClientsResponseParser();

    public static GetClientsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetClientsResponse createResponse() {
        return new GetClientsResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientsResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetClientsResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;
        
        // Other element names return false without touching the response.
        if (elementName.equals("Clients")) {
            List<Client> clients = ClientParser.listParser().parse(pullParser);
            // Kotlin's firstOrNull gives the first client or null for an empty list, so an empty
            // Clients stores null and extra clients are discarded.
            response.setClient(kotlin.collections.CollectionsKt.firstOrNull(clients));
            success = true;
        }

        return success;
    }
}
