/*
 * A single shared LocationParser that differs only in reporting HomeLocation as its element name.
 */
package app.xml.parsers;

/**
 * Reads a client's HomeLocation, which has the fields of a Location.
 */
public class AddressParser extends LocationParser {
    private static final AddressParser instance = new AddressParser();

    public static AddressParser getInstance() {
        return instance;
    }

    @Override
    protected String getElementName() {
        return "HomeLocation";
    }
}
