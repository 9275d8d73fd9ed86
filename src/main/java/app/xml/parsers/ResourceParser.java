/*
 * Reads a Resource element, nested in a Class, into a Resource holding an integer ID and a text
 * Name; other children are skipped.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Resource;

import org.xmlpull.v1.XmlPullParser;

public class ResourceParser extends BaseXmlParser<Resource> {

    private final static ResourceParser instance = new ResourceParser();

    public static ResourceParser getInstance() {
        return instance;
    }

    @Override
    public Resource parse(XmlPullParser parser) throws Exception {
        // The null namespace argument matches the Resource tag in any namespace, and being on any
        // other tag makes require throw.
        parser.require(XmlPullParser.START_TAG, null, "Resource");

        Resource resource = new Resource();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "ID":
                    resource.setId(parseInteger(readText(parser)));
                    break;
                case "Name":
                    resource.setName(readText(parser));
                    break;

                default:
                    skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "Resource");
        return resource;
    }
}
