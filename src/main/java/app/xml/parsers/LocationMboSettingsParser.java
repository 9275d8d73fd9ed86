/*
 * Reads one location's settings into a LocationMBOSettings model. The element it expects is named
 * Row, supplied by getElementName and checked at both start and end. The class exposes only a list
 * wrapper and no single-instance accessor, so settings are read as repeated Row elements. Known
 * children are converted or copied as text, and others are skipped.
 */
package app.xml.parsers;

import com.weldaza.fma.model.LocationMBOSettings;

import org.xmlpull.v1.XmlPullParser;

public class LocationMboSettingsParser extends BaseXmlParser<LocationMBOSettings> {

    private final static LocationMboSettingsParser instance = new LocationMboSettingsParser();

    public static ListParser<LocationMBOSettings> listParser() {
        return new ListParser<LocationMBOSettings>(instance);
    }

    /**
     * Both require calls use this name, so overriding it in a subclass changes the expected start
     * and end tags together.
     */
    protected String getElementName() {
        return "Row";
    }

    @Override
    public LocationMBOSettings parse(XmlPullParser parser) throws Exception {
        // Throws unless the cursor sits on a Row start tag, not a tag named after the model.
        parser.require(XmlPullParser.START_TAG, null, getElementName());

        LocationMBOSettings locationMBOSettings = new LocationMBOSettings();
        while (parser.nextTag() == XmlPullParser.START_TAG) {

            switch (parser.getName()) {
                case "SubsInRed":
                    locationMBOSettings.setSubsInRed(parseBoolean(readText(parser)));
                    break;
                case "StudioLocale":
                    locationMBOSettings.setStudioLocale(readText(parser));
                    break;
                case "StudioCountryCode":
                    locationMBOSettings.setStudioCountryCode(readText(parser));
                    break;
                case "UseRegionCurrency":
                    // UseRegionCurrency is read as an integer, not as a boolean like the other
                    // flags in this element.
                    locationMBOSettings.setUseRegionCurrency(parseInteger(readText(parser)));
                    break;
                case "ApptStartByBookTime":
                    locationMBOSettings.setApptStartByBookTime(parseBoolean(readText(parser)));
                    break;
                case "ApptDirectConfirm":
                    locationMBOSettings.setApptDirectConfirm(parseBoolean(readText(parser)));
                    break;
                case "LocationCountryCode":
                    locationMBOSettings.setLocationCountryCode(readText(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        // Checks that the END_TAG ending the loop closes the same Row element.
        parser.require(XmlPullParser.END_TAG, null, getElementName());
        return locationMBOSettings;
    }

}
