/*
 * Reads a Location XML element into a Location model. SiteID, ID, TreatmentRooms and
 * FacilitySquareFeet are parsed as integers, Latitude and Longitude as doubles and HasClasses as a
 * boolean, and the rest is kept as text. The single instance is exposed directly, for a location
 * nested inside a class or schedule, and through a list wrapper for repeated Location elements.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Location;

import org.xmlpull.v1.XmlPullParser;

public class LocationParser extends BaseXmlParser<Location> {

    private final static LocationParser instance = new LocationParser();

    /**
     * Each call builds a new ListParser around the same shared instance that getInstance returns.
     */
    public static ListParser<Location> listParser() {
        return new ListParser<Location>(instance);
    }

    public static LocationParser getInstance() {
        return instance;
    }

    /**
     * Overriding this changes the tag that both require calls check, keeping start and end in
     * step.
     */
    protected String getElementName() {
        return "Location";
    }

    @Override
    public Location parse(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, getElementName());

        Location location = new Location();
        while (parser.nextTag() == XmlPullParser.START_TAG) {

            switch (parser.getName()) {
                case "SiteID":
                    location.setSiteId(parseInteger(readText(parser)));
                    break;
                case "Latitude":
                    // Latitude and Longitude are the only values in these parsers that go through
                    // parseDouble.
                    location.setLatitude(parseDouble(readText(parser)));
                    break;
                case "Address2":
                    location.setAddress2(readText(parser));
                    break;
                case "BusinessDescription":
                    location.setBusinessDescription(readText(parser));
                    break;
                case "PostalCode":
                    location.setPostalCode(readText(parser));
                    break;
                case "Description":
                    location.setDescription(readText(parser));
                    break;
                case "ID":
                    location.setId(parseInteger(readText(parser)));
                    break;
                case "City":
                    location.setCity(readText(parser));
                    break;
                case "Name":
                    location.setName(readText(parser));
                    break;
                case "Phone":
                    location.setPhone(readText(parser));
                    break;
                case "TreatmentRooms":
                    // Room count and floor area are read as integers, while PostalCode and Phone
                    // stay text.
                    location.setTreatmentRooms(parseInteger(readText(parser)));
                    break;
                case "Address":
                    location.setAddress(readText(parser));
                    break;
                case "HasClasses":
                    location.setHasClasses(parseBoolean(readText(parser)));
                    break;
                case "StateProvCode":
                    location.setStateProvCode(readText(parser));
                    break;
                case "FacilitySquareFeet":
                    location.setFacilitySquareFeet(parseInteger(readText(parser)));
                    break;
                case "Longitude":
                    location.setLongitude(parseDouble(readText(parser)));
                    break;

                default:
                    skip(parser);
            }
        }

        // Verifies that the END_TAG ending the loop closes Location before the model is returned.
        parser.require(XmlPullParser.END_TAG, null, getElementName());
        return location;
    }
}
