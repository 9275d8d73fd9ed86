/*
 * Supplies an empty BaseLorreNorResponse under a result element name chosen per instance, and
 * reads no child elements into it because parseElement returns false for every name.
 */
package app.xml.parsers;

import com.weldaza.fma.model.BaseLorreNorResponse;

import org.xmlpull.v1.XmlPullParser;

public class BaseLorreNorResponseParser extends XmlResponseParser<BaseLorreNorResponse> {
    private final String elementName;
    /**
     * The given name is returned unchanged by getResultName.
     */
    public BaseLorreNorResponseParser(String elementName) {
        this.elementName = elementName;
    }
    @Override
    protected BaseLorreNorResponse createResponse() {
        return new BaseLorreNorResponse();
    }

    @Override
    public String getResultName() {
        return elementName;
    }

    @Override
    protected boolean parseElement(String elementName, BaseLorreNorResponse response, XmlPullParser pullParser) throws Exception {
        return false;
    }
}
