/*
 * Reads a ClientCreditCard XML element into a ClientCreditCard model, copying each known child's
 * text as it stands and skipping the rest; callers use the shared instance. Unlike the other
 * parsers in this package, no child is converted to a number, date or boolean.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClientCreditCard;

import org.xmlpull.v1.XmlPullParser;

public class ClientCreditCardParser extends BaseXmlParser<ClientCreditCard> {

    private final static ClientCreditCardParser instance = new ClientCreditCardParser();

    public static ClientCreditCardParser getInstance() {
        return instance;
    }

    @Override
    public ClientCreditCard parse(XmlPullParser parser) throws Exception {
        // The parser must already be on the ClientCreditCard start tag in any namespace, or
        // require throws.
        parser.require(XmlPullParser.START_TAG, null, "ClientCreditCard");

        ClientCreditCard clientCreditCard = new ClientCreditCard();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "CardHolder":
                    clientCreditCard.setCardHolder(readText(parser));
                    break;
                case "LastFour":
                    clientCreditCard.setLastFour(readText(parser));
                    break;
                case "ExpMonth":
                    // Expiry month and year, along with the last four digits, stay strings, so
                    // text such as 07 keeps its leading zero where integer parsing would give 7.
                    clientCreditCard.setExpMonth(readText(parser));
                    break;
                case "Address":
                    clientCreditCard.setAddress(readText(parser));
                    break;
                case "CardType":
                    clientCreditCard.setCardType(readText(parser));
                    break;
                case "ExpYear":
                    clientCreditCard.setExpYear(readText(parser));
                    break;
                case "PostalCode":
                    clientCreditCard.setPostalCode(readText(parser));
                    break;

                default:
                    skip(parser);
            }
        }

        // Confirms the END_TAG that ended the loop closes ClientCreditCard.
        parser.require(XmlPullParser.END_TAG, null, "ClientCreditCard");
        return clientCreditCard;
    }
}
