package app.xml.parsers;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GetClientAccountBalancesResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the Clients element of a GetClientAccountBalances result and keeps the first client.
 */
public class GetClientAccountBalancesResponseParser extends XmlResponseParser<GetClientAccountBalancesResponse> {
    private static final GetClientAccountBalancesResponseParser instance = new GetClientAccountBalancesResponseParser();

    public static GetClientAccountBalancesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetClientAccountBalancesResponse createResponse() {
        return new GetClientAccountBalancesResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientAccountBalancesResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetClientAccountBalancesResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;
        
        if (elementName.equals("Clients")) {
            List<Client> clients = ClientParser.listParser().parse(pullParser);
            // An empty Clients element leaves the client unset.
            if (!clients.isEmpty()) {
                response.setClient(clients.iterator().next());
            }
            success = true;
        }

        return success;
    }
}
