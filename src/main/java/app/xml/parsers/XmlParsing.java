/*
 * Points the pull parser at a reader and runs a reply parser over it; the reader is not closed
 * here.
 */
package app.xml.parsers;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;

/**
 * Runs a reply parser over a reader.
 */
public final class XmlParsing {
    private XmlParsing() {
    }

    public static <T extends com.weldaza.fma.model.BaseLorreNorResponse> T parse(
            Reader reader, XmlPullParser pullParser, XmlResponseParser<T> parser) throws Exception {
        pullParser.setInput(reader);
        return parser.parse(pullParser);
    }
}
