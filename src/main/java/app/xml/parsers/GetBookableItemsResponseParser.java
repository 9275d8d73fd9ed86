/*
 * Builds a GetBookableItemsResponse by parsing the ScheduleItems child of a GetBookableItemsResult
 * element into ScheduleItem objects, each assembled by ScheduleItemParser's builder.
 */
package app.xml.parsers;

import com.weldaza.fma.model.GetBookableItemsResponse;
import com.weldaza.fma.model.ScheduleItem;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetBookableItemsResponseParser extends XmlResponseParser<GetBookableItemsResponse> {
    private static final GetBookableItemsResponseParser instance = new GetBookableItemsResponseParser();

    public static GetBookableItemsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetBookableItemsResponse createResponse() {
        return new GetBookableItemsResponse();
    }

    @Override
    public String getResultName() {
        return "GetBookableItemsResult";
    }

    //each parser needs to override this method
    // to know how to deal with each element in the xml document
    @Override
    protected boolean parseElement(String elementName, GetBookableItemsResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;
        // ScheduleItems is the only child recognised; other names return false without touching
        // the response.
        if (elementName.equals("ScheduleItems")) {
            // Entries are read by ScheduleItemParser, which requires each to open with a
            // ScheduleItem start tag.
            List<ScheduleItem> scheduleItems = ScheduleItemParser.listParser().parse(pullParser);
            response.setScheduleItems(scheduleItems);
            success = true;
        }

        return success;
    }
}
