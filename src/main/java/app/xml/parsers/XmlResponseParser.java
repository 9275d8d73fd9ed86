/*
 * Template for reading one reply. parse walks to the result element, creates the response and
 * fills the four status fields itself. It offers every other child to the subclass's parseElement.
 */
package app.xml.parsers;

import android.util.Xml;

import com.weldaza.fma.model.BaseLorreNorResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one SOAP reply: finds the result element named by {@link #getResultName()} inside the
 * envelope, reads the status fields that every result carries and hands each other child to
 * {@link #parseElement}; children it does not take are skipped.
 */
public abstract class XmlResponseParser<T extends BaseLorreNorResponse> extends BaseXmlParser<T> {

    protected abstract T createResponse();

    public abstract String getResultName();

    /** Returns true when it consumed the element (cursor on its end tag). */
    protected abstract boolean parseElement(String elementName, T response, XmlPullParser pullParser) throws Exception;

    /** A new pull parser for one reply (not namespace aware, so names are local names). */
    public XmlPullParser parseContext() throws XmlPullParserException {
        return Xml.newPullParser();
    }

    @Override
    public T parse(XmlPullParser parser) throws Exception {
        String resultName = getResultName();
        int event = parser.getEventType();
        // The scan uses next, not nextTag, so it passes over the envelope, text and other tags to
        // the result wherever it is nested.
        while (!(event == XmlPullParser.START_TAG && resultName.equals(parser.getName()))) {
            // Reaching the document's end without the result throws rather than returning an empty
            // response.
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No " + resultName + " in the reply");
            }
            event = parser.next();
        }

        T response = createResponse();
        // Children are read up to the result's end tag; anything after it stays unread.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            switch (name) {
                case "Status":
                    response.setStatus(readText(parser));
                    break;
                case "ErrorCode":
                    response.setErrorCode(parseInt(readText(parser)));
                    break;
                case "Message":
                    response.setMessage(readText(parser));
                    break;
                case "ResultCount":
                    response.setResultCount(parseInt(readText(parser)));
                    break;
                default:
                    // parseElement must either consume the element and return true, or return
                    // false without moving; skip needs the cursor on the start tag.
                    if (!parseElement(name, response, parser)) {
                        skip(parser);
                    }
            }
        }
        return response;
    }
}
