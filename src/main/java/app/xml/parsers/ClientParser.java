/*
 * Reads one Client element from an XmlPullParser into a new Client, filling one field per
 * recognised child tag and skipping the rest. Plain text fields are stored as read, while
 * booleans, numbers, dates and identifiers go through the inherited parse helpers, and
 * HomeLocation and ClientCreditCard are handed to their own shared parsers. A single shared
 * instance serves both direct use through getInstance and list use through listParser, and parse
 * keeps no state between calls.
 */
package app.xml.parsers;

import com.weldaza.fma.core.domain.SubscriberClientCheckInId;
import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.fma.model.Client;

import org.xmlpull.v1.XmlPullParser;

public class ClientParser extends BaseXmlParser<Client> {
    private static final ClientParser instance = new ClientParser();

    /**
     * Each call wraps the same shared parser in a new ErrorResponse, whose parse yields a list of
     * Client objects as the response parsers use it.
     */
    public static ErrorResponse<Client> listParser() {
        return new ErrorResponse<>(instance);
    }

    public static ClientParser getInstance() {
        return instance;
    }
    
    /**
     * Subclasses may override this to read the same fields under a different wrapping tag; parse
     * reads it once and checks both the start and the end tag against it.
     */
    protected String elementName() {
        return "Client";
    }
    @Override
    public Client parse(XmlPullParser in) throws Exception {
        String elementName = elementName();
        in.require(XmlPullParser.START_TAG, null, elementName);

        String tagName;
        Client client = new Client();
        // nextTag skips whitespace and returns START_TAG for the next child or END_TAG once the
        // Client element closes, so every branch must consume its child fully or the following
        // nextTag lands in the wrong place.
        while (in.nextTag() == XmlPullParser.START_TAG) {

            tagName = in.getName();
            switch (tagName) {
                case ("MiddleName"):
                    client.setMiddleName(readText(in));
                    break;
                case ("Country"):
                    client.setCountry(readText(in));
                    break;
                case ("LastName"):
                    client.setLastName(readText(in));
                    break;
                case ("MobilePhone"):
                    client.setMobilePhone(readText(in));
                    break;
                case ("HomeLocation"):
                    // The nested parser receives the parser on the HomeLocation start tag and
                    // builds the address from its children.
                    client.setHomeLocation(AddressParser.getInstance().parse(in));
                    break;
                case ("WorkPhone"):
                    client.setWorkPhone(readText(in));
                    break;
                case ("PhotoURL"):
                    client.setPhotoURL(readText(in));
                    break;
                case ("EmergencyContactInfoRelationship"):
                    client.setEmergencyContactInfoRelationship(readText(in));
                    break;
                case ("EmailOptIn"):
                    client.setEmailOptIn(readText(in));
                    break;
                case ("ReferredBy"):
                    client.setReferredBy(readText(in));
                    break;
                case ("ClientCreditCard"):
                    client.setClientCreditCard(ClientCreditCardParser.getInstance().parse(in));
                    break;
                case ("LiabilityRelease"):
                    client.setLiabilityRelease(parseBoolean(readText(in)));
                    break;
                case ("AccountBalance"):
                    client.setAccountBalance(parseDouble(readText(in)));
                    break;
                case ("Messages"):
                    // Messages holds repeated children named string, gathered into one list.
                    client.setMessages(readStringList(in, "string"));
                    break;
                case ("PostalCode"):
                    client.setPostalCode(readText(in));
                    break;
                case ("UniqueID"):
                    // UniqueID fills uniqueId as a SubscriberClientId, while ID below fills id as
                    // a SubscriberClientCheckInId.
                    client.setUniqueId(SubscriberClientId.from(readText(in)));
                    break;
                case ("Username"):
                    client.setUsername(readText(in));
                    break;
                case ("HomePhone"):
                    client.setHomePhone(readText(in));
                    break;
                case ("ID"):
                    client.setId(SubscriberClientCheckInId.from(readText(in)));
                    break;
                case ("City"):
                    client.setCity(readText(in));
                    break;
                case ("Email"):
                    client.setEmail(readText(in));
                    break;
                case ("State"):
                    client.setState(readText(in));
                    break;
                case ("Inactive"):
                    client.setInactive(parseBoolean(readText(in)));
                    break;
                case ("IsProspect"):
                    client.setProspect(parseBoolean(readText(in)));
                    break;
                case ("AddressLine1"):
                    client.setAddressLine1(readText(in));
                    break;
                case ("AddressLine2"):
                    client.setAddressLine2(readText(in));
                    break;
                case ("EmergencyContactInfoEmail"):
                    client.setEmergencyContactInfoEmail(readText(in));
                    break;
                case ("EmergencyContactInfoPhone"):
                    client.setEmergencyContactInfoPhone(readText(in));
                    break;
                case ("BirthDate"):
                    client.setBirthDate(parseDate(readText(in)));
                    break;
                case ("Password"):
                    client.setPassword(readText(in));
                    break;
                case ("EmergencyContactInfoName"):
                    client.setEmergencyContactInfoName(readText(in));
                    break;
                case ("Action"):
                    client.setAction(readText(in));
                    break;
                case ("Gender"):
                    client.setGender(readText(in));
                    break;
                case ("FirstName"):
                    client.setFirstName(readText(in));
                    break;
                // Any tag not matched above is passed to skip so its content is not mistaken for
                // Client fields.
                default:
                    skip(in);
                    break;
            }
        }
        // Confirms the loop stopped on the matching Client end tag; a mismatched end tag makes
        // require throw.
        in.require(XmlPullParser.END_TAG, null, elementName);

        return client;
    }
}
