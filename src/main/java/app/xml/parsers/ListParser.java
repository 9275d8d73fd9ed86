/*
 * Parses any container element into an ArrayList by handing each child's start tag to the item
 * parser.
 */
package app.xml.parsers;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a container element whose children are items of one kind; the list it returns allows
 * removal.
 */
public class ListParser<T> extends BaseXmlParser<List<T>> {
    private final BaseXmlParser<T> itemParser;

    public ListParser(BaseXmlParser<T> itemParser) {
        this.itemParser = itemParser;
    }

    @Override
    public List<T> parse(XmlPullParser parser) throws Exception {
        String containerName = parser.getName();
        List<T> items = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            items.add(itemParser.parse(parser));
        }
        // Throws XmlPullParserException if an item parser left the cursor anywhere but the
        // container's end tag; an empty container gives an empty list.
        parser.require(XmlPullParser.END_TAG, null, containerName);
        return items;
    }
}
